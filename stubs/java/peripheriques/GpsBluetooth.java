package peripheriques;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in du GPS externe relié en Bluetooth (matériel absent ici) : écrit sur la liaison série
 * une phrase NMEA $GPRMC par position.
 */
public class GpsBluetooth {

	private final OutputStream liaison;

	public GpsBluetooth(OutputStream liaison) {
		this.liaison = liaison;
	}

	/** Envoie la position (degrés décimaux), sa vitesse (nœuds) et son cap (degrés). */
	public void position(double longitude, double latitude, double vitesse, double cap) throws IOException {
		SimpleDateFormat heure = new SimpleDateFormat("HHmmss.SS,'A',", Locale.ROOT);
		heure.setTimeZone(TimeZone.getTimeZone("UTC"));
		String corps = "GPRMC," + heure.format(new Date()) + nmea(Math.abs(latitude), 2) + (latitude < 0 ? ",S," : ",N,")
				+ nmea(Math.abs(longitude), 3) + (longitude < 0 ? ",W," : ",E,") + String.format(Locale.ROOT, "%.1f,%.1f,", vitesse, cap) + ",,";
		int somme = 0;
		for (char c : corps.toCharArray()) {
			somme ^= c;
		}
		liaison.write(String.format(Locale.ROOT, "$%s*%02X\r\n", corps, somme).getBytes(StandardCharsets.US_ASCII));
		liaison.flush();
	}

	/** @return les degrés en "ddmm.mmmm" (ou "dddmm.mmmm"). */
	private static String nmea(double degres, int chiffres) {
		int entier = (int) degres;
		return String.format(Locale.ROOT, "%0" + chiffres + "d%07.4f", entier, (degres - entier) * 60);
	}
}
