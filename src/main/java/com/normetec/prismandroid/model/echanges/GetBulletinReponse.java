/*
 * Returns a delegation's bulletin as one string, stored as given and null until setBulletin is
 * called.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Bulletin de viabilité hivernale d'une délégation.
 */
public class GetBulletinReponse extends PrismReponse {

	private static final long serialVersionUID = 3107265887883541489L;

	private String bulletin;

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
}
