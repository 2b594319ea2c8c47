/*
 * Holds the header values, display flags, per-patrol rows and a totals row for a summary of signed
 * patrol entries, and renders them as one HTML table. Each boolean flag decides whether a column
 * appears. toTableHTML checks the same flag for the header, for every patrol row and for the
 * totals row, so all rows keep the same cell count. The patrouilles list and cumul must be set
 * before toTableHTML is called, because it iterates and dereferences them with no null check.
 * toString reports only titre, patrouilles and cumul.
 */
package com.normetec.prismbirtbean;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class SyntheseViseeBean {
	private String titre;
	/**
	 * Has no initializer, so it stays null until setPatrouilles is called; toTableHTML throws a
	 * NullPointerException if it is still null.
	 */
	private ArrayList<SyntheseViseeBeanPatrouille> patrouilles;
	private SyntheseViseeBeanCumul cumul;
	private String nomDelegation;
	private String nomCentre;
	private String libelleVisa;
	private String dateDebut;
	private String dateFin;
	private String arrondissement;
	private String cerd;
	/**
	 * afficheSecteur, afficheDelegation, afficheVisa and afficheHeureFin drive toTableHTML's
	 * optional columns; with these defaults the centre, end-time and visa columns show and the
	 * delegation column does not.
	 */
	private boolean afficheSecteur = true;
	private boolean afficheDelegation = false;
	private boolean afficheVisa = true;
	private boolean afficheHeureFin = true;
	private boolean dureeTexte = true;
	private boolean affichageCumulV2 = true; 
	private Image image;
	/**
	 * Starts as an empty list, so getIdsPatrouilles returns non-null unless a caller passes null
	 * to setIdsPatrouilles.
	 */
	private List<String> idsPatrouilles = new ArrayList<String>();

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}

	public String getArrondissement() {
		return arrondissement;
	}

	public void setArrondissement(String arrondissement) {
		this.arrondissement = arrondissement;
	}

	public String getCerd() {
		return cerd;
	}

	public void setCerd(String cerd) {
		this.cerd = cerd;
	}

	public ArrayList<SyntheseViseeBeanPatrouille> getPatrouilles() {
		return patrouilles;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public void setPatrouilles(ArrayList<SyntheseViseeBeanPatrouille> patrouilles) {
		this.patrouilles = patrouilles;
	}

	public SyntheseViseeBeanCumul getCumul() {
		return cumul;
	}

	public void setCumul(SyntheseViseeBeanCumul cumul) {
		this.cumul = cumul;
	}

	public String getNomDelegation() {
		return nomDelegation;
	}

	public void setNomDelegation(String nomDelegation) {
		this.nomDelegation = nomDelegation;
	}

	public String getNomCentre() {
		return nomCentre;
	}

	public void setNomCentre(String nomCentre) {
		this.nomCentre = nomCentre;
	}

	public String getLibelleVisa() {
		return libelleVisa;
	}

	public void setLibelleVisa(String libelleVisa) {
		this.libelleVisa = libelleVisa;
	}

	public boolean isAfficheSecteur() {
		return afficheSecteur;
	}

	public void setAfficheSecteur(boolean afficheSecteur) {
		this.afficheSecteur = afficheSecteur;
	}
	
	public boolean isAfficheVisa() {
		return afficheVisa;
	}

	public void setAfficheVisa(boolean afficheVisa) {
		this.afficheVisa = afficheVisa;
	}

	public boolean isAfficheHeureFin() {
		return afficheHeureFin;
	}

	public void setAfficheHeureFin(boolean afficheHeureFin) {
		this.afficheHeureFin = afficheHeureFin;
	}

	public boolean isDureeTexte() {
		return dureeTexte;
	}

	public void setDureeTexte(boolean dureeTexte) {
		this.dureeTexte = dureeTexte;
	}

	public boolean isAffichageCumulV2() {
		return affichageCumulV2;
	}

	public void setAffichageCumulV2(boolean affichageCumulV2) {
		this.affichageCumulV2 = affichageCumulV2;
	}

	public boolean isAfficheDelegation() {
		return afficheDelegation;
	}

	public void setAfficheDelegation(boolean afficheDelegation) {
		this.afficheDelegation = afficheDelegation;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public List<String> getIdsPatrouilles() {
		return idsPatrouilles;
	}

	public void setIdsPatrouilles(List<String> idsPatrouilles) {
		this.idsPatrouilles = idsPatrouilles;
	}

	@Override
	public String toString() {
		return "SyntheseViseeBean [titre=" + titre + ", patrouilles=" + patrouilles + ", cumul=" + cumul + "]";
	}

	/**
	 * Builds the table by string concatenation: a header row, one row per patrol in list order,
	 * then a totals row from cumul. Values are inserted as they are, so a null getter result shows
	 * as the text "null" and any markup inside a value passes into the HTML. With the default
	 * flags the header has 9 cells: Date, centre name, Véhicule, Agent, Heure de départ, Heure de
	 * fin, Durée, Km and the visa label.
	 */
	public String toTableHTML() {
		String table = "";
		boolean afficheDelegation = isAfficheDelegation();
		table += "<table width='100%' border='1' align='center'>"
				+ "<tr align='center'>"
				+ "<td><b>Date<b></td>";
		
		// Rebuilds the opening markup from scratch rather than appending, so the delegation header
		// lands right after Date and before the centre column, in the same order as the data
		// cells.
		if (afficheDelegation) {
			table = "<table width='100%' border='1' align='center'>"
					+ "<tr align='center'>"
					+ "<td><b>Date<b></td>"
					+ "<td><b>" + getNomDelegation() + "<b></td>";
		}
		if (isAfficheSecteur()) {
			table += "<td><b>" + getNomCentre() + "<b></td>";
		}
		table += "<td><b>Véhicule<b></td>"; 
		table += "<td><b>Agent<b></td>"; 
		table += "<td><b>Heure de départ<b></td>"; 
		if (isAfficheHeureFin()) {
			table += "<td><b>Heure de fin<b></td>";
		}
		
		table += "<td><b>Durée de l'intervention<b></td>";
		table += "<td><b>Km parcourus<b></td>";		
		if (isAfficheVisa()) {
			table += "<td><b>" + getLibelleVisa() + "<b></td>";
		}
		table += "</tr>";
		// An empty list yields a table with only the header row and the totals row.
		for (SyntheseViseeBeanPatrouille patrouille : getPatrouilles()) {
			table += "<tr align='center'>";
			table += "<td>" + patrouille.getDate() + "</td>";
			// Reads the same flags as the header so each patrol row has exactly as many cells as
			// there are header columns.
			if (isAfficheDelegation()) {
				table += "<td>" + patrouille.getDelegation() + "</td>";
			}
			if (isAfficheSecteur()) {
				table += "<td>" + patrouille.getCerd() + "</td>";
			}
			table += "<td>" + patrouille.getVehicule() + "</td>";
			table += "<td>" + patrouille.getPatrouilleur() + "</td>";
			table += "<td>" + patrouille.getHeureDebut() + "</td>";
			if (isAfficheHeureFin()) {
				table += "<td><b>" + patrouille.getHeureFin() + "<b></td>";
			}
			table += "<td>" + patrouille.getDureeTexte() + "</td>";
			table += "<td>" + patrouille.getLongueur() + "</td>";
			if (isAfficheVisa()) {
				table += "<td>" + patrouille.getVisa() + "</td>";
			}
			table += "</tr>";
		}
		// The cumul row leaves Véhicule, Agent, Heure de départ and Heure de fin empty, so its
		// Durée and Km cells line up under the patrol columns.
		table += "<tr align='center'>";

		// cumul must be non-null here; this row adds the same flag-dependent cells as the header,
		// in the same order.
		table += "<td>" + getCumul().getDate() + "</td>";
		if (isAfficheDelegation()) {
			table += "<td>" + getCumul().getDelegation() + "</td>";
		}
		if (isAfficheSecteur()) {
			table += "<td>" + getCumul().getCerd() + "</td>";
		}
		table += "<td></td>";
		table += "<td></td>";
		table += "<td></td>";
		if (isAfficheHeureFin()) {
			// This blank cell exists only when the end-time column does, keeping the Durée and Km
			// totals aligned with their headers.
			table += "<td></td>";
		}

		table += "<td>" + getCumul().getDureeTexte() + "</td>";
		table += "<td>" + getCumul().getLongueur() + "</td>";
		if (isAfficheVisa()) {
			table += "<td>" + getCumul().getVisa() + "</td>";
		}
		table += "</tr>";

		table += "</table>";
		return table;
	}

}
