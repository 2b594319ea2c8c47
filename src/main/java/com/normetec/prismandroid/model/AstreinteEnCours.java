package com.normetec.prismandroid.model;

import java.io.Serializable;

import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Intervention d'astreinte en cours : l'évènement qui la porte.
 */
public class AstreinteEnCours implements Serializable {

	private static final long serialVersionUID = 4092514879583435481L;


	/**
	 * Public and mutable. Evenement must be Serializable for this object to serialize.
	 */
	public Evenement e;

	public AstreinteEnCours(Evenement e) {
		this.e = e;
	}
}
