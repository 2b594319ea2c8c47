package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop : une position du véhicule (degrés, vitesse en km/h, cap en degrés) et l'abonnement FLU.
 */
public class VehiclePosition implements Serializable {

	private static final long serialVersionUID = 2383469692521631591L;

	private double lon;
	private double lat;
	private double speed;
	private double heading;
	private boolean flu;

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getHeading() {
		return heading;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public boolean isFlu() {
		return flu;
	}

	public void setFlu(boolean flu) {
		this.flu = flu;
	}
}
