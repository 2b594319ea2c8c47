/*
 * Tunnel with its tubes, shown through toString as its label.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tunnel et ses tubes.
 */
public class Tunnel implements Serializable {

	private static final long serialVersionUID = 528484577608050139L;

	private String libelle;
	private List<Tube> tubes = new ArrayList<Tube>();

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public List<Tube> getTubes() {
		return tubes;
	}

	/**
	 * Keeps the caller's list, so the caller's later changes show in getTubes.
	 */
	public void setTubes(List<Tube> tubes) {
		this.tubes = tubes;
	}


	@Override
	public String toString() {
		return libelle;
	}
}
