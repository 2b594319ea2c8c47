package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.io.Serializable;

/**
 * Restriction s'appliquant à un champ de la définition de champ.
 * La méthode {@link #accept(ValeurChamp)} sera appelée
 * pour déterminer si la valeur doit être appliquée à la définition de champ.
 */
public abstract class Restriction implements Serializable {

	/**
	 * Serialized form of every restriction; subclasses add their own fields on top of code,
	 * nomChamp and equal.
	 */
	private static final long serialVersionUID = -3741761944242044509L;
	
	/**
	 * Code de la restriction.
	 */
	protected String code;
	
	/**
	 * Champ sur lequel porte la restriction.
	 */
	protected String nomChamp;
	
	/**
	 * Vrai si la restriction est une restriction d'égalité.
	 */
	protected boolean equal;

	/**
	 * @return Code de la restriction.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code Code de la restriction.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return Champ sur lequel porte la restriction.
	 */
	public String getNomChamp() {
		return nomChamp;
	}

	/**
	 * @param nomChamp Champ sur lequel porte la restriction.
	 */
	public void setNomChamp(String nomChamp) {
		this.nomChamp = nomChamp;
	}

	/**
	 * @return Vrai si la restriction est une restriction d'égalité.
	 */
	public boolean isEqual() {
		// When false, subclasses invert their membership test, so accept means "value is not in
		// the list".
		return equal;
	}

	/**
	 * @param equal Vrai si la restriction est une restriction d'égalité.
	 */
	public void setEqual(boolean equal) {
		this.equal = equal;
	}
	
	/**
	 * Détermine si la valeur est applicable par cette restriction.
	 * @param valeur la valeur du champ concerné par la restriction.
	 * @return Vrai si la valeur est applicable par cette restriction.
	 */
	public abstract boolean accept(ValeurChamp valeur);

	/**
	 * Renvoie une description textuelle de la restriction.
	 */
	@Override
	public abstract String toString();
}
