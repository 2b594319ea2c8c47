/*
 * Checks the count of one vehicle type in a vehicles-involved value against an integer from the
 * declaration. The parent constructor sets the name, code and operator and parses the count
 * through initialisationValeur. This constructor then reads "vehicule", which chooses the getter
 * that accept compares. In equality mode accept returns false when the chosen count differs from
 * the expected one. In the other mode it returns false when they match.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

/**
 * Une restriction de champ portant sur le nombre d'un type de véhicules en cause.
 * 
 */
public class RestrictionVehiculesEnCause extends RestrictionAbstrait implements ConstantesPrismCommun {

	private static final long serialVersionUID = -7233496690162536889L;

	private String vehicule;

	private int valeur;

	/**
	 * Constructeur basé sur la déclaration de restriction.
	 * @param rest la déclaration de restriction.
	 */
	public RestrictionVehiculesEnCause(RestrictionDefinition rest) {
		super(rest);
		// Runs after super, so the count is already parsed when the vehicle type is read from the
		// declaration's "vehicule" entry.
		initialisationRestrictionDefinition(rest);
	}

	/**
	 * Initialisation à partir de la déclaration de la restriction.
	 * @param rest la déclaration de restriction.
	 */
	public void initialisationRestrictionDefinition(RestrictionDefinition rest) {
		vehicule = rest.get("vehicule");
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept(ValeurChamp vc) {
		ValeurChampVehiculeEnCause valeurChamp = (ValeurChampVehiculeEnCause) vc;
		// At most one branch can match, because vehicule equals at most one name; note that "tc"
		// is compared with getVtc. Example: vehicule "pl", valeur 2, getPl() 3 returns false in
		// equality mode and true in the other mode.
		if (isEqual()) {
			// Le champ doit contenir la valeur
			if (vehicule.equals("vl") && valeurChamp.getVl() != valeur) {
				return false;
			} else if (vehicule.equals("pl") && valeurChamp.getPl() != valeur) {
				return false;
			} else if (vehicule.equals("tc") && valeurChamp.getVtc() != valeur) {
				return false;
			} else if (vehicule.equals("autres") && valeurChamp.getAutres() != valeur) {
				return false;
			} else if (vehicule.equals("tmd") && valeurChamp.getTmd() != valeur) {
				return false;
			} else if (vehicule.equals("velo") && valeurChamp.getVelo() != valeur) {
				return false;
			} else if (vehicule.equals("moto") && valeurChamp.getMoto() != valeur) {
				return false;
			} else if (vehicule.equals("campingCar") && valeurChamp.getCampingCar() != valeur) {
				return false;
			} else if (vehicule.equals("deuxRoues") && valeurChamp.getDeuxRoues() != valeur) {
				return false;
			} else if (vehicule.equals("caravane") && valeurChamp.getCaravane() != valeur) {
				return false;
			} else if (vehicule.equals("train") && valeurChamp.getTrain() != valeur) {
				return false;
			} else if (vehicule.equals("tramway") && valeurChamp.getTramway() != valeur) {
				return false;
			} else if (vehicule.equals("enginAgricole") && valeurChamp.getEnginAgricole() != valeur) {
				return false;
			}
		} else {
			// Le champ ne doit pas contenir la valeur
			if (vehicule.equals("vl") && valeurChamp.getVl() == valeur) {
				return false;
			} else if (vehicule.equals("pl") && valeurChamp.getPl() == valeur) {
				return false;
			} else if (vehicule.equals("tc") && valeurChamp.getVtc() == valeur) {
				return false;
			} else if (vehicule.equals("autres") && valeurChamp.getAutres() == valeur) {
				return false;
			} else if (vehicule.equals("tmd") && valeurChamp.getTmd() == valeur) {
				return false;
			} else if (vehicule.equals("velo") && valeurChamp.getVelo() == valeur) {
				return false;
			} else if (vehicule.equals("moto") && valeurChamp.getMoto() == valeur) {
				return false;
			} else if (vehicule.equals("campingCar") && valeurChamp.getCampingCar() == valeur) {
				return false;
			} else if (vehicule.equals("deuxRoues") && valeurChamp.getDeuxRoues() == valeur) {
				return false;
			} else if (vehicule.equals("caravane") && valeurChamp.getCaravane() == valeur) {
				return false;
			} else if (vehicule.equals("train") && valeurChamp.getTrain() == valeur) {
				return false;
			} else if (vehicule.equals("tramway") && valeurChamp.getTramway() == valeur) {
				return false;
			} else if (vehicule.equals("enginAgricole") && valeurChamp.getEnginAgricole() == valeur) {
				return false;
			}
		}
		// Reached when the compared count passed, or when vehicule named none of the listed types,
		// in which case every value is accepted in both modes.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialisationValeur(String val) {
		try {
			// A non-numeric value such as "deux" throws NumberFormatException, which is caught
			// below. So does a null value.
			valeur = Integer.parseInt(val);
		} catch (Exception e) {
			// With -1, equality mode accepts only a count of -1, and the other mode rejects only
			// that count.
			valeur = -1;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// For example, nomChamp "vehicules", vehicule "pl", valeur 2 in equality mode gives
		// "vehicules-pl=2"; otherwise the not-equal sign replaces "=".
		return nomChamp + "-" + vehicule + (isEqual() ? "=" : "\u2260") + valeur;
	}
}
