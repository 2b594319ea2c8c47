package gls.outils;

/**
 * Outils sur les nombres.
 */
public class Nombre {

	/**
	 * @return la valeur arrondie au nombre de décimales donné.
	 */
	public static double getNombre(double valeur, int decimales) {
		double facteur = Math.pow(10, decimales);
		// Example: 3.14159 with 2 decimals becomes 314.159, rounds to 314, then 3.14.
		return Math.round(valeur * facteur) / facteur;
	}
}
