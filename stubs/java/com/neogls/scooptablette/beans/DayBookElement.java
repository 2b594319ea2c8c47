package com.neogls.scooptablette.beans;

import java.io.Serializable;

/**
 * Stand-in de la bibliothèque de la tablette Scoop : une ligne de la main courante affichée par la tablette.
 */
public class DayBookElement implements Serializable {

	private static final long serialVersionUID = 1366160558251798061L;

	private long date;
	private String texte;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getTexte() {
		return texte;
	}

	public void setTexte(String texte) {
		this.texte = texte;
	}


	public DayBookElement(long date, String texte) {
		this.date = date;
		this.texte = texte;
	}
}
