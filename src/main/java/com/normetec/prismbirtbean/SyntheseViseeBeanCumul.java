/*
 * Holds one total row of the visited-patrol summary as plain text fields, set and read through
 * paired getters and setters with no checks or conversion, so date, duration and length arrive
 * already formatted.
 */
package com.normetec.prismbirtbean;

/**
 * Ligne de cumul de la synthèse des patrouilles visées.
 */
public class SyntheseViseeBeanCumul {

	private String date;
	private String delegation;
	private String cerd;
	/**
	 * Duration is kept as display text, so no arithmetic on it happens here and any total must be
	 * computed before it is set.
	 */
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
