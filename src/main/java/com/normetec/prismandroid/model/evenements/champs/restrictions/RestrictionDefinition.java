package com.normetec.prismandroid.model.evenements.champs.restrictions;

import java.util.HashMap;

/**
 * Déclaration d'une restriction telle que le serveur la transmet : nom, code, operateur, valeur et
 * les clés propres à chaque restriction (parametre, vehicule, affichage).
 */
public class RestrictionDefinition extends HashMap<String, String> {

	/**
	 * Keys and values are plain strings; a key the server did not send reads as null.
	 */
	private static final long serialVersionUID = 8869121702785911174L;
}
