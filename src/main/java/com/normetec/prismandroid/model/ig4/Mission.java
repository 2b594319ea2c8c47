/*
 * Mutable data holder for one mission record, filled and read through getters and setters with no
 * validation or conversion. Dates, hours, quantities and distances are kept as raw Strings, so any
 * parsing or formatting falls to callers. The two list fields and the MapDescription are stored
 * and returned by reference, so a caller that changes the list it passed in also changes the
 * mission's contents.
 */
package com.normetec.prismandroid.model.ig4;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActivitePeriode;

import java.util.List;

public class Mission {
	private String centre;
	private String codeMission;
	private String dateDebut;
	private String heureDebut;
	private String dateFin;
	private String heureFin;
	
	private String categorieRoute;

	/**
	 * These three single agent codes are kept apart from the agents list below; setting one never
	 * updates the other, so callers must keep them consistent.
	 */
	private String codeAgent;
	private String codeAgent2;
	private String codeAgent3;
	private String codeMateriel;
	private String quantiteOeuvre;
	private String materiaux1;
	/**
	 * Kept as text, so a value such as "12.5" is not checked to be numeric here.
	 */
	private String kmsParcourus;

	private String id;

	private String codeEvenement;

	/**
	 * Null until setAgents is called; getAgents then returns that same list object, not a copy.
	 */
	private List<Agent> agents;

	private String dureeTache;
	
	/**
	 * Primitive int, so it reads 0 until set and an unset type cannot be told from an explicit 0;
	 * the same holds for support.
	 */
	private int type;

	private String traficRoute;

private int support;
	
	/**
	 * Null until setParametres is called; no default object is created.
	 */
	private MapDescription parametres;
	
	private String natureEvenement;
	private String natureActivite;
	
	/**
	 * Like agents, this list is held by reference and is null until set, so callers should check
	 * for null before iterating.
	 */
	private List<ActivitePeriode> activitesPeriode;

	
	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getCodeMission() {
		return codeMission;
	}

	public void setCodeMission(String codeMission) {
		this.codeMission = codeMission;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(String heureDebut) {
		this.heureDebut = heureDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}

	public String getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(String heureFin) {
		this.heureFin = heureFin;
	}

	public String getCodeAgent() {
		return codeAgent;
	}

	public void setCodeAgent(String codeAgent) {
		this.codeAgent = codeAgent;
	}

	public String getCodeAgent2() {
		return codeAgent2;
	}

	public void setCodeAgent2(String codeAgent2) {
		this.codeAgent2 = codeAgent2;
	}

	public String getCodeAgent3() {
		return codeAgent3;
	}

	public void setCodeAgent3(String codeAgent3) {
		this.codeAgent3 = codeAgent3;
	}

	public String getCodeMateriel() {
		return codeMateriel;
	}

	public void setCodeMateriel(String codeMateriel) {
		this.codeMateriel = codeMateriel;
	}

	public String getQuantiteOeuvre() {
		return quantiteOeuvre;
	}

	public void setQuantiteOeuvre(String quantiteOeuvre) {
		this.quantiteOeuvre = quantiteOeuvre;
	}

	public String getMateriaux1() {
		return materiaux1;
	}

	public void setMateriaux1(String materiaux1) {
		this.materiaux1 = materiaux1;
	}

	public String getKmsParcourus() {
		return kmsParcourus;
	}

	public void setKmsParcourus(String kmsParcourus) {
		this.kmsParcourus = kmsParcourus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDureeTache() {
		return dureeTache;
	}

	public void setDureeTache(String dureeTache) {
		this.dureeTache = dureeTache;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCodeEvenement() {
		return codeEvenement;
	}

	public void setCodeEvenement(String codeEvenement) {
		this.codeEvenement = codeEvenement;
	}

	public List<Agent> getAgents() {
		return agents;
	}

	/**
	 * Assigns the reference as given; passing null clears the field rather than emptying a list.
	 */
	public void setAgents(List<Agent> agents) {
		this.agents = agents;
	}

	public String getCategorieRoute() {
		return categorieRoute;
	}

	public void setCategorieRoute(String categorieRoute) {
		this.categorieRoute = categorieRoute;
	}

	public String getTraficRoute() {
		return traficRoute;
	}

	public void setTraficRoute(String traficRoute) {
		this.traficRoute = traficRoute;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public MapDescription getParametres() {
		return parametres;
	}

	public void setParametres(MapDescription parametres) {
		this.parametres = parametres;
	}

	public String getNatureEvenement() {
		return natureEvenement;
	}

	public void setNatureEvenement(String natureEvenement) {
		this.natureEvenement = natureEvenement;
	}

	public String getNatureActivite() {
		return natureActivite;
	}

	public void setNatureActivite(String natureActivite) {
		this.natureActivite = natureActivite;
	}

	public List<ActivitePeriode> getActivitesPeriode() {
		return activitesPeriode;
	}

	/**
	 * Replaces the stored reference, so later changes to the caller's list show through
	 * getActivitesPeriode.
	 */
	public void setActivitesPeriode(List<ActivitePeriode> activitesPeriode) {
		this.activitesPeriode = activitesPeriode;
	}

}
