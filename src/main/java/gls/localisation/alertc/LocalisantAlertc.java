package gls.localisation.alertc;

/**
 * Localisant Alert-C (RDS-TMC) : nom de la route et numéro du point dans la table de points.
 */
public class LocalisantAlertc {

	private final String nomRoute;
	private final String numero;

	/**
	 * Both values are kept as given; numero stays text and is never parsed as a number.
	 */
	public LocalisantAlertc(String nomRoute, String numero) {
		this.nomRoute = nomRoute;
		this.numero = numero;
	}

	public String getNomRoute() {
		return nomRoute;
	}

	public String getNumero() {
		return numero;
	}
}
