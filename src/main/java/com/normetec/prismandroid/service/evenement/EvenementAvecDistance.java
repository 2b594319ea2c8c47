package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Un évènement et sa distance (en mètres) à la position de recherche, -1 sans position.
 */
public class EvenementAvecDistance {

	public final Evenement e;
	/**
	 * The fields are final, but the event they hold stays mutable and shared.
	 */
	public final double distance;

	public EvenementAvecDistance(Evenement e, double distance) {
		this.e = e;
		this.distance = distance;
	}
}
