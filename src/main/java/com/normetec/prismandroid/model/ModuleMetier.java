package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Module métier (patrouillage, VH, entretien, fauchage, astreinte, ESH...) : son code, son nom technique et son libellé.
 */
public class ModuleMetier implements Serializable {

	private static final long serialVersionUID = 2101738426752000456L;

	/**
	 * This code is what MetierCommun.getModuleMetier matches against the CODE_MM_* constants.
	 */
	private int code;
	private String nom;
	private String libelle;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}


	@Override
	public String toString() {
		// Lists show the label, which may be null.
		return libelle;
	}
}
