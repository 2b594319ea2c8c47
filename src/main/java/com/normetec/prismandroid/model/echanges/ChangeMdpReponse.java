/*
 * Carries the result of a password change. ok is false unless it is set, and message holds
 * whatever text the sender put there, or null.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Résultat du changement de mot de passe.
 */
public class ChangeMdpReponse extends PrismReponse {

	private static final long serialVersionUID = 582709563531343428L;

	private boolean ok;
	private String message;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
