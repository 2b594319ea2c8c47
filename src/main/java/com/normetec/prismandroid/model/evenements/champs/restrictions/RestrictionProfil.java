package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismcentral.beans.Profil;

/**
 * Une restriction de champ s'appliquant plutôt à l'ensemble des champs, et
 * appliquée aux évènements en fonction du user.
 * 
 */
public class RestrictionProfil extends RestrictionAbstrait {

	/***
	 * Code de définition du champ lié à l'affichage.
	 */
	public static final String CHAMP_AFFICHAGE = "affichage";
	
	/***
	 * Valeur du champ affichage déterminant si le champ doit être affiché.
	 */
	private boolean affichage;

	private static final long serialVersionUID = -3241349570938379277L;

	private String[] valeur;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionProfil(RestrictionDefinition rest) {
		super(rest);
		initialisationAffichage(rest);
	}
	
	/**
	 * Initialisation du paramètre affichage à partir de la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	protected void initialisationAffichage(RestrictionDefinition rest) {
		// Defaults to true: without an "affichage" key the field is shown, unlike the event-state
		// restriction.
		affichage = MetierCommun.getBoolean(rest.get(CHAMP_AFFICHAGE), true);
	}
	
	/***
	 * Renvoie le paramètre affichage.
	 * @return le paramètre affichage.
	 */
	public boolean peutAfficherChamp() {
		return affichage;
	}

	/**
	 * Détermine si le profil est accepté par cette restriction.
	 * @param profil le profil concerné.
	 * @return Vrai si le nom du profil est accepté.
	 */
	public boolean accept(Profil profil) {
		if (equal) {
			// Compares the raw profile name exactly; a null profil throws NullPointerException.
			return MetierCommun.getIndiceObjetListe(valeur, profil.getName()) > -1;
		} else {
			return MetierCommun.getIndiceObjetListe(valeur, profil.getName()) == -1;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialisationValeur(String val) {
		valeur = val.split(",");
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		String res = "profil".concat(isEqual() ? "=" : "\u2260");
		StringBuffer sb = new StringBuffer();
		for (String el : this.valeur) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(el);
		}
		res += sb;
		return res;
	}

	/**
	 * Field values are never accepted here; profiles are checked through accept(Profil).
	 */
	@Override
	public boolean accept(ValeurChamp champ) {
		return false;
	}
}
