/*
 * Tube of a tunnel holding its points particuliers; toString gives the label for display.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tube d'un tunnel et ses points particuliers.
 */
public class Tube implements Serializable {

	private static final long serialVersionUID = 2863797642036477821L;

	private String libelle;
	private List<PointParticulier> pp = new ArrayList<PointParticulier>();

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public List<PointParticulier> getPp() {
		return pp;
	}

	/**
	 * Keeps the given list itself; passing null makes getPp return null.
	 */
	public void setPp(List<PointParticulier> pp) {
		this.pp = pp;
	}


	@Override
	public String toString() {
		return libelle;
	}
}
