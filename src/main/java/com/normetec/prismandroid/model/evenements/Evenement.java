/*
 * Holds one road event as a serializable bean: situation and reference ids, a version number, a
 * creation date, a state, the entered nature values, photos, and flags or levels for reading,
 * planning, forecast, urgency, publication and handling. Most members are plain accessors. The
 * only logic is isTermine, which compares the state to ETAT_INACTIF, and toString, which prints
 * the reference, version and nature code. The declared defaults give a new event version 1, the
 * active state, the Prism event type and a creator id of -1 until the setters change them.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.ConstantesPrismCommun;

/**
 * Évènement routier : identifiants de situation et de référence, version, état, nature et valeurs saisies, photos et indicateurs de suivi.
 */
public class Evenement implements Serializable {

	private static final long serialVersionUID = 1488545294083278833L;

	private String idSituation;
	private String idReference;
	/**
	 * Starts at 1, not 0, so a freshly built event is already its first version and toString
	 * prints it as "v1".
	 */
	private int numVersion = 1;
	/**
	 * Primitive long, 0 until setDateCreation is called; nothing fills it on construction.
	 */
	private long dateCreation;
	/** ETAT_ACTIF tant que l'évènement est en cours, ETAT_INACTIF une fois clôturé. */
	private int etat = ConstantesPrismCommun.ETAT_ACTIF;
	private String erreur;
	/**
	 * Null when the no-arg constructor is used, which toString allows for.
	 */
	private ValeurNature valeurNature;
	/**
	 * Starts empty, so photos can be added through getPhotos() without first calling setPhotos.
	 * The getter returns the live list, so those additions change this event.
	 */
	private List<String> photos = new ArrayList<String>();
	private String codeUtilisateur;
	private int codeModuleMetier;
	private boolean lu;
	private boolean programme;
	private boolean previsionnel;
	/**
	 * An int level rather than a boolean flag, and 0 when never set.
	 */
	private int urgence;
	private boolean publie;
	private String codeEvenement;
	/**
	 * Defaults to the Prism event type constant; any other value comes only through setType.
	 */
	private int type = ConstantesPrismCommun.TYPE_EVENEMENT_PRISM;
	/**
	 * Held as an int, unlike the boolean flags lu and publie, and 0 until set.
	 */
	private int traite;
	/**
	 * -1 until set, which keeps an unset creator apart from any id of 0 or more.
	 */
	private int idCreateur = -1;
	private String delegation;
	private String centre;

	public String getIdSituation() {
		return idSituation;
	}

	public void setIdSituation(String idSituation) {
		this.idSituation = idSituation;
	}

	public String getIdReference() {
		return idReference;
	}

	public void setIdReference(String idReference) {
		this.idReference = idReference;
	}

	public int getNumVersion() {
		return numVersion;
	}

	public void setNumVersion(int numVersion) {
		this.numVersion = numVersion;
	}

	public long getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(long dateCreation) {
		this.dateCreation = dateCreation;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public String getErreur() {
		return erreur;
	}

	public void setErreur(String erreur) {
		this.erreur = erreur;
	}

	public ValeurNature getValeurNature() {
		return valeurNature;
	}

	public void setValeurNature(ValeurNature valeurNature) {
		this.valeurNature = valeurNature;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public String getCodeUtilisateur() {
		return codeUtilisateur;
	}

	public void setCodeUtilisateur(String codeUtilisateur) {
		this.codeUtilisateur = codeUtilisateur;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	public boolean isLu() {
		return lu;
	}

	public void setLu(boolean lu) {
		this.lu = lu;
	}

	public boolean isProgramme() {
		return programme;
	}

	public void setProgramme(boolean programme) {
		this.programme = programme;
	}

	public boolean isPrevisionnel() {
		return previsionnel;
	}

	public void setPrevisionnel(boolean previsionnel) {
		this.previsionnel = previsionnel;
	}

	public int getUrgence() {
		return urgence;
	}

	public void setUrgence(int urgence) {
		this.urgence = urgence;
	}

	public boolean isPublie() {
		return publie;
	}

	public void setPublie(boolean publie) {
		this.publie = publie;
	}

	public String getCodeEvenement() {
		return codeEvenement;
	}

	public void setCodeEvenement(String codeEvenement) {
		this.codeEvenement = codeEvenement;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTraite() {
		return traite;
	}

	public void setTraite(int traite) {
		this.traite = traite;
	}

	public int getIdCreateur() {
		return idCreateur;
	}

	public void setIdCreateur(int idCreateur) {
		this.idCreateur = idCreateur;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}


	public Evenement() {
	}

	/**
	 * Builds an event around nature values that are already entered; every other field keeps the
	 * defaults declared above.
	 */
	public Evenement(ValeurNature valeurNature) {
		this.valeurNature = valeurNature;
	}

	/**
	 * True only when etat equals ETAT_INACTIF. Any other value, including values other than the
	 * two named constants, reads as not finished.
	 */
	public boolean isTermine() {
		return etat == ConstantesPrismCommun.ETAT_INACTIF;
	}

	@Override
	public String toString() {
		// Checks for a null valeurNature, so printing an event built with the no-arg constructor
		// does not throw. An event with reference R12, version 2 and nature code N prints as
		// "Evenement [R12 v2, nature=N]".
		return "Evenement [" + idReference + " v" + numVersion + ", nature=" + (valeurNature == null ? null : valeurNature.getCode()) + "]";
	}
}
