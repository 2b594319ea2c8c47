/*
 * Single-choice field: the offered entries sit in valeurs and the chosen one in a
 * ValeurChampCollectionChoixUnique. The constructor names both at once, because Champ.setNom
 * forwards the name to the value the field initializer has already created.
 */
package com.normetec.prismandroid.model.evenements.champs;

import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

/**
 * Champ à choix unique dans une liste de valeurs.
 */
public class ChampDropListe extends Champ {

	private static final long serialVersionUID = 3318851209846125706L;

	private List<String> valeurs = new ArrayList<String>();
	private ValeurChampCollectionChoixUnique valeur = new ValeurChampCollectionChoixUnique();

	public ChampDropListe(String nom) {
		setNom(nom);
	}

	public List<String> getValeurs() {
		return valeurs;
	}

	@Override
	public ValeurChampCollectionChoixUnique getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// Any other ValeurChamp subtype throws ClassCastException here.
		this.valeur = (ValeurChampCollectionChoixUnique) valeur;
	}
}
