package gls.localisation.exception;

/**
 * Le PR demandé n'existe pas sur l'axe.
 */
public class ErreurPR extends Exception {

	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 4135060175960743481L;

	public ErreurPR(String message) {
		super(message);
	}
}
