/*
 * A serializable vehicle with a code, a registration and a description. It is displayed by its
 * code.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Véhicule de l'utilisateur identifié.
 */
public class Vehicule implements Serializable {

	private static final long serialVersionUID = 1380635015784529725L;

	/**
	 * MetierCommun.getLibelleVehicule shows this code cut to LONGUEUR_MAX_CODE_VEHICULE_AFFICHAGE
	 * characters, while toString returns it whole.
	 */
	private String code;
	private String immatriculation;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImmatriculation() {
		return immatriculation;
	}

	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	@Override
	public String toString() {
		return code;
	}
}
