package com.normetec.prismandroid.model.evenements;

/**
 * Case de la grille de choix d'une nature : une nature ou un raccourci vers une de ses
 * descriptions.
 */
public interface NatureOuRaccourci {

	/**
	 * Text of the grid cell. A Nature gives its libelle, and a RaccourciNature gives its own
	 * label.
	 */
	String getLabel();
}
