package com.normetec.prismandroid.service;

import android.location.Location;

import com.normetec.prismandroid.model.Position;

/**
 * Conversion des positions Android en positions de l'application.
 */
public class PositionFactory {

	/**
	 * @return la position (longitude, latitude), sa date, sa vitesse en km/h et son cap.
	 */
	public static Position positionDepuisLocation(Location location) {
		Position position = new Position();
		position.setX((float) location.getLongitude());
		position.setY((float) location.getLatitude());
		position.setDate(location.getTime());
		// Android gives speed in m/s; ×3.6 converts it to km/h, e.g. 10 m/s → 36 km/h.
		position.setVitesse(location.getSpeed() * 3.6f);
		// Android reports 0 when the fix has no bearing.
		position.setCap(location.getBearing());
		return position;
	}
}
