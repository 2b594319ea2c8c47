package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop (indisponible ici) : un utilisateur de la tablette.
 */
public class ScoopUser implements Serializable {

	private static final long serialVersionUID = 1680921719230502971L;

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


	public ScoopUser(int id, String nom) {
		this.id = id;
		this.nom = nom;
	}

	@Override
	public String toString() {
		return nom + " (" + id + ")";
	}
}
