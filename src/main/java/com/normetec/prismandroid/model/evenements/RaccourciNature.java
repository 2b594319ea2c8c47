package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

/**
 * Raccourci vers une nature avec une description déjà choisie (son indice dans la liste des
 * descriptions).
 */
public class RaccourciNature implements NatureOuRaccourci, Serializable {

	private static final long serialVersionUID = -1870262447216302215L;

	private Nature nature;
	/**
	 * Index into the nature's description list; nothing here checks it is in range.
	 */
	private int indexDescription;
	private String label;

	/**
	 * label is independent of the nature's libelle.
	 */
	public RaccourciNature(Nature nature, int indexDescription, String label) {
		this.nature = nature;
		this.indexDescription = indexDescription;
		this.label = label;
	}

	public Nature getNature() {
		return nature;
	}

	public int getIndexDescription() {
		return indexDescription;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
