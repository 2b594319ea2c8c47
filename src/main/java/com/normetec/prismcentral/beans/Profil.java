/*
 * Holds a rights profile: an integer id, a name and a list of integer rights codes, serializable.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Profil de droits d'un utilisateur : son nom et ses droits.
 */
public class Profil implements Serializable {

	private static final long serialVersionUID = 21085391188263843L;

	private int id;
	private String name;
	/**
	 * Starts as an empty list, so getDroits is non-null unless setDroits is given null; the list
	 * is returned by reference, so callers adding rights change this profile directly.
	 */
	private List<Integer> droits = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Integer> getDroits() {
		return droits;
	}

	public void setDroits(List<Integer> droits) {
		this.droits = droits;
	}
}
