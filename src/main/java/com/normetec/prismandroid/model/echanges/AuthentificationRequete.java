/*
 * Carries the login, password, vehicle code and road zone used to identify a user in a vehicle.
 * All four are plain strings that stay null until they are set.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Identification d'un utilisateur (identifiant et mot de passe) dans un véhicule.
 */
public class AuthentificationRequete extends PrismRequete {

	private static final long serialVersionUID = 819840728721835353L;

	private String login;
	private String motDePasse;
	private String codeVehicule;
	/**
	 * InitRequete, PreInitRequete and both download requests also carry a zoneRoutiere string.
	 */
	private String zoneRoutiere;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getMotDePasse() {
		return motDePasse;
	}

	public void setMotDePasse(String motDePasse) {
		this.motDePasse = motDePasse;
	}

	public String getCodeVehicule() {
		return codeVehicule;
	}

	public void setCodeVehicule(String codeVehicule) {
		this.codeVehicule = codeVehicule;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
}
