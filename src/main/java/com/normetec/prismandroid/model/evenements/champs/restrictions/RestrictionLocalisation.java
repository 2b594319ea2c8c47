package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

/**
 * Une restriction de champ portant sur la voie, l'axe ou le complément de localisation.
 * 
 */
public class RestrictionLocalisation extends RestrictionAbstrait implements ConstantesPrismCommun {

	private static final long serialVersionUID = -7233496690162536889L;

	private String parametre;

	private String valeur;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionLocalisation(RestrictionDefinition rest) {
		super(rest);
		initialisationRestrictionDefinition(rest);
	}

	/**
	 * Initialisation à partir de la déclaration de la restriction.
	 * @param rest la déclaration de restriction.
	 */
	public void initialisationRestrictionDefinition(RestrictionDefinition rest) {
		// A declaration without "parametre" leaves it null and accept throws NullPointerException.
		parametre = rest.get("parametre");
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept(ValeurChamp champ) {
		ValeurChampLocalisation valeurChamp = (ValeurChampLocalisation) champ;
		// Each branch compares one part of the location against the comma-separated list; equality
		// accepts on any match, inequality only when none match.
		if (parametre.equals("liste-voies")) {
			if (isEqual()) {
				// Le champ doit contenir la valeur
				boolean res = false;
				for (String el : valeur.split(",")) {
					// A null voie, axe or complement throws NullPointerException here when the
					// list has a non-empty entry.
					if (el != null && !el.equals("") && valeurChamp.getVoie().equals(el)) {
						res = true;
					}
				}
				return res;
			} else {
				// Le champ ne doit pas contenir la valeur
				boolean res = false;
				for (String el : valeur.split(",")) {
					if (el != null && !el.equals("") && valeurChamp.getVoie().equals(el)) {
						res = true;
					}
				}
				return !res;
			}
		} else if (parametre.equals("axe")) {
			if (isEqual()) {
				// Le champ doit contenir la valeur
				boolean res = false;
				for (String el : valeur.split(",")) {
					if (el != null && !el.equals("") && valeurChamp.getAxe().equals(el)) {
						res = true;
					}
				}
				return res;
			} else {
				// Le champ ne doit pas contenir la valeur
				boolean res = false;
				for (String el : valeur.split(",")) {
					if (el != null && !el.equals("") && valeurChamp.getAxe().equals(el)) {
						res = true;
					}
				}
				return !res;
			}
		} else if (parametre.equals("complement")) {
			if (isEqual()) {
				// Le champ doit contenir la valeur
				boolean res = false;
				for (String el : valeur.split(",")) {
					if (el != null && !el.equals("") && valeurChamp.getComplementLocalisation().equals(el)) {
						res = true;
					}
				}
				return res;
			} else {
				// Le champ ne doit pas contenir la valeur
				boolean res = false;
				for (String el : valeur.split(",")) {
					if (el != null && !el.equals("") && valeurChamp.getComplementLocalisation().equals(el)) {
						res = true;
					}
				}
				return !res;
			}
		}
		// An unknown parametre accepts every value in both modes.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialisationValeur(String val) {
		// Kept unsplit and split again on each accept call, unlike the list-based restrictions.
		valeur = val;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return nomChamp + "-" + parametre + (isEqual() ? "=" : "\u2260") + valeur;
	}
}
