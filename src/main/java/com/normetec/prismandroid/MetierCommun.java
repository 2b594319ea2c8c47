package com.normetec.prismandroid;

import java.util.List;

import com.normetec.prismandroid.model.ConstantesPrismCommun;

/**
 * Règles métier communes à l'application et au serveur.
 */
public class MetierCommun implements ConstantesPrismCommun {

	/**
	 * Lit un booléen de configuration ("true", "1" ou "oui"), ou la valeur par défaut s'il est absent.
	 */
	public static boolean getBoolean(String valeur, boolean defaut) {
		if (valeur == null || valeur.trim().isEmpty()) {
			return defaut;
		}
		String v = valeur.trim();
		return Boolean.parseBoolean(v) || B_OUI.equals(v) || S_OUI.equalsIgnoreCase(v);
	}

	/**
	 * @return l'indice de la valeur dans le tableau, ou -1.
	 */
	public static int getIndiceObjetListe(String[] tableau, String valeur) {
		if (tableau != null) {
			for (int i = 0; i < tableau.length; i++) {
				if (tableau[i] != null && tableau[i].equals(valeur)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @return l'indice du premier élément égal à l'objet, ou dont le libellé (toString) lui est
	 *         égal, ou -1.
	 */
	public static int getIndiceObjetListe(List<?> liste, Object objet) {
		if (liste != null && objet != null) {
			for (int i = 0; i < liste.size(); i++) {
				Object element = liste.get(i);
				if (objet.equals(element) || (element != null && objet.equals(element.toString()))) {
					return i;
				}
			}
		}
		return -1;
	}
}
