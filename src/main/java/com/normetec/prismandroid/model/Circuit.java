/*
 * A serializable patrol circuit with an id, a name and its ordered road sections. It is shown in
 * lists by its name.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Circuit de patrouille : la liste ordonnée de ses tronçons.
 */
public class Circuit implements Serializable {

	private static final long serialVersionUID = 2845539538327468364L;

	private String id;
	private String nom;
	/**
	 * Starts as an empty list, so a new circuit can be filled through the getter. The setter keeps
	 * the caller's list itself rather than a copy.
	 */
	private List<Troncon> troncons = new ArrayList<Troncon>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public List<Troncon> getTroncons() {
		return troncons;
	}

	public void setTroncons(List<Troncon> troncons) {
		this.troncons = troncons;
	}


	@Override
	public String toString() {
		return nom;
	}
}
