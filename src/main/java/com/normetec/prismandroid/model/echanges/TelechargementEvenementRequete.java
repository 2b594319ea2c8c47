/*
 * Asks for the events changed since the last download, scoped by delegation, road zone and centre,
 * plus the id of a main courante.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Demande des évènements modifiés depuis le dernier téléchargement, pour une zone routière, une délégation et éventuellement un centre.
 */
public class TelechargementEvenementRequete extends PrismRequete {

	private static final long serialVersionUID = 3344151302586474685L;

	/**
	 * Here the log is named by its id, whereas MainCouranteRequete sends the whole MainCourante
	 * object.
	 */
	private String idMainCourante;
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	private long dateDernierTelechargement;
	private String delegation;
	private String zoneRoutiere;
	private String centre;

	public String getIdMainCourante() {
		return idMainCourante;
	}

	public void setIdMainCourante(String idMainCourante) {
		this.idMainCourante = idMainCourante;
	}

	public long getDateDernierTelechargement() {
		return dateDernierTelechargement;
	}

	public void setDateDernierTelechargement(long dateDernierTelechargement) {
		this.dateDernierTelechargement = dateDernierTelechargement;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}
}
