/*
 * Location field that joins its definition to its current ValeurChampLocalisation. The definition
 * is the offered voies, départements, accrochages and caractéristiques lists, the geometry type
 * and the direction display flag. Every accessor from getX down reads or writes that value at call
 * time, so once setValeurChamp swaps in a saved value, the same getters show the saved location.
 * The definition lists are changed in place through their getters; only voies can be replaced as a
 * whole. The delegating accessors add no check: defaults and ranges are those of
 * ValeurChampLocalisation.
 */
package com.normetec.prismandroid.model.evenements.champs;

import java.util.ArrayList;
import java.util.List;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

/**
 * Champ de localisation d'une nature : sa définition (voies proposées, départements, accrochages,
 * caractéristiques, type ponctuel ou linéaire, affichage du sens) et sa valeur, dont il expose
 * directement les accesseurs.
 */
public class ChampLocalisation extends Champ {

	private static final long serialVersionUID = -4127360416911553382L;

	/**
	 * Unlike the other definition lists, this one can be replaced; setVoies keeps the caller's
	 * list itself, so the caller's later changes show here.
	 */
	private List<Voie> voies = new ArrayList<Voie>();
	private List<String> departements = new ArrayList<String>();
	private List<String> accrochages = new ArrayList<String>();
	private List<String> caracteristiques = new ArrayList<String>();
	/** "ponctuel", "linéaire" ou "linéaireComplexe". */
	private String type = "ponctuel";
	private boolean affichageSens;
	/**
	 * Created with the field, so the delegating accessors work before any saved value is loaded.
	 * setValeurChamp replaces it.
	 */
	private ValeurChampLocalisation valeur = new ValeurChampLocalisation();

	public List<Voie> getVoies() {
		return voies;
	}

	public void setVoies(List<Voie> voies) {
		this.voies = voies;
	}

	public List<String> getDepartements() {
		return departements;
	}

	public List<String> getAccrochages() {
		return accrochages;
	}

	public List<String> getCaracteristiques() {
		return caracteristiques;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAffichageSens() {
		return affichageSens;
	}

	public void setAffichageSens(boolean affichageSens) {
		this.affichageSens = affichageSens;
	}

	@Override
	public ValeurChampLocalisation getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// Anything other than a ValeurChampLocalisation throws ClassCastException. The new value
		// keeps its own nomChamp, because setNom is not called here.
		this.valeur = (ValeurChampLocalisation) valeur;
	}

	/**
	 * Longitudes, paired by index with the latitudes of getY. Convert.toScoopMetierEvent takes
	 * x[0] and y[0] as the event's point whenever x is non-empty, so y must then hold at least one
	 * entry.
	 */
	public float[] getX() {
		return valeur.getX();
	}

	public void setX(float[] x) {
		valeur.setX(x);
	}

	public float[] getY() {
		return valeur.getY();
	}

	public void setY(float[] y) {
		valeur.setY(y);
	}

	public Position getPositionDebut() {
		return valeur.getPositionDebut();
	}

	public void setPositionDebut(Position positionDebut) {
		valeur.setPositionDebut(positionDebut);
	}

	public Position getPositionFin() {
		return valeur.getPositionFin();
	}

	public void setPositionFin(Position positionFin) {
		valeur.setPositionFin(positionFin);
	}

	/**
	 * There is only a setter here; the commune is read through getValeurChamp().getCommune().
	 */
	public void setCommune(String commune) {
		valeur.setCommune(commune);
	}

	public String getAxe() {
		return valeur.getAxe();
	}

	public void setAxe(String axe) {
		valeur.setAxe(axe);
	}

	public String getComplementLocalisation() {
		return valeur.getComplementLocalisation();
	}

	public void setComplementLocalisation(String complementLocalisation) {
		valeur.setComplementLocalisation(complementLocalisation);
	}

	/**
	 * The PR and abscissa numbers start at -1 in a new value, not at 0.
	 */
	public int getPrDebut() {
		return valeur.getPrDebut();
	}

	public void setPrDebut(int prDebut) {
		valeur.setPrDebut(prDebut);
	}

	public int getAbsPrDebut() {
		return valeur.getAbsPrDebut();
	}

	public void setAbsPrDebut(int absPrDebut) {
		valeur.setAbsPrDebut(absPrDebut);
	}

	public int getPrFin() {
		return valeur.getPrFin();
	}

	public void setPrFin(int prFin) {
		valeur.setPrFin(prFin);
	}

	public int getAbsPrFin() {
		return valeur.getAbsPrFin();
	}

	public void setAbsPrFin(int absPrFin) {
		valeur.setAbsPrFin(absPrFin);
	}

	public String getDeptDebut() {
		return valeur.getDeptDebut();
	}

	public void setDeptDebut(String deptDebut) {
		valeur.setDeptDebut(deptDebut);
	}

	public String getDeptFin() {
		return valeur.getDeptFin();
	}

	public void setDeptFin(String deptFin) {
		valeur.setDeptFin(deptFin);
	}

	public String getVoie() {
		return valeur.getVoie();
	}

	public void setVoie(String voie) {
		valeur.setVoie(voie);
	}

	/**
	 * sensPr also starts at -1.
	 */
	public int getSensPr() {
		return valeur.getSensPr();
	}

	public void setSensPr(int sensPr) {
		valeur.setSensPr(sensPr);
	}

	public String getDirection() {
		return valeur.getDirection();
	}

	public void setDirection(String direction) {
		valeur.setDirection(direction);
	}

	public String getTrafic() {
		return valeur.getTrafic();
	}

	public void setTrafic(String trafic) {
		valeur.setTrafic(trafic);
	}

	public String getCategorie() {
		return valeur.getCategorie();
	}

	public void setCategorie(String categorie) {
		valeur.setCategorie(categorie);
	}

	/**
	 * Reads isLocalisationParGps of the value, which is false until set.
	 */
	public boolean getLocalisationParGps() {
		return valeur.isLocalisationParGps();
	}

	public void setLocalisationParGps(boolean localisationParGps) {
		valeur.setLocalisationParGps(localisationParGps);
	}

	/**
	 * Starts at -1 in a new value.
	 */
	public int getPointParticulier() {
		return valeur.getPointParticulier();
	}

	public void setPointParticulier(int pointParticulier) {
		valeur.setPointParticulier(pointParticulier);
	}

	public String getAdresseDebut() {
		return valeur.getAdresseDebut();
	}

	public void setAdresseDebut(String adresseDebut) {
		valeur.setAdresseDebut(adresseDebut);
	}

	public String getAdresseFin() {
		return valeur.getAdresseFin();
	}

	public void setAdresseFin(String adresseFin) {
		valeur.setAdresseFin(adresseFin);
	}

	public boolean isAccrochage() {
		return valeur.isAccrochage();
	}

	public void setAccrochage(boolean accrochage) {
		valeur.setAccrochage(accrochage);
	}
}
