package gls.outils.ui.carto;

/**
 * Constantes de la carte de localisation.
 */
public interface ConstantesCartoLocalisation extends ConstantesCarto {

	/** "localiser" : un clic localise sur la route, un clic droit mesure depuis la localisation. */
	String[] OUTILS_LOCALISATION = { "localiser" };
}
