package com.normetec.prismandroid.model.echanges;

/**
 * Demande des listes proposées à l'identification (utilisateurs et véhicules) pour une zone routière.
 */
public class PreInitRequete extends PrismRequete {

	private static final long serialVersionUID = 988592938726039006L;

	/**
	 * Zone whose users and vehicles are requested.
	 */
	private String zoneRoutiere;

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
}
