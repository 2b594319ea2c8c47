package com.normetec.prismandroid.model.evenements.champs.restrictions;

/**
 * Définition abstraite des restrictions.
 */
public abstract class RestrictionAbstrait extends Restriction {

	private static final long serialVersionUID = -4202417328370333877L;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionAbstrait(RestrictionDefinition rest) {
		initialisation(rest);
	}

	/**
	 * Initialisation à partir d'une déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	protected void initialisation(RestrictionDefinition rest) {
		// Missing keys leave nomChamp or code null; nothing here checks for them.
		nomChamp = rest.get("nom");
		code = rest.get("code");
		//Gestion de l'opérateur, par défaut, on dit que l'opérateur est une égalité
		if (rest.containsKey("operateur")) {
			// Only the exact text "egal" gives equality; any other operator value, including a
			// different case, gives inequality.
			equal = rest.get("operateur").equals("egal");
		} else {
			equal = true;
		}
		//Gestion de la valeur
		String valeur = rest.get("valeur");
		// Runs from the superclass constructor, before subclass field initialisers and before
		// subclass constructor bodies run.
		initialisationValeur(valeur);
	}

	/**
	 * Initialisation de la valeur de la restriction à partir de la valeur de la déclaration de restriction.
	 * @param valeur la valeur à positionner sur la restriction.
	 */
	public abstract void initialisationValeur(String valeur);
}
