/*
 * Lists the users and vehicles offered before login. Both lists start empty, so a response with
 * nothing to offer can still be iterated without a null check. The setters replace a list with the
 * caller's list as given.
 */
package com.normetec.prismandroid.model.echanges;

import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;

/**
 * Utilisateurs et véhicules proposés à l'identification.
 */
public class PreInitReponse extends PrismReponse {

	private static final long serialVersionUID = 2674881847091471971L;

	private List<Utilisateur> utilisateurs = new ArrayList<Utilisateur>();
	private List<Vehicule> vehicules = new ArrayList<Vehicule>();

	public List<Utilisateur> getUtilisateurs() {
		return utilisateurs;
	}

	public void setUtilisateurs(List<Utilisateur> utilisateurs) {
		this.utilisateurs = utilisateurs;
	}

	public List<Vehicule> getVehicules() {
		return vehicules;
	}

	public void setVehicules(List<Vehicule> vehicules) {
		this.vehicules = vehicules;
	}
}
