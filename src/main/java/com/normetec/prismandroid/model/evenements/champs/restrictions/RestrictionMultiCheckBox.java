/*
 * Tests a multiple-choice field value against a comma-separated list of choices taken from the
 * restriction declaration. The parent constructor calls initialisationValeur with the
 * declaration's "valeur" entry, so the array is filled before accept or toString can run. In
 * equality mode, accept is true when any listed choice is among the selected values; otherwise it
 * is true when none of them is.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

/**
 * Une restriction de choix multiples.
 */
public class RestrictionMultiCheckBox extends RestrictionAbstrait {

	private static final long serialVersionUID = -3241349570938379277L;

	private String[] valeur;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionMultiCheckBox(RestrictionDefinition rest) {
		super(rest);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean accept(ValeurChamp vc) {
		boolean res = false;
		ValeurChampMultiCheckBox valeurChamp = (ValeurChampMultiCheckBox) vc;
		// A null or empty selection leaves res false in both modes, so even the "must not contain"
		// mode rejects a field with nothing checked.
		if (valeurChamp.getValeursSelectionnee() != null && !valeurChamp.getValeursSelectionnee().isEmpty()) {
			if (isEqual()) {
				for (String el : valeur) {
					// Empty entries from the split are skipped, so "a,,b" tests only "a" and "b".
					if (el != null && (!el.equals(""))) {
						if (MetierCommun.getIndiceObjetListe(valeurChamp.getValeursSelectionnee(), el) > -1) {
							res = true;
						}
					}
				}
			} else {
				// Le champ ne doit pas contenir la valeur
				boolean tmpres = false;
				for (String el : valeur) {
					if (el != null && !el.equals("") && MetierCommun.getIndiceObjetListe(valeurChamp.getValeursSelectionnee(), el) > -1) {
						tmpres = true;
					}
				}
				res = !tmpres;
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialisationValeur(String val) {
		// For example, "a,b" gives ["a","b"], and toString joins them back with commas.
		valeur = val.split(",");
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		String res = nomChamp + (isEqual() ? "=" : "\u2260");
		StringBuffer sb = new StringBuffer();
		for (String el : this.valeur) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(el);
		}
		res += sb;
		return res;
	}
}
