package gls.localisation.exception;

/**
 * Le PR et l'abscisse demandés sont au-delà de l'extrémité de la route.
 */
public class ErreurLimiteRoute extends Exception {

	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 1775511887066606938L;

	public ErreurLimiteRoute(String message) {
		super(message);
	}
}
