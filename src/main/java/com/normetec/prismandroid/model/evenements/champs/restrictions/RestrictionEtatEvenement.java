package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

/**
 * Une restriction de champ s'appliquant plutôt à l'ensemble des champs, et
 * appliquée aux évènements en fonction de leur état.
 * 
 */
public class RestrictionEtatEvenement extends RestrictionAbstrait {

	/***
	 * Code de définition du champ lié à l'affichage.
	 */
	public static final String CHAMP_AFFICHAGE = "affichage";
	
	/***
	 * Valeur du champ affichage déterminant si le champ doit être affiché.
	 */
	private boolean affichage;

	/***
	 * Nom standard de l'état "création".
	 */
	public static final String ETAT_CREATION = "création";
	
	/***
	 * Nom standard de l'état "programmation".
	 */
	public static final String ETAT_PROGRAMMATION = "programmation";
	
	/***
	 * Nom standard de l'état "modification".
	 */
	public static final String ETAT_MODIFICATION = "modification";
	
	/***
	 * Nom standard de l'état "fin".
	 */
	public static final String ETAT_FIN = "cloture";
	
	private static final long serialVersionUID = -3241349570938379277L;

	private String[] valeur;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionEtatEvenement(RestrictionDefinition rest) {
		super(rest);
		// Must follow super(rest): the affichage key is read only after the common fields are set.
		initialisationAffichage(rest);
	}
	
	/**
	 * Initialisation du paramètre affichage à partir de la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	protected void initialisationAffichage(RestrictionDefinition rest) {
		// Defaults to false, unlike RestrictionProfil which defaults to true.
		affichage = MetierCommun.getBoolean(rest.get(CHAMP_AFFICHAGE), false);
	}
	
	/***
	 * Renvoie le paramètre affichage.
	 * @return le paramètre affichage.
	 */
	public boolean peutAfficherChamp() {
		return affichage;
	}
	
	/**
	 * Order matters: a finished event is "cloture" even at version 1; version 1 or below is
	 * "création" before the programmed check.
	 */
	private String getEtatEvenement(Evenement evenement) {
		if (evenement!=null) {
			if (evenement.isTermine()) {
				return ETAT_FIN;
			} else {
				if (evenement.getNumVersion() <= 1) {
					return ETAT_CREATION;
				} else {
					if (evenement.isProgramme()) {
						return ETAT_PROGRAMMATION;
					} else {
						return ETAT_MODIFICATION;
					}
				}
			}
		}
		// A null event gives the empty string, which matches only if the list holds an empty
		// entry, e.g. from a trailing comma.
		return "";
	}
	
	/**
	 * Détermine si l'évènement est accepté par cette restriction selon son état.
	 * @param evenement l'évènement concerné.
	 * @return Vrai si l'état de l'évènement est accepté.
	 */
	public boolean accept(Evenement evenement) {
		String etatEvenement = getEtatEvenement(evenement);
		if (equal) {
			// Matches against the raw split, so spaces around commas make "fin, création" fail for
			// " création".
			return MetierCommun.getIndiceObjetListe(valeur, etatEvenement) > -1;
		} else {
			return MetierCommun.getIndiceObjetListe(valeur, etatEvenement) == -1;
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
		String res = "etat".concat(isEqual() ? "=" : "\u2260");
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
	 * Field values are never accepted here; this restriction is evaluated through
	 * accept(Evenement).
	 */
	@Override
	public boolean accept(ValeurChamp valeur) {
		return false;
	}
}
