/*
 * Returns what a vehicle needs to start its service: the log it works in, the event natures and
 * their shortcuts, the sensitive zones, the on-call staff and key/value configuration. Every
 * collection starts empty, so a field the sender never fills still reads as an empty list or map
 * rather than null.
 */
package com.normetec.prismandroid.model.echanges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismcentral.beans.Astreinte;

/**
 * Données du service : la main courante ouverte, les natures d'évènements, les zones sensibles, les astreintes et la configuration.
 */
public class InitReponse extends PrismReponse {

	private static final long serialVersionUID = 1370563558274579286L;

	/**
	 * The only member that is not a collection, so it is null unless the sender sets it.
	 */
	private MainCourante mainCourante;
	private List<Nature> natures = new ArrayList<Nature>();
	/**
	 * Each shortcut holds a reference to a Nature. When this response is serialized as one object
	 * graph, Java serialization writes a shared Nature only once, so after reading, a shortcut and
	 * the natures list can refer to the same instance.
	 */
	private List<RaccourciNature> raccourcis = new ArrayList<RaccourciNature>();
	private List<ZoneSensible> zonesSensibles = new ArrayList<ZoneSensible>();
	private List<Astreinte> astreintes = new ArrayList<Astreinte>();
	/**
	 * Typed as HashMap rather than Map, so the setter accepts only a HashMap or a subclass, which
	 * keeps the field serializable.
	 */
	private HashMap<String, String> configuration = new HashMap<String, String>();

	public MainCourante getMainCourante() {
		return mainCourante;
	}

	public void setMainCourante(MainCourante mainCourante) {
		this.mainCourante = mainCourante;
	}

	public List<Nature> getNatures() {
		return natures;
	}

	public void setNatures(List<Nature> natures) {
		this.natures = natures;
	}

	public List<RaccourciNature> getRaccourcis() {
		return raccourcis;
	}

	public void setRaccourcis(List<RaccourciNature> raccourcis) {
		this.raccourcis = raccourcis;
	}

	public List<ZoneSensible> getZonesSensibles() {
		return zonesSensibles;
	}

	public void setZonesSensibles(List<ZoneSensible> zonesSensibles) {
		this.zonesSensibles = zonesSensibles;
	}

	public List<Astreinte> getAstreintes() {
		return astreintes;
	}

	public void setAstreintes(List<Astreinte> astreintes) {
		this.astreintes = astreintes;
	}

	public HashMap<String, String> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(HashMap<String, String> configuration) {
		this.configuration = configuration;
	}
}
