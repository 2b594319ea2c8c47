/*
 * A serializable operating centre holding only a name, set at construction and changeable through
 * its setter.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Centre d'exploitation d'une délégation.
 */
public class Centre implements Serializable {

	private static final long serialVersionUID = 734299928076278363L;

	private String nom;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}


	public Centre(String nom) {
		this.nom = nom;
	}
}
