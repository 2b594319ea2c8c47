/*
 * Extends Troncon with the winter-service state of a road segment: status, cch values, trend,
 * mcig, weather, temperature, wind, road surface, equipment, treatment, and public and internal
 * comments, all held as strings, plus a boolean update flag. Every field is reached through plain
 * accessors with no validation. The flag is readable under two names, isMisAJour and estMisAJour,
 * which return the same value.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.Troncon;

/**
 * Barreau de viabilité hivernale : un tronçon et son état (CCH, météo, chaussée, traitement...).
 */
public class BarreauVH extends Troncon {

	/**
	 * Version identifier for Java serialization of this subclass; changing it prevents reading
	 * instances serialized with the old value.
	 */
	private static final long serialVersionUID = 778221363585161593L;

	/**
	 * This identifier is a field of its own, and nothing here keeps it in step with the inherited
	 * segment data.
	 */
	private String tronconID;
	private String libelle;
	private String status;
	private String cch;
	private String cch2;
	private String tendanceCC;
	private String mcig;
	private String meteo;
	/**
	 * Temperature is text, so any sorting or comparison on it is lexical unless a caller parses it
	 * first.
	 */
	private String temperature;
	private String vent;
	private String etatChaussee;
	private String equipements;
	private String traitement;
	private String commentaire;
	private String commentaireInterne;
	/** Vrai quand le dernier relevé a changé l'état du barreau. */
	private boolean misAJour;

	public String getTronconID() {
		return tronconID;
	}

	public void setTronconID(String tronconID) {
		this.tronconID = tronconID;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCch() {
		return cch;
	}

	public void setCch(String cch) {
		this.cch = cch;
	}

	public String getCch2() {
		return cch2;
	}

	public void setCch2(String cch2) {
		this.cch2 = cch2;
	}

	public String getTendanceCC() {
		return tendanceCC;
	}

	public void setTendanceCC(String tendanceCC) {
		this.tendanceCC = tendanceCC;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public String getMeteo() {
		return meteo;
	}

	public void setMeteo(String meteo) {
		this.meteo = meteo;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getVent() {
		return vent;
	}

	public void setVent(String vent) {
		this.vent = vent;
	}

	public String getEtatChaussee() {
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	public String getEquipements() {
		return equipements;
	}

	public void setEquipements(String equipements) {
		this.equipements = equipements;
	}

	public String getTraitement() {
		return traitement;
	}

	public void setTraitement(String traitement) {
		this.traitement = traitement;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getCommentaireInterne() {
		return commentaireInterne;
	}

	public void setCommentaireInterne(String commentaireInterne) {
		this.commentaireInterne = commentaireInterne;
	}

	public boolean isMisAJour() {
		return misAJour;
	}

	public void setMisAJour(boolean misAJour) {
		this.misAJour = misAJour;
	}


	/**
	 * Reads the same flag as isMisAJour, so setMisAJour changes what both return.
	 */
	public boolean estMisAJour() {
		return misAJour;
	}
}
