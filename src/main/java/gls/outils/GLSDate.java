package gls.outils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions de dates : date courte "jj/mm/aaaa hh:mm:ss" et calendriers.
 */
public class GLSDate {

	/** Format des dates échangées sous forme de texte. */
	public static final String formatDate = "dd/MM/yyyy HH:mm:ss";

	/**
	 * @return la date lue dans le texte selon le format, ou null si le texte n'est pas une date.
	 */
	public static Calendar toDate(String date, String format) {
		try {
			// The calendar uses the default time zone and locale.
			Calendar calendar = Calendar.getInstance();
			// SimpleDateFormat is lenient by default, so an out-of-range day rolls over instead of
			// failing.
			calendar.setTime(new SimpleDateFormat(format).parse(date));
			return calendar;
		} catch (ParseException e) {
			// Callers must check for null.
			return null;
		}
	}

	public static Date toDate(long millis) {
		return new Date(millis);
	}

	/**
	 * @return la date au format {@link #formatDate}.
	 */
	public static String toDate(Date date) {
		return new SimpleDateFormat(formatDate).format(date);
	}
}
