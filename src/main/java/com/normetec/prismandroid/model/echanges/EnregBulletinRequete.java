/*
 * Carries a bulletin to save: the delegation as a string rather than a Delegation object, and the
 * bulletin text itself, both stored as given.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Enregistrement du bulletin de viabilité hivernale d'une délégation.
 */
public class EnregBulletinRequete extends PrismRequete {

	private static final long serialVersionUID = 1821739568034412515L;

	private String delegation;
	private String bulletin;

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
}
