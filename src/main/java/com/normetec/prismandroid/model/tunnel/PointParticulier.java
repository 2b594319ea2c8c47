/*
 * Point of a tunnel tube with its label, axis, PR text and coordinates. toString returns the
 * label, so the point shows as its label wherever its text form is used.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;

import com.normetec.prismandroid.model.Position;

/**
 * Point particulier d'un tube de tunnel, repéré par son PR ("n+d") sur l'axe et ses coordonnées.
 */
public class PointParticulier implements Serializable {

	private static final long serialVersionUID = 1774731690169231884L;

	/**
	 * -1 until an id is set.
	 */
	private int id = -1;
	private String libelle;
	private String axe;
	/**
	 * Kept as text, not split into numbers.
	 */
	private String pr;
	private Position coordonnees;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public Position getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(Position coordonnees) {
		this.coordonnees = coordonnees;
	}


	@Override
	public String toString() {
		// Returns null when no label is set.
		return libelle;
	}
}
