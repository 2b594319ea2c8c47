/*
 * Asks for a log's entries by sending the whole MainCourante object rather than an id. Because the
 * request is serialized, that object must itself be serializable.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;

/**
 * Demande des entrées d'une main courante.
 */
public class MainCouranteRequete extends PrismRequete {

	private static final long serialVersionUID = 3660676283039648875L;

	private MainCourante mc;

	public MainCourante getMc() {
		return mc;
	}

	public void setMc(MainCourante mc) {
		this.mc = mc;
	}
}
