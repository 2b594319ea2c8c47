/*
 * Holds a visit's code and label as a serializable bean with no checks. toString returns the
 * label, which is null until setLibelle is called.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Visite de travaux neufs dont on exporte les relevés.
 */
public class Visite implements Serializable {

	private static final long serialVersionUID = 2943214293580381557L;

	private String code;
	private String libelle;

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


	@Override
	public String toString() {
		return libelle;
	}
}
