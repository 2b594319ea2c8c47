/*
 * Asks for the barreaux changed since a given time, scoped by delegation, road zone and centre,
 * with a flag to leave out their coordinates.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Demande des barreaux VH modifiés depuis le dernier téléchargement, avec ou sans leur géométrie.
 */
public class TelechargementBarreauRequete extends PrismRequete {

	private static final long serialVersionUID = 4414596135759647503L;

	/**
	 * Primitive long, so it stays 0 when never set, and the server then receives 0 as the
	 * since-bound.
	 */
	private long dateDernierTelechargement;
	private String delegation;
	private String zoneRoutiere;
	private String centre;
	/**
	 * False by default, so coordinates are requested unless setSansCoordonnees(true) is called.
	 */
	private boolean sansCoordonnees;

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

	public boolean isSansCoordonnees() {
		return sansCoordonnees;
	}

	public void setSansCoordonnees(boolean sansCoordonnees) {
		this.sansCoordonnees = sansCoordonnees;
	}
}
