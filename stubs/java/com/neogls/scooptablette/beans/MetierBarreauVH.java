package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop : le barreau VH affiché par la tablette.
 */
public class MetierBarreauVH implements Serializable {

	private static final long serialVersionUID = 1544624308166682402L;

	private String libelle;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}


	public MetierBarreauVH(String libelle) {
		this.libelle = libelle;
	}
}
