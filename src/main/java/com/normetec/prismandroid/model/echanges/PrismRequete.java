package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * Requête envoyée au serveur central, sérialisée dans l'entrée "fichier" d'un zip.
 */
public abstract class PrismRequete implements Serializable {

	/**
	 * Every request subclass carries its own serialVersionUID. It must match on both sides, or
	 * reading throws InvalidClassException.
	 */
	private static final long serialVersionUID = -8004853263581570871L;
}
