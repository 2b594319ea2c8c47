package com.normetec.prismandroid.model.echanges;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/**
 * Entrées d'une main courante, de la plus ancienne à la plus récente.
 */
public class MainCouranteReponse extends PrismReponse {

	private static final long serialVersionUID = 885802939767711958L;

	/**
	 * Oldest entry first.
	 */
	private List<EntreeDeMainCourante> valeurs = new ArrayList<EntreeDeMainCourante>();

	public List<EntreeDeMainCourante> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<EntreeDeMainCourante> valeurs) {
		this.valeurs = valeurs;
	}


	/**
	 * Une ligne de la main courante : sa date (ms) et son texte.
	 */
	public class EntreeDeMainCourante implements Serializable {

		private static final long serialVersionUID = 3163410370011720513L;

		/**
		 * Date in milliseconds.
		 */
		public long date;
		public String valeur;
	}
}
