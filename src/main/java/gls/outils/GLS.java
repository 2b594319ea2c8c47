package gls.outils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Outils généraux : comparaisons sans risque de null, tests de vide et conversions.
 */
public class GLS {

	private static final Nombre NOMBRE = new Nombre();

	public static boolean egal(Object a, Object b) {
		// Two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean estVide(String s) {
		// A string of spaces only counts as empty.
		return s == null || s.trim().isEmpty();
	}

	public static boolean estVide(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static Nombre getNombre() {
		return NOMBRE;
	}

	/**
	 * @return un nombre tiré au hasard entre min et max.
	 */
	public static float genereFloatAleatoire(int min, int max) {
		// Math.random is in [0, 1), so the value runs from min toward max.
		return (float) (min + Math.random() * (max - min));
	}

	/** @return la chaîne, ou une chaîne vide pour null. */
	public static String getString(String s) {
		return s == null ? "" : s;
	}

	/** @return le nombre lu dans la chaîne, 0 si elle est vide. */
	public static double getDouble(String s) {
		// A comma is read as the decimal point: "3,5" gives 3.5.
		return estVide(s) ? 0 : Double.parseDouble(s.trim().replace(',', '.'));
	}

	/** @return l'entier lu dans la chaîne, 0 si elle est vide. */
	public static int getInt(String s) {
		return estVide(s) ? 0 : Integer.parseInt(s.trim());
	}

	/** @return les éléments de a puis ceux de b. */
	public static String[] concat(String[] a, String[] b) {
		// copyOf pads the end with nulls, and b then fills that tail.
		String[] tous = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, tous, a.length, b.length);
		return tous;
	}

	/**
	 * @return une copie de la liste de PR ("pr" ou "pr+abscisse") triée par PR puis par abscisse.
	 */
	public static List sortPR(List prs) {
		List<Object> triee = new ArrayList<Object>(prs);
		Collections.sort(triee, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				double[] pa = valeurPR(String.valueOf(a)), pb = valeurPR(String.valueOf(b));
				// Compare by PR first, then by abscissa: "12+50" before "12+300" before "13".
				return pa[0] != pb[0] ? Double.compare(pa[0], pb[0]) : Double.compare(pa[1], pb[1]);
			}
		});
		return triee;
	}

	private static double[] valeurPR(String pr) {
		// The '+' is escaped because split takes a regex; "12+350" gives {"12", "350"}.
		String[] parties = pr.split("\\+");
		try {
			return new double[] { getDouble(parties[0]), parties.length > 1 ? getDouble(parties[1]) : 0 };
		} catch (NumberFormatException e) {
			// Unreadable entries get Double.MAX_VALUE, so they sort after every valid PR.
			return new double[] { Double.MAX_VALUE, 0 };
		}
	}
}
