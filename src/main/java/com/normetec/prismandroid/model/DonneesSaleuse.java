/*
 * Holds the latest spreader and thermal-probe readings as eleven float fields. Each field starts
 * at NON_DEFINI (-1000) and is set back to it by init(). Readers must treat that value as "no
 * reading" rather than as a measurement. Unlike most model classes here, it is not Serializable.
 */
package com.normetec.prismandroid.model;

/**
 * Dernières mesures de la saleuse et de la thermosonde. La valeur -1000 signifie "non définie".
 */
public class DonneesSaleuse {

	/**
	 * These initializers may use NON_DEFINI although it is declared further down. Static fields
	 * are initialized before any instance exists, so each field starts at -1000.
	 */
	private float temperature = NON_DEFINI;
	private float temperatureAir = NON_DEFINI;
	private float temperatureSol = NON_DEFINI;
	private float temperaturePointRose = NON_DEFINI;
	private float tauxHumidite = NON_DEFINI;
	private float debitSel = NON_DEFINI;
	private float debitSaumure = NON_DEFINI;
	/**
	 * The clutch, blade and width fields are floats too. They therefore share the same -1000
	 * sentinel, and a reader must check for it before using them.
	 */
	private float embrayageSaleuse = NON_DEFINI;
	private float embrayageSaumure = NON_DEFINI;
	private float lameBaissee = NON_DEFINI;
	private float largeurTravail = NON_DEFINI;

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public float getTemperatureAir() {
		return temperatureAir;
	}

	public void setTemperatureAir(float temperatureAir) {
		this.temperatureAir = temperatureAir;
	}

	public float getTemperatureSol() {
		return temperatureSol;
	}

	public void setTemperatureSol(float temperatureSol) {
		this.temperatureSol = temperatureSol;
	}

	public float getTemperaturePointRose() {
		return temperaturePointRose;
	}

	public void setTemperaturePointRose(float temperaturePointRose) {
		this.temperaturePointRose = temperaturePointRose;
	}

	public float getTauxHumidite() {
		return tauxHumidite;
	}

	public void setTauxHumidite(float tauxHumidite) {
		this.tauxHumidite = tauxHumidite;
	}

	public float getDebitSel() {
		return debitSel;
	}

	public void setDebitSel(float debitSel) {
		this.debitSel = debitSel;
	}

	public float getDebitSaumure() {
		return debitSaumure;
	}

	public void setDebitSaumure(float debitSaumure) {
		this.debitSaumure = debitSaumure;
	}

	public float getEmbrayageSaleuse() {
		return embrayageSaleuse;
	}

	public void setEmbrayageSaleuse(float embrayageSaleuse) {
		this.embrayageSaleuse = embrayageSaleuse;
	}

	public float getEmbrayageSaumure() {
		return embrayageSaumure;
	}

	public void setEmbrayageSaumure(float embrayageSaumure) {
		this.embrayageSaumure = embrayageSaumure;
	}

	public float getLameBaissee() {
		return lameBaissee;
	}

	public void setLameBaissee(float lameBaissee) {
		this.lameBaissee = lameBaissee;
	}

	public float getLargeurTravail() {
		return largeurTravail;
	}

	public void setLargeurTravail(float largeurTravail) {
		this.largeurTravail = largeurTravail;
	}


	/** Valeur d'une mesure non définie. */
	public static final float NON_DEFINI = -1000;

	/**
	 * Remet toutes les mesures à "non définie".
	 */
	public void init() {
		// The chained assignments reset all eleven fields. A new field must be added here as well,
		// or it keeps its last reading after a reset.
		temperature = temperatureAir = temperatureSol = temperaturePointRose = tauxHumidite = NON_DEFINI;
		debitSel = debitSaumure = embrayageSaleuse = embrayageSaumure = lameBaissee = largeurTravail = NON_DEFINI;
	}
}
