/*
 * Photo field: addValeur appends each image's bytes to the list of whichever ValeurChampImages the
 * field holds at that moment.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;

/**
 * Champ de photos d'un évènement.
 */
public class ChampImages extends Champ {

	private static final long serialVersionUID = -8160223840751370624L;

	private ValeurChampImages valeur = new ValeurChampImages();

	public void addValeur(byte[] image) {
		valeur.getValeurs().add(image);
	}

	@Override
	public ValeurChampImages getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// After a replacement, addValeur appends to the new value's list. A non-ValeurChampImages
		// argument throws ClassCastException.
		this.valeur = (ValeurChampImages) valeur;
	}
}
