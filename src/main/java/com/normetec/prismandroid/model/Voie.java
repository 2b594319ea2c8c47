package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Voie proposée par un champ de localisation (route, bretelle, tunnel...) : ce qu'elle permet de
 * saisir (tunnel, PR, adresse) et les couches de la carto vectorielle sur lesquelles elle se
 * localise.
 */
public class Voie implements Serializable {

	private static final long serialVersionUID = -6417007253830925516L;

	private String libelle;
	private boolean tunnel;
	private boolean pr;
	private boolean adresse;
	private String[] couches;
	private String[] complements;

	public Voie(String libelle, boolean tunnel, boolean pr, boolean adresse, String[] couches, String[] complements) {
		this.libelle = libelle;
		this.tunnel = tunnel;
		this.pr = pr;
		this.adresse = adresse;
		// Both arrays are kept as passed and read index by index: complements[i] is the complement
		// of couches[i].
		this.couches = couches;
		this.complements = complements;
	}

	/**
	 * @return vrai si ce libellé de voie désigne un tunnel.
	 */
	public static boolean isTunnel(String libelle) {
		// Tests only the text prefix, ignoring case, and does not look at any instance's tunnel
		// flag. "tunnel nord" gives true, and null gives false.
		return libelle != null && libelle.toUpperCase().startsWith("TUNNEL");
	}

	public String getLibelle() {
		return libelle;
	}

	public boolean isTunnel() {
		return tunnel;
	}

	public boolean isPr() {
		return pr;
	}

	public boolean isAdresse() {
		return adresse;
	}

	/**
	 * @return les noms des couches de la carto vectorielle où se trouvent les routes de cette voie.
	 */
	public String[] getCouches() {
		return couches;
	}

	/**
	 * @return pour chaque couche, le complément de localisation qui la distingue ("" si aucun).
	 */
	public String[] getComplements() {
		return complements;
	}

	/**
	 * Lists display the libelle.
	 */
	@Override
	public String toString() {
		return libelle;
	}
}
