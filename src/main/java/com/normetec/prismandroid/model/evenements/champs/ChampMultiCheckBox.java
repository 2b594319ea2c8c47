/*
 * Checkbox field. The definition holds the offered entries, the optional ncValeur entry and the
 * optional autreLabel. The choices made are read and written straight in the current
 * ValeurChampMultiCheckBox, so swapping that value with setValeurChamp changes what the selection
 * accessors return.
 */
package com.normetec.prismandroid.model.evenements.champs;

import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

/**
 * Champ à cases à cocher : les valeurs proposées, une valeur "non concerné" facultative et un
 * libellé "autre" facultatif qui ouvre une saisie libre.
 */
public class ChampMultiCheckBox extends Champ {

	private static final long serialVersionUID = 5602311936016245937L;

	private List<String> valeurs = new ArrayList<String>();
	private String ncValeur;
	private String autreLabel;
	private ValeurChampMultiCheckBox valeur = new ValeurChampMultiCheckBox();

	public List<String> getValeurs() {
		return valeurs;
	}

	public String getNcValeur() {
		return ncValeur;
	}

	public void setNcValeur(String ncValeur) {
		this.ncValeur = ncValeur;
	}

	public String getAutreLabel() {
		return autreLabel;
	}

	public void setAutreLabel(String autreLabel) {
		this.autreLabel = autreLabel;
	}

	/**
	 * Null until setValeursSelectionnee is called, since the value creates no list. The setter
	 * stores the caller's list itself, so the caller's later edits change the selection.
	 */
	public List<String> getValeursSelectionnee() {
		return valeur.getValeursSelectionnee();
	}

	public void setValeursSelectionnee(List<String> valeursSelectionnee) {
		valeur.setValeursSelectionnee(valeursSelectionnee);
	}

	/**
	 * False in a new value.
	 */
	public boolean isNcSelectionne() {
		return valeur.isNcSelectionne();
	}

	public void setNcSelectionne(boolean ncSelectionne) {
		valeur.setNcSelectionne(ncSelectionne);
	}

	/**
	 * Null until a free text is stored.
	 */
	public String getAutreValeur() {
		return valeur.getAutreValeur();
	}

	public void setAutreValeur(String autreValeur) {
		valeur.setAutreValeur(autreValeur);
	}

	@Override
	public ValeurChampMultiCheckBox getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// Any argument that is not a ValeurChampMultiCheckBox throws ClassCastException.
		this.valeur = (ValeurChampMultiCheckBox) valeur;
	}
}
