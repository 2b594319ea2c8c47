/*
 * Acknowledges that a bulletin was saved through a single flag, which stays false unless
 * setOk(true) is called.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Accusé d'enregistrement du bulletin.
 */
public class EnregBulletinReponse extends PrismReponse {

	private static final long serialVersionUID = 74301973233306974L;

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
