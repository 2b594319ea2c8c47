package symelin.localisation;

/**
 * Valeurs communes aux couches de la carto.
 */
public class LayerUtil {

	/** Valeur du PR d'une localisation sur une route sans PR. */
	private static final String AUCUN_PR = "aucun";

	/**
	 * getPrCourant compares the localisation's PR with this value to treat the road as having no
	 * PR.
	 */
	public static String getAucunPr() {
		return AUCUN_PR;
	}
}
