/*
 * A serializable direction of a road: a label and the traffic senses offered for it.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Direction d'un axe (vers une ville) avec les sens qui la composent.
 */
public class Direction implements Serializable {

	private static final long serialVersionUID = 3789514148463997373L;

	private String libelle;
	/**
	 * Starts empty. MetierCommun.getIndiceSens searches lists of this type by label or by sense
	 * value.
	 */
	private List<ValeurSens> listeSens = new ArrayList<ValeurSens>();

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public List<ValeurSens> getListeSens() {
		return listeSens;
	}

	public void setListeSens(List<ValeurSens> listeSens) {
		this.listeSens = listeSens;
	}
}
