/*
 * Extends BarreauVH with a validity period, a user, a second mcig identifier and a post type, and
 * adds a null-safe field-by-field comparison against any BarreauVH. That comparison reads only
 * inherited getters, so the five fields declared here never affect its result.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class BarreauVHHisto extends BarreauVH {

	/**
	 * Java serialization checks this value to confirm that a serialized form matches this class.
	 */
	private static final long serialVersionUID = -7369162477160431761L;
	private Date dateDebut;
	private Date dateFin;
	private String utilisateur;
	private String mcigId;
	/**
	 * Holds -1 until set; the setter accepts any int without checks.
	 */
	private int typePoste = -1;

	public Date getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(Date dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Date getDateFin() {
		return dateFin;
	}

	public void setDateFin(Date dateFin) {
		this.dateFin = dateFin;
	}

	public String getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(String utilisateur) {
		this.utilisateur = utilisateur;
	}

	/**
	 * Two nulls count as equal, exactly one null as unequal; otherwise String.equals decides.
	 */
	private boolean equalsString(String str1, String str2) {
		if (str1 == null && str2 == null) {
			return true;
		}
		if (str1 == null && str2 != null) {
			return false;
		}
		if (str1 != null && str2 == null) {
			return false;
		}
		return str1.equals(str2);
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections and hashing never call it.
	 * With majNull true only cch, tendanceCC, id and mcig must match, so bars differing only in
	 * weather, comments or other skipped fields compare equal; with false all thirteen fields must
	 * match. A null barreauVH throws NullPointerException.
	 */
	public boolean equals(BarreauVH barreauVH, boolean majNull) {
		if (!equalsString(barreauVH.getCch(), getCch())) {
			return false;
		}
		if (!majNull) {
			if (!equalsString(barreauVH.getCch2(), getCch2())) {
				return false;
			}
		}
		if (!equalsString(barreauVH.getTendanceCC(), getTendanceCC())) {
			return false;
		}
		if (!majNull) {
			if (!equalsString(barreauVH.getTraitement(), getTraitement())) {
				return false;
			}
			if (!equalsString(barreauVH.getMeteo(), getMeteo())) {
				return false;
			}
			if (!equalsString(barreauVH.getCommentaire(), getCommentaire())) {
				return false;
			}
			if (!equalsString(barreauVH.getCommentaireInterne(), getCommentaireInterne())) {
				return false;
			}
			if (!equalsString(barreauVH.getEquipements(), getEquipements())) {
				return false;
			}
			if (!equalsString(barreauVH.getEtatChaussee(), getEtatChaussee())) {
				return false;
			}
			if (!equalsString(barreauVH.getTemperature(), getTemperature())) {
				return false;
			}
			if (!equalsString(barreauVH.getVent(), getVent())) {
				return false;
			}
		}
		if (!equalsString(barreauVH.getId(), getId())) {
			return false;
		}
		if (!equalsString(barreauVH.getMcig(), getMcig())) {
			return false;
		}

		return true;
	}

	public String getMcigId() {
		return mcigId;
	}

	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}

	public int getTypePoste() {
		return typePoste;
	}

	public void setTypePoste(int typePoste) {
		this.typePoste = typePoste;
	}

}
