/*
 * Photos of one photo field, each a byte array, kept in insertion order in a list created with the
 * value.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.ArrayList;
import java.util.List;

/**
 * Valeur d'un champ photos : les images, en octets.
 */
public class ValeurChampImages extends ValeurChamp {

	private static final long serialVersionUID = 3704070956559874287L;

	private List<byte[]> valeurs = new ArrayList<byte[]>();

	public List<byte[]> getValeurs() {
		return valeurs;
	}

	/**
	 * Keeps the caller's list itself.
	 */
	public void setValeurs(List<byte[]> valeurs) {
		this.valeurs = valeurs;
	}
}
