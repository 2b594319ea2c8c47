package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur d'un champ à choix unique (liste déroulante).
 */
public class ValeurChampCollectionChoixUnique extends ValeurChamp {

	private static final long serialVersionUID = 4569924569137365509L;

	/**
	 * Null until a choice is set.
	 */
	private String valeur;

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
}
