/*
 * Returns the outcome of a login: a success flag, a message, and the user with their profile,
 * vehicle, delegation, centre, business modules and circuits. Every member is a plain field that
 * the sender fills and the receiver reads. Nothing in the class ties the flag to the other fields,
 * so a reader must test isAuthentifie before relying on the user data.
 */
package com.normetec.prismandroid.model.echanges;

import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.beans.Profil;

/**
 * Résultat de l'identification : l'utilisateur, son profil, son secteur, ses modules métier et les circuits, ou le message d'erreur.
 */
public class AuthentificationReponse extends PrismReponse {

	private static final long serialVersionUID = 3728366457441735172L;

	/**
	 * False by default, so a response whose flag was never set reads as a failed login.
	 */
	private boolean authentifie;
	private String message;
	private Utilisateur utilisateur;
	private Profil profil;
	private Vehicule vehicule;
	private Delegation delegation;
	private Centre centre;
	/**
	 * Both lists start empty rather than null, so a response that carries no modules or circuits
	 * can still be iterated without a null check. The setters store the caller's list as given,
	 * and passing null removes that guarantee.
	 */
	private List<ModuleMetier> modulesMetier = new ArrayList<ModuleMetier>();
	private List<Circuit> circuits = new ArrayList<Circuit>();

	public boolean isAuthentifie() {
		return authentifie;
	}

	public void setAuthentifie(boolean authentifie) {
		this.authentifie = authentifie;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	public Profil getProfil() {
		return profil;
	}

	public void setProfil(Profil profil) {
		this.profil = profil;
	}

	public Vehicule getVehicule() {
		return vehicule;
	}

	public void setVehicule(Vehicule vehicule) {
		this.vehicule = vehicule;
	}

	public Delegation getDelegation() {
		return delegation;
	}

	public void setDelegation(Delegation delegation) {
		this.delegation = delegation;
	}

	public Centre getCentre() {
		return centre;
	}

	public void setCentre(Centre centre) {
		this.centre = centre;
	}

	public List<ModuleMetier> getModulesMetier() {
		return modulesMetier;
	}

	public void setModulesMetier(List<ModuleMetier> modulesMetier) {
		this.modulesMetier = modulesMetier;
	}

	public List<Circuit> getCircuits() {
		return circuits;
	}

	public void setCircuits(List<Circuit> circuits) {
		this.circuits = circuits;
	}
}
