/*
 * Describes one on-call period of a user with its type, start and end dates, delegation and
 * centre, and is serializable with a fixed version identifier.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Date;

import com.normetec.prismandroid.model.Utilisateur;

/**
 * Astreinte d'un agent sur une période, pour une délégation et un centre.
 */
public class Astreinte implements Serializable {

	/**
	 * Java serialization uses this identifier; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 3403751014439671387L;

	private Utilisateur user;
	private String typeAstreinte;
	/**
	 * The Date objects are stored and returned by reference, so changing one from outside changes
	 * this period; nothing keeps dateDebut before dateFin.
	 */
	private Date dateDebut;
	private Date dateFin;
	private String delegation;
	private String centre;

	public Utilisateur getUser() {
		return user;
	}

	public void setUser(Utilisateur user) {
		this.user = user;
	}

	public String getTypeAstreinte() {
		return typeAstreinte;
	}

	public void setTypeAstreinte(String typeAstreinte) {
		this.typeAstreinte = typeAstreinte;
	}

	public Date getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(Date dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Date getDateFin() {
		return dateFin;
	}

	public void setDateFin(Date dateFin) {
		this.dateFin = dateFin;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}
}
