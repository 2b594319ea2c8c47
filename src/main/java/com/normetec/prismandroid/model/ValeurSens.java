/*
 * A serializable traffic sense with a display label and an int sense code. Lists show it by its
 * label.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Un sens de circulation proposé pour une direction (0 décroissant, 1 croissant, 2 les deux).
 */
public class ValeurSens implements Serializable {

	private static final long serialVersionUID = 4292729952087754952L;

	private String libelle;
	private int sens;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getSens() {
		return sens;
	}

	public void setSens(int sens) {
		this.sens = sens;
	}


	/**
	 * Leaves libelle null and sens 0. It needs a label before MetierCommun.getIndiceSens looks it
	 * up by label.
	 */
	public ValeurSens() {
	}

	public ValeurSens(String libelle, int sens) {
		this.libelle = libelle;
		this.sens = sens;
	}

	@Override
	public String toString() {
		return libelle;
	}
}
