package gls.outils.ui.carto;

/**
 * Constantes de la carte.
 */
public interface ConstantesCarto {

	/** Outils de toute carte : "zoom" (clic : rapproche, clic droit : éloigne). */
	String[] OUTILS_DEFAUT = { "zoom" };
}
