/*
 * Counts of vehicles involved in an event, one int per vehicle type, each with a getter and a
 * setter. Every count starts at 0. The setters store the given number unchecked, so negative or
 * very large values are kept as they are. No method here sums the counts.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Nombre de véhicules en cause, par type de véhicule.
 */
public class ValeurChampVehiculeEnCause extends ValeurChamp {

	private static final long serialVersionUID = 4017563278663770870L;

	/**
	 * All thirteen counts default to 0, so a type never set reads as zero vehicles.
	 */
	private int vl;
	private int pl;
	private int vtc;
	private int autres;
	private int tmd;
	private int velo;
	private int moto;
	private int campingCar;
	private int deuxRoues;
	private int caravane;
	private int train;
	private int tramway;
	private int enginAgricole;

	public int getVl() {
		return vl;
	}

	public void setVl(int vl) {
		this.vl = vl;
	}

	public int getPl() {
		return pl;
	}

	public void setPl(int pl) {
		this.pl = pl;
	}

	public int getVtc() {
		return vtc;
	}

	public void setVtc(int vtc) {
		this.vtc = vtc;
	}

	public int getAutres() {
		return autres;
	}

	/**
	 * autres is a single count like the others, not a list.
	 */
	public void setAutres(int autres) {
		this.autres = autres;
	}

	public int getTmd() {
		return tmd;
	}

	public void setTmd(int tmd) {
		this.tmd = tmd;
	}

	public int getVelo() {
		return velo;
	}

	public void setVelo(int velo) {
		this.velo = velo;
	}

	public int getMoto() {
		return moto;
	}

	public void setMoto(int moto) {
		this.moto = moto;
	}

	public int getCampingCar() {
		return campingCar;
	}

	public void setCampingCar(int campingCar) {
		this.campingCar = campingCar;
	}

	public int getDeuxRoues() {
		return deuxRoues;
	}

	public void setDeuxRoues(int deuxRoues) {
		this.deuxRoues = deuxRoues;
	}

	public int getCaravane() {
		return caravane;
	}

	public void setCaravane(int caravane) {
		this.caravane = caravane;
	}

	public int getTrain() {
		return train;
	}

	public void setTrain(int train) {
		this.train = train;
	}

	public int getTramway() {
		return tramway;
	}

	public void setTramway(int tramway) {
		this.tramway = tramway;
	}

	public int getEnginAgricole() {
		return enginAgricole;
	}

	public void setEnginAgricole(int enginAgricole) {
		this.enginAgricole = enginAgricole;
	}
}
