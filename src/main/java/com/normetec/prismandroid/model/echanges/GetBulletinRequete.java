package com.normetec.prismandroid.model.echanges;

/**
 * Demande du bulletin de viabilité hivernale d'une délégation.
 */
public class GetBulletinRequete extends PrismRequete {

	private static final long serialVersionUID = 1309505967106091884L;

	/**
	 * Same delegation key as in EnregBulletinRequete.
	 */
	private String delegation;

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
}
