package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * Réponse du serveur central, sérialisée dans l'entrée "fichier" d'un zip.
 */
public abstract class PrismReponse implements Serializable {

	/**
	 * Every response subclass carries its own serialVersionUID. It must match on both sides, or
	 * reading throws InvalidClassException.
	 */
	private static final long serialVersionUID = 4557106233170066524L;
}
