package com.normetec.prismandroid.model.evenements.champs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

/**
 * Définition d'un champ de la fiche d'une nature d'évènement, avec sa valeur courante et les
 * restrictions qui décident de son affichage.
 */
public abstract class Champ implements Serializable {

	private static final long serialVersionUID = -2675331519384730271L;

	private String nom;
	private String libelle;
	private boolean obligatoire;
	/**
	 * Live list handed out by getRestrictions; callers add to it in place, and no copy is made.
	 */
	private List<Restriction> restrictions = new ArrayList<Restriction>();

	public String getNom() {
		return nom;
	}

	/**
	 * Nomme le champ et sa valeur, qui lui est rattachée par ce nom.
	 */
	public void setNom(String nom) {
		this.nom = nom;
		// The value may be null, since setValeurChamp accepts any value. setValeurChamp does not
		// rename, so a value installed after setNom keeps its own nomChamp.
		if (getValeurChamp() != null) {
			getValeurChamp().setNomChamp(nom);
		}
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public boolean estObligatoire() {
		return obligatoire;
	}

	public void setObligatoire(boolean obligatoire) {
		this.obligatoire = obligatoire;
	}

	public List<Restriction> getRestrictions() {
		return restrictions;
	}

	/**
	 * Subclasses narrow the return type to their own kind of value.
	 */
	public abstract ValeurChamp getValeurChamp();

	/**
	 * Remplace la valeur du champ, par exemple par celle d'un évènement enregistré.
	 */
	public abstract void setValeurChamp(ValeurChamp valeur);
}
