/*
 * Carries the server's acknowledgement of an alert as one flag. The flag is false until
 * setOk(true) is called, because a boolean field defaults to false.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Accusé de réception d'une alerte.
 */
public class AlerteReponse extends PrismReponse {

	private static final long serialVersionUID = 427054000144875543L;

	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
