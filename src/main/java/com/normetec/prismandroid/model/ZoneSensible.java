/*
 * Describes a sensitive zone as a plain serializable bean: an id, a description, a numeric type, a
 * colour, an axis, a geometry held as two coordinate arrays and an end point. No method checks or
 * derives anything. toString returns the description, so lists of zones display it.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Zone sensible : zone d'ombre, zone de fauchage (types 301 à 305), point de passage d'une tournée (5) ou point particulier (11). Sa géométrie est en longitude/latitude.
 */
public class ZoneSensible implements Serializable {

	private static final long serialVersionUID = 1517194119877089589L;

	private String id;
	private String description;
	/**
	 * Plain int, 0 until set; nothing here restricts it to the codes listed above.
	 */
	private int type;
	private String couleur;
	private String axe;
	/**
	 * x and y are paired by index to give the vertices. The setters store the caller's arrays by
	 * reference, so later changes to those arrays show through the getters.
	 */
	private float[] x;
	private float[] y;
	/**
	 * Held apart from the x/y arrays and null until setPointFin is called.
	 */
	private Position pointFin;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCouleur() {
		return couleur;
	}

	public void setCouleur(String couleur) {
		this.couleur = couleur;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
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

	public Position getPointFin() {
		return pointFin;
	}

	public void setPointFin(Position pointFin) {
		this.pointFin = pointFin;
	}


	@Override
	public String toString() {
		return description;
	}
}
