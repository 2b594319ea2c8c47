/*
 * A serializable user signed in on the device: numeric id, login, last name, first name, profile
 * id and telephone number.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Utilisateur identifié sur l'appareil.
 */
public class Utilisateur implements Serializable {

	private static final long serialVersionUID = 1207464468427717789L;

	private int id;
	private String login;
	private String nom;
	private String prenom;
	private int idProfil;
	private String telephone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public int getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(int idProfil) {
		this.idProfil = idProfil;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}


	@Override
	public String toString() {
		// For example, prenom "Anne" and nom "Roy" give "Anne Roy". With prenom null, only nom is
		// returned, which may itself be null. MetierCommun.getLibelleUtilisateur builds a trimmed
		// label instead and falls back to the login.
		return prenom == null ? nom : prenom + " " + nom;
	}
}
