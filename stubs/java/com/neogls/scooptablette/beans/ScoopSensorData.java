package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop : une mesure d'un capteur du véhicule.
 */
public class ScoopSensorData implements Serializable {

	private static final long serialVersionUID = 2103676996036662825L;

	private String item;
	private float value;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}


	public ScoopSensorData(String item, float value) {
		this.item = item;
		this.value = value;
	}
}
