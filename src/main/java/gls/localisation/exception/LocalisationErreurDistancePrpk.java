package gls.localisation.exception;

/**
 * L'abscisse demandée dépasse la distance jusqu'au PR suivant.
 */
public class LocalisationErreurDistancePrpk extends Exception {

	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 3651030679483641015L;

	public LocalisationErreurDistancePrpk(String message) {
		super(message);
	}
}
