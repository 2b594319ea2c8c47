package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop : un circuit de la tablette.
 */
public class ScoopCircuit implements Serializable {

	private static final long serialVersionUID = 80458807083963773L;

	private int id;
	private String nom;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}


	public ScoopCircuit(int id, String nom) {
		this.id = id;
		this.nom = nom;
	}

	@Override
	public String toString() {
		return nom + " (" + id + ")";
	}
}
