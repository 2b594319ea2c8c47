/*
 * Plain holder of every entered part of an event location, with no rule between its fields.
 * Setters store what they are given, without copying arrays or checking that start and end agree.
 * A new value has null texts, positions and arrays, false flags, and -1 rather than 0 in its PR,
 * abscissa, sensPr and pointParticulier numbers. ChampLocalisation reads and writes it through
 * delegating accessors. Convert.toScoopMetierEvent takes the first x and y entries as the point
 * sent to the Scoop tablet.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.model.Position;

/**
 * Localisation d'un évènement : géométrie (longitude/latitude), positions GPS, axe, commune, PR et abscisses de début et de fin, voie, sens et direction.
 */
public class ValeurChampLocalisation extends ValeurChamp {

	private static final long serialVersionUID = 1529359693612122060L;

	/**
	 * Longitudes, index-paired with the latitudes in y; both are null until set.
	 */
	private float[] x;
	/**
	 * Convert reads y[0] whenever x is non-empty, so y must be at least as long as x.
	 */
	private float[] y;
	private Position positionDebut;
	private Position positionFin;
	private String commune;
	private String axe;
	private String complementLocalisation;
	/**
	 * The PR and abscissa numbers hold -1, rather than 0, until a setter stores a value.
	 */
	private int prDebut = -1;
	private int absPrDebut = -1;
	private int prFin = -1;
	private int absPrFin = -1;
	private String deptDebut;
	private String deptFin;
	private String voie;
	/**
	 * Starts at -1, like the PR numbers.
	 */
	private int sensPr = -1;
	private String direction;
	private String trafic;
	private String categorie;
	/**
	 * False until set, as is accrochage.
	 */
	private boolean localisationParGps;
	/**
	 * Starts at -1.
	 */
	private int pointParticulier = -1;
	private String adresseDebut;
	private String adresseFin;
	private boolean accrochage;

	public float[] getX() {
		return x;
	}

	/**
	 * Stores the caller's array itself, so later writes into it change this value.
	 */
	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}

	public Position getPositionDebut() {
		return positionDebut;
	}

	public void setPositionDebut(Position positionDebut) {
		this.positionDebut = positionDebut;
	}

	public Position getPositionFin() {
		return positionFin;
	}

	public void setPositionFin(Position positionFin) {
		this.positionFin = positionFin;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getComplementLocalisation() {
		return complementLocalisation;
	}

	public void setComplementLocalisation(String complementLocalisation) {
		this.complementLocalisation = complementLocalisation;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getAbsPrDebut() {
		return absPrDebut;
	}

	public void setAbsPrDebut(int absPrDebut) {
		this.absPrDebut = absPrDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbsPrFin() {
		return absPrFin;
	}

	public void setAbsPrFin(int absPrFin) {
		this.absPrFin = absPrFin;
	}

	public String getDeptDebut() {
		return deptDebut;
	}

	public void setDeptDebut(String deptDebut) {
		this.deptDebut = deptDebut;
	}

	public String getDeptFin() {
		return deptFin;
	}

	public void setDeptFin(String deptFin) {
		this.deptFin = deptFin;
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public int getSensPr() {
		return sensPr;
	}

	public void setSensPr(int sensPr) {
		this.sensPr = sensPr;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getTrafic() {
		return trafic;
	}

	public void setTrafic(String trafic) {
		this.trafic = trafic;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public boolean isLocalisationParGps() {
		return localisationParGps;
	}

	public void setLocalisationParGps(boolean localisationParGps) {
		this.localisationParGps = localisationParGps;
	}

	public int getPointParticulier() {
		return pointParticulier;
	}

	public void setPointParticulier(int pointParticulier) {
		this.pointParticulier = pointParticulier;
	}

	public String getAdresseDebut() {
		return adresseDebut;
	}

	public void setAdresseDebut(String adresseDebut) {
		this.adresseDebut = adresseDebut;
	}

	public String getAdresseFin() {
		return adresseFin;
	}

	public void setAdresseFin(String adresseFin) {
		this.adresseFin = adresseFin;
	}

	public boolean isAccrochage() {
		return accrochage;
	}

	public void setAccrochage(boolean accrochage) {
		this.accrochage = accrochage;
	}
}
