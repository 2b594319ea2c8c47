/*
 * A serializable delegation holding only a name, set at construction and changeable through its
 * setter.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Délégation (subdivision territoriale).
 */
public class Delegation implements Serializable {

	private static final long serialVersionUID = 2468053906529428904L;

	private String nom;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}


	public Delegation(String nom) {
		this.nom = nom;
	}
}
