package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.List;

/**
 * Valeur d'un champ à cases à cocher : les valeurs cochées, la case "non concerné" et le texte "autre".
 */
public class ValeurChampMultiCheckBox extends ValeurChamp {

	private static final long serialVersionUID = 1627294700364786737L;

	/**
	 * Null until set, not an empty list; check before iterating.
	 */
	private List<String> valeursSelectionnee;
	private boolean ncSelectionne;
	/**
	 * Null unless free text was entered.
	 */
	private String autreValeur;

	public List<String> getValeursSelectionnee() {
		return valeursSelectionnee;
	}

	public void setValeursSelectionnee(List<String> valeursSelectionnee) {
		this.valeursSelectionnee = valeursSelectionnee;
	}

	public boolean isNcSelectionne() {
		return ncSelectionne;
	}

	public void setNcSelectionne(boolean ncSelectionne) {
		this.ncSelectionne = ncSelectionne;
	}

	public String getAutreValeur() {
		return autreValeur;
	}

	public void setAutreValeur(String autreValeur) {
		this.autreValeur = autreValeur;
	}
}
