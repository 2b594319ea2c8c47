package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

/**
 * Une restriction de champ de type choix unique.
 */
public class RestrictionChoixUnique extends RestrictionAbstrait {

	private static final long serialVersionUID = -3241349570938379277L;

	private String[] valeur;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionChoixUnique(RestrictionDefinition rest) {
		super(rest);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean accept(ValeurChamp vc) {
		boolean res = false;
		// The cast throws ClassCastException if the field value is of another kind.
		ValeurChampCollectionChoixUnique valeurChamp = (ValeurChampCollectionChoixUnique) vc;
		// A null value is rejected in both modes, so an unset field never satisfies even an
		// inequality restriction.
		if (valeurChamp.getValeur() != null) {
			if (isEqual()) {
				for (String el : valeur) {
					// Empty entries from the split, as in "a,,b", never match.
					if (el != null && !el.equals("") && valeurChamp.getValeur().equals(el)) {
						res = true;
					}
				}
			} else {
				// Le champ ne doit pas contenir la valeur
				boolean tmpres = false;
				for (String el : valeur) {
					if (el != null && !el.equals("") && valeurChamp.getValeur().equals(el)) {
						tmpres = true;
					}
				}
				// With no listed value matching, inequality accepts; e.g. list "a,b" and value "c"
				// gives true.
				res = !tmpres;
			}

		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialisationValeur(String val) {
		// A null declaration value throws NullPointerException here, so "valeur" is required.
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
