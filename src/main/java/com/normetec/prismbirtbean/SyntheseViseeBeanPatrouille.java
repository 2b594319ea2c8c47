/*
 * Holds one patrol row of the visited-patrol summary: date, delegation, cerd, vehicle, patroller,
 * start and end hours, duration, length and visa, all as strings behind plain getters and setters.
 * It repeats the fields of the total row and adds the per-patrol details.
 */
package com.normetec.prismbirtbean;

/**
 * Ligne d'une patrouille visée dans la synthèse.
 */
public class SyntheseViseeBeanPatrouille {

	private String date;
	private String delegation;
	private String cerd;
	private String vehicule;
	private String patrouilleur;
	/**
	 * Start and end hours are independent strings; nothing here checks that the end follows the
	 * start or that dureeTexte matches their gap.
	 */
	private String heureDebut;
	private String heureFin;
	private String dureeTexte;
	private String longueur;
	private String visa;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCerd() {
		return cerd;
	}

	public void setCerd(String cerd) {
		this.cerd = cerd;
	}

	public String getVehicule() {
		return vehicule;
	}

	public void setVehicule(String vehicule) {
		this.vehicule = vehicule;
	}

	public String getPatrouilleur() {
		return patrouilleur;
	}

	public void setPatrouilleur(String patrouilleur) {
		this.patrouilleur = patrouilleur;
	}

	public String getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(String heureDebut) {
		this.heureDebut = heureDebut;
	}

	public String getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(String heureFin) {
		this.heureFin = heureFin;
	}

	public String getDureeTexte() {
		return dureeTexte;
	}

	public void setDureeTexte(String dureeTexte) {
		this.dureeTexte = dureeTexte;
	}

	public String getLongueur() {
		return longueur;
	}

	public void setLongueur(String longueur) {
		this.longueur = longueur;
	}

	public String getVisa() {
		return visa;
	}

	public void setVisa(String visa) {
		this.visa = visa;
	}
}
