/*
 * Carries an alert as the sending user's login, the vehicle code and a free-text message. As a
 * PrismRequete it is serialized for the central server, and each field stays null until it is set.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Alerte déclenchée depuis un véhicule vers l'astreinte.
 */
public class AlerteRequete extends PrismRequete {

	private static final long serialVersionUID = 2180107144049192458L;

	private String login;
	private String codeVehicule;
	private String message;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getCodeVehicule() {
		return codeVehicule;
	}

	public void setCodeVehicule(String codeVehicule) {
		this.codeVehicule = codeVehicule;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
