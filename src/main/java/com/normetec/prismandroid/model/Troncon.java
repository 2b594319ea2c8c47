/*
 * A serializable road section of a circuit. It has an id, a description, a road axis, a start and
 * an end each given as a PR with an abscissa, and its geometry as parallel x and y coordinate
 * arrays.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Tronçon de route d'un circuit : géométrie en longitude/latitude et localisation PR de début et de fin.
 */
public class Troncon implements Serializable {

	private static final long serialVersionUID = 2004738453129824900L;

	private String id;
	private String description;
	private String axe;
	/**
	 * Each end of the section is a PR number plus an abscissa from that PR, both plain ints.
	 */
	private int prDebut;
	private int abscissePrDebut;
	private int prFin;
	private int abscissePrFin;
	/**
	 * x[i] and y[i] together give the i-th vertex. The getters and setters pass the arrays
	 * themselves without copying, so a change made by a caller alters this section.
	 */
	private float[] x;
	private float[] y;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getAbscissePrDebut() {
		return abscissePrDebut;
	}

	public void setAbscissePrDebut(int abscissePrDebut) {
		this.abscissePrDebut = abscissePrDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbscissePrFin() {
		return abscissePrFin;
	}

	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	public float[] getX() {
		return x;
	}

	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}
}
