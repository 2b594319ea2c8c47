/*
 * Holds the values entered for one event's nature: the nature code, the chosen description as a
 * single-choice value, the localisation value and a list of values for the other fields. Nature
 * builds it from its fields and loads it back into them, matching list entries by field name.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

/**
 * Valeurs saisies d'un évènement pour sa nature : la description choisie, la localisation et la
 * valeur de chacun des autres champs.
 */
public class ValeurNature implements Serializable {

	private static final long serialVersionUID = 2408557318745580147L;

	private String code;
	private ValeurChampCollectionChoixUnique description;
	private ValeurChampLocalisation localisation;
	/**
	 * Starts empty and has no setter, so values are added through getValeurs(), which returns the
	 * live list.
	 */
	private List<ValeurChamp> valeurs = new ArrayList<ValeurChamp>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ValeurChampCollectionChoixUnique getDescription() {
		return description;
	}

	public void setDescription(ValeurChampCollectionChoixUnique description) {
		this.description = description;
	}

	public ValeurChampLocalisation getLocalisation() {
		return localisation;
	}

	public void setLocalisation(ValeurChampLocalisation localisation) {
		this.localisation = localisation;
	}

	public List<ValeurChamp> getValeurs() {
		return valeurs;
	}
}
