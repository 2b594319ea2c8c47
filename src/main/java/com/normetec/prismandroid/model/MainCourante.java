package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Main courante d'un véhicule : le journal de son service, identifié par un id préfixé "mci".
 */
public class MainCourante implements Serializable {

	private static final long serialVersionUID = 2975998672232982747L;

	private String id;
	/**
	 * Compared with ModuleMetier.getCode() and the CODE_MM_* constants.
	 */
	private int codeModuleMetier;
	private long dateDebut;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	public long getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(long dateDebut) {
		this.dateDebut = dateDebut;
	}


	@Override
	public String toString() {
		// The id is used as the text for display.
		return id;
	}
}
