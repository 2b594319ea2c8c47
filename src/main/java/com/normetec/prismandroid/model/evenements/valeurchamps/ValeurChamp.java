package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.io.Serializable;

/**
 * Valeur saisie pour un champ d'une nature d'évènement, rattachée au champ par son nom.
 */
public abstract class ValeurChamp implements Serializable {

	private static final long serialVersionUID = 6312574809771251203L;

	/**
	 * Kept in step by Champ.setNom. A value installed with setValeurChamp keeps the name it
	 * already had.
	 */
	private String nomChamp;

	public String getNomChamp() {
		return nomChamp;
	}

	public void setNomChamp(String nomChamp) {
		this.nomChamp = nomChamp;
	}
}
