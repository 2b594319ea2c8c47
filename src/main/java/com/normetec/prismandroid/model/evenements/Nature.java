/*
 * Defines an event nature together with the field objects that hold the values being entered, so
 * one object serves as both the form definition and the form state. chargerValeurs copies a saved
 * ValeurNature into the description, localisation and named fields. getValeurNature goes the other
 * way and builds a new ValeurNature from whatever the fields currently hold. A round trip through
 * both keeps the description and localisation, plus every other field whose name matches a saved
 * value.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

/**
 * Nature d'évènement : son code, son libellé, son icône, sa liste de descriptions, son champ de
 * localisation et ses autres champs, qui portent aussi les valeurs en cours de saisie.
 */
public class Nature implements NatureOuRaccourci, Serializable {

	private static final long serialVersionUID = -5460233452713405722L;

	private String code;
	private String libelle;
	private byte[] image;
	private ChampDropListe description;
	private ChampLocalisation localisation;
	private List<Champ> champs = new ArrayList<Champ>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	@Override
	public String getLabel() {
		return libelle;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public ChampDropListe getDescription() {
		return description;
	}

	public void setDescription(ChampDropListe description) {
		this.description = description;
	}

	public ChampLocalisation getLocalisation() {
		return localisation;
	}

	public void setLocalisation(ChampLocalisation localisation) {
		this.localisation = localisation;
	}

	public List<Champ> getChamps() {
		return champs;
	}

	public void setChamps(List<Champ> champs) {
		this.champs = champs;
	}

	/**
	 * Place dans les champs de cette nature les valeurs d'un évènement enregistré.
	 */
	public void chargerValeurs(ValeurNature valeurNature) {
		// The description and localisation are each copied only when both the saved value and the
		// field exist; otherwise the field keeps whatever value it already had.
		if (valeurNature.getDescription() != null && description != null) {
			description.setValeurChamp(valeurNature.getDescription());
		}
		if (valeurNature.getLocalisation() != null && localisation != null) {
			localisation.setValeurChamp(valeurNature.getLocalisation());
		}
		// Saved values are matched to fields by name, not by position. A field with a null name
		// never matches, and a saved value whose name matches no field is dropped. If two fields
		// share a name, both receive the same value object.
		for (ValeurChamp valeur : valeurNature.getValeurs()) {
			for (Champ champ : champs) {
				if (champ.getNom() != null && champ.getNom().equals(valeur.getNomChamp())) {
					champ.setValeurChamp(valeur);
				}
			}
		}
	}

	/**
	 * @return les valeurs actuellement saisies dans les champs de cette nature.
	 */
	public ValeurNature getValeurNature() {
		// Builds a fresh ValeurNature on every call, tagged with this nature's code.
		ValeurNature valeurNature = new ValeurNature();
		valeurNature.setCode(code);
		// The description and localisation slots are filled even when the field's value is null,
		// so the result can carry null there. The other fields are added only when they hold a
		// value, in the order of champs.
		if (description != null) {
			valeurNature.setDescription(description.getValeurChamp());
		}
		if (localisation != null) {
			valeurNature.setLocalisation(localisation.getValeurChamp());
		}
		for (Champ champ : champs) {
			if (champ.getValeurChamp() != null) {
				valeurNature.getValeurs().add(champ.getValeurChamp());
			}
		}
		return valeurNature;
	}

	@Override
	public String toString() {
		return libelle;
	}
}
