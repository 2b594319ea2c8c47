package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop : un véhicule de la tablette.
 */
public class ScoopVehicle implements Serializable {

	private static final long serialVersionUID = 409751628856419485L;

	private int id;
	private String immatriculation;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImmatriculation() {
		return immatriculation;
	}

	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}


	public ScoopVehicle(int id, String immatriculation) {
		this.id = id;
		this.immatriculation = immatriculation;
	}

	@Override
	public String toString() {
		return immatriculation + " (" + id + ")";
	}
}
