package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Centre;

/**
 * Centre de l'utilisateur quand il n'est rattaché à aucun centre.
 */
public class AucunCentre extends Centre {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = -1953207311946582853L;

	public AucunCentre() {
		super("");
	}
}
