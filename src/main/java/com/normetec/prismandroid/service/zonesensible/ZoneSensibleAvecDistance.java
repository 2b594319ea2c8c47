package com.normetec.prismandroid.service.zonesensible;

import com.normetec.prismandroid.model.ZoneSensible;

/**
 * Une zone sensible vue depuis le véhicule : s'il est dedans, la distance (m) jusqu'à son début
 * et jusqu'à sa fin.
 */
public class ZoneSensibleAvecDistance {

	/**
	 * Public mutable fields. Distances are in metres.
	 */
	public ZoneSensible z;
	public boolean estDedans;
	public int distanceDebut;
	public int distanceFin;

	public ZoneSensibleAvecDistance(ZoneSensible z, boolean estDedans, int distanceDebut, int distanceFin) {
		this.z = z;
		this.estDedans = estDedans;
		this.distanceDebut = distanceDebut;
		this.distanceFin = distanceFin;
	}
}
