/*
 * Plain data holder for one record with nine String fields, each read and written only through its
 * own getter and setter. There are no validation, defaults or derived values, so every field is
 * null until it is set.
 */
package com.normetec.prismandroid.model.ig4;

public class Agent {
	/**
	 * Setters store whatever they are given, including null or empty strings. Nothing ties
	 * departBase, departIntervention, departSite, arriveeSite and retourBase together, so keeping
	 * them consistent is left to callers.
	 */
	private String nom;
	private String code;
	private String departBase;
	private String departIntervention;
	private String departSite;
	private String arriveeSite;

	private String retourBase;

	private String modalite;
	private String rythme;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDepartBase() {
		return departBase;
	}

	public void setDepartBase(String departBase) {
		this.departBase = departBase;
	}

	public String getDepartIntervention() {
		return departIntervention;
	}

	public void setDepartIntervention(String departIntervention) {
		this.departIntervention = departIntervention;
	}

	public String getArriveeSite() {
		return arriveeSite;
	}

	public void setArriveeSite(String arriveeSite) {
		this.arriveeSite = arriveeSite;
	}

	public String getDepartSite() {
		return departSite;
	}

	public void setDepartSite(String departSite) {
		this.departSite = departSite;
	}

	public String getRetourBase() {
		return retourBase;
	}

	public void setRetourBase(String retourBase) {
		this.retourBase = retourBase;
	}

	public String getModalite() {
		return modalite;
	}

	public void setModalite(String modalite) {
		this.modalite = modalite;
	}

	public String getRythme() {
		return rythme;
	}

	public void setRythme(String rythme) {
		this.rythme = rythme;
	}

}
