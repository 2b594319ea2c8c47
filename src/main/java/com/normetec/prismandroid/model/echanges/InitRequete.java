/*
 * Carries what the server needs to start a service: the user's login, the vehicle code, a business
 * module code, a circuit id and the road zone. All fields are plain values set one by one.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Début de service : ouvre la main courante du véhicule pour un module métier et un circuit.
 */
public class InitRequete extends PrismRequete {

	private static final long serialVersionUID = 4234642251969431787L;

	private String login;
	private String codeVehicule;
	/**
	 * Primitive int, so an unset module code reads as 0 rather than null.
	 */
	private int codeModuleMetier;
	/**
	 * The circuit is named by a string id, while the module is named by an int code.
	 */
	private String idCircuit;
	private String zoneRoutiere;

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

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	public String getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
}
