package gls.localisation.exception;

/**
 * L'axe demandé n'existe pas dans le référentiel routier.
 */
public class ErreurAxeInconnu extends Exception {

	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 457928177808531347L;

	public ErreurAxeInconnu(String message) {
		super(message);
	}
}
