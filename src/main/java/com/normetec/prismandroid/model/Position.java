/*
 * A serializable GPS fix: longitude and latitude as floats, a date, a speed and a heading.
 * toString leaves out the heading.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Position GPS d'un véhicule : X = longitude, Y = latitude (WGS84), vitesse en km/h, cap en degrés.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 376723769258835221L;

	/**
	 * The coordinates are floats, so they carry less precision than the double values held by an
	 * Android Location.
	 */
	private float x;
	private float y;
	private long date;
	private float vitesse;
	private float cap;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public float getVitesse() {
		return vitesse;
	}

	public void setVitesse(float vitesse) {
		this.vitesse = vitesse;
	}

	public float getCap() {
		return cap;
	}

	public void setCap(float cap) {
		this.cap = cap;
	}


	@Override
	public String toString() {
		return "Position [x=" + x + ", y=" + y + ", vitesse=" + vitesse + ", date=" + date + "]";
	}
}
