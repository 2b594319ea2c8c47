/*
 * Carries a password change: the user's login, the current password and the replacement. All three
 * are plain strings stored as given and null until set.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Changement du mot de passe d'un utilisateur.
 */
public class ChangeMdpRequete extends PrismRequete {

	private static final long serialVersionUID = 3418901647011545625L;

	private String login;
	/**
	 * The old and new passwords are separate fields, and nothing here compares them or validates
	 * the new one.
	 */
	private String ancienMotDePasse;
	private String nouveauMotDePasse;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getAncienMotDePasse() {
		return ancienMotDePasse;
	}

	public void setAncienMotDePasse(String ancienMotDePasse) {
		this.ancienMotDePasse = ancienMotDePasse;
	}

	public String getNouveauMotDePasse() {
		return nouveauMotDePasse;
	}

	public void setNouveauMotDePasse(String nouveauMotDePasse) {
		this.nouveauMotDePasse = nouveauMotDePasse;
	}
}
