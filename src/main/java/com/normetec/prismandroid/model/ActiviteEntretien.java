/*
 * A serializable maintenance activity with a code, a label and an optional linked annex activity
 * of the same type.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Activité d'entretien que l'agent suit (avec son éventuelle activité annexe).
 */
public class ActiviteEntretien implements Serializable {

	private static final long serialVersionUID = 2919538762374120656L;

	private String code;
	private String libelle;
	private ActiviteEntretien activiteAnnexe;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public ActiviteEntretien getActiviteAnnexe() {
		return activiteAnnexe;
	}

	public void setActiviteAnnexe(ActiviteEntretien activiteAnnexe) {
		this.activiteAnnexe = activiteAnnexe;
	}


	/**
	 * Returns the label, possibly null. This lets MetierCommun.getIndiceObjetListe match an
	 * element by its label as well as by its code.
	 */
	@Override
	public String toString() {
		return libelle;
	}
}
