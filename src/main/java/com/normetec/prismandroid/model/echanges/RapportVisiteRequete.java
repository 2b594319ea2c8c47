package com.normetec.prismandroid.model.echanges;

import java.util.List;

/**
 * Demande du rapport PDF d'une visite pour les relevés donnés.
 */
public class RapportVisiteRequete extends PrismRequete {

	private static final long serialVersionUID = 2473054183967598088L;

	/**
	 * Unlike the other lists, this one has no default and stays null until set.
	 */
	private List<String> listeCodesReleves;

	public List<String> getListeCodesReleves() {
		return listeCodesReleves;
	}

	public void setListeCodesReleves(List<String> listeCodesReleves) {
		this.listeCodesReleves = listeCodesReleves;
	}
}
