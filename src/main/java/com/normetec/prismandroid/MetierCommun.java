package com.normetec.prismandroid;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.tunnel.LocalisationTunnel;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.beans.Profil;

/**
 * Règles métier communes à l'application et au serveur.
 */
public class MetierCommun implements ConstantesPrismCommun {

	/**
	 * Lit un booléen de configuration ("true", "1" ou "oui"), ou la valeur par défaut s'il est absent.
	 */
	public static boolean getBoolean(String valeur, boolean defaut) {
		// A null or blank value gives the default. Any other text that is not recognised gives
		// false, not the default.
		if (valeur == null || valeur.trim().isEmpty()) {
			return defaut;
		}
		String v = valeur.trim();
		// "true" matches in any case, B_OUI only exactly, and S_OUI in any case. Surrounding
		// spaces are ignored.
		return Boolean.parseBoolean(v) || B_OUI.equals(v) || S_OUI.equalsIgnoreCase(v);
	}

	/**
	 * Lit un booléen de la configuration reçue du serveur, ou la valeur par défaut.
	 */
	public static boolean getBoolean(Map<String, String> configuration, String cle, boolean defaut) {
		// A null map is treated like a missing key.
		return getBoolean(configuration != null ? configuration.get(cle) : null, defaut);
	}

	/**
	 * @return l'indice de la valeur dans le tableau, ou -1.
	 */
	public static int getIndiceObjetListe(String[] tableau, String valeur) {
		if (tableau != null) {
			for (int i = 0; i < tableau.length; i++) {
				// Null entries are skipped, so a null value never matches.
				if (tableau[i] != null && tableau[i].equals(valeur)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @return l'indice du premier élément égal à l'objet, ou dont le libellé (toString) ou le code
	 *         d'activité lui est égal, ou -1.
	 */
	public static int getIndiceObjetListe(List<?> liste, Object objet) {
		if (liste != null && objet != null) {
			for (int i = 0; i < liste.size(); i++) {
				Object element = liste.get(i);
				// Each element is tried by equality, then its toString, then its ActiviteEntretien
				// code. The first element that matches wins. A null object gives -1.
				if (objet.equals(element) || (element != null && objet.equals(element.toString()))
						|| (element instanceof ActiviteEntretien && objet.equals(((ActiviteEntretien) element).getCode()))) {
					return i;
				}
			}
		}
		return -1;
	}

	public static boolean estVide(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean estVide(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean aPlusDunElement(List<?> liste) {
		return liste != null && liste.size() > 1;
	}

	public static boolean estDedans(List<String> liste, String valeur) {
		return liste != null && liste.contains(valeur);
	}

	/** @return vrai si le profil a le droit donné (voir {@link com.normetec.prismcentral.beans.Actions}). */
	public static boolean canDo(Profil profil, int droit) {
		return profil != null && profil.getDroits() != null && profil.getDroits().contains(droit);
	}

	/** @return vrai si la localisation vient de la couche des bretelles. */
	public static boolean estCoucheBretelle(String couche) {
		// Only the layer name is upper-cased, so VOIE_BRETELLE must be upper case to ever match.
		return couche != null && couche.toUpperCase().contains(VOIE_BRETELLE);
	}

	/**
	 * @return vrai si l'axe est un identifiant interne du SIG et non une désignation de route
	 *         (D137, N11, A10...).
	 */
	public static boolean estNomRouteSIG(String axe) {
		// The whole trimmed text is checked against road names: 1 to 3 letters, an optional space,
		// digits, and an optional letter. "N 11" or "A10b" give false, and "12345" gives true.
		// Blank gives false.
		return !estVide(axe) && !axe.trim().matches("[A-Za-z]{1,3}\\s?\\d+[A-Za-z]?");
	}

	/** @return vrai si la localisation n'a pas de point de fin. */
	public static boolean estPonctuel(ValeurChampLocalisation valeur) {
		// valeur must not be null. Both the end position and the end PR (-1) must be absent.
		return valeur.getPositionFin() == null && valeur.getPrFin() == -1;
	}

	public static String getLibelleUtilisateur(Utilisateur utilisateur) {
		if (utilisateur == null) {
			return "";
		}
		// Gives the first name and last name, leaving out whichever is blank. If both are blank it
		// falls back to the login, which may be null.
		String libelle = ((estVide(utilisateur.getPrenom()) ? "" : utilisateur.getPrenom() + " ")
				+ (estVide(utilisateur.getNom()) ? "" : utilisateur.getNom())).trim();
		return estVide(libelle) ? utilisateur.getLogin() : libelle;
	}

	public static String getLibelleVehicule(Vehicule vehicule) {
		if (vehicule == null) {
			return "";
		}
		String libelle = vehicule.getCode();
		// Codes longer than LONGUEUR_MAX_CODE_VEHICULE_AFFICHAGE are cut to that length. A null
		// code is returned as null.
		return libelle != null && libelle.length() > LONGUEUR_MAX_CODE_VEHICULE_AFFICHAGE
				? libelle.substring(0, LONGUEUR_MAX_CODE_VEHICULE_AFFICHAGE) : libelle;
	}

	/** @return l'indice du sens de ce libellé, ou -1. */
	public static int getIndiceSens(List<ValeurSens> listeSens, String libelle) {
		for (int i = 0; listeSens != null && i < listeSens.size(); i++) {
			// Every entry needs a non-null label. A null libelle matches nothing.
			if (listeSens.get(i).getLibelle().equals(libelle)) {
				return i;
			}
		}
		return -1;
	}

	/** @return l'indice du sens de cette valeur (SENS_POSITIF, SENS_NEGATIF...), ou -1. */
	public static int getIndiceSens(List<ValeurSens> listeSens, int sens) {
		for (int i = 0; listeSens != null && i < listeSens.size(); i++) {
			if (listeSens.get(i).getSens() == sens) {
				return i;
			}
		}
		return -1;
	}

	/** @return le tunnel, le tube et le point particulier qui portent cet identifiant. */
	public static LocalisationTunnel getLocalisationTunnel(int idPointParticulier, List<Tunnel> tunnels) {
		// If no point carries the id, an empty LocalisationTunnel is returned, never null. tunnels
		// must not be null.
		LocalisationTunnel localisation = new LocalisationTunnel();
		for (Tunnel tunnel : tunnels) {
			for (Tube tube : tunnel.getTubes()) {
				for (PointParticulier point : tube.getPp()) {
					if (point.getId() == idPointParticulier) {
						localisation.setTunnel(tunnel);
						localisation.setTube(tube);
						localisation.setPoint(point);
						return localisation;
					}
				}
			}
		}
		return localisation;
	}

	/** @return une copie triée de la liste. */
	public static List<String> trier(List<String> liste) {
		// The given list is left as it is. It must not be null or hold null elements.
		List<String> triee = new ArrayList<String>(liste);
		Collections.sort(triee);
		return triee;
	}

	/** @return le répertoire des photos d'un évènement, terminé par "/". */
	public static String getCheminPhotosEvenement(String racine, String idSituation, String idReference) {
		// Nothing is added after racine, so it must end with a separator. For example "/photos/",
		// "12", "7" give "/photos/12/7/".
		return racine + idSituation + "/" + idReference + "/";
	}

	public static String getCheminPhotosEvenement(String racine, Evenement evenement) {
		return getCheminPhotosEvenement(racine, evenement.getIdSituation(), evenement.getIdReference());
	}

	/** Crée le répertoire s'il n'existe pas. */
	public static void verifierChemin(String chemin) {
		// The result of mkdirs is ignored, so a failure is silent.
		new File(chemin).mkdirs();
	}

	private static ModuleMetier getModuleMetier(List<ModuleMetier> modules, int code) {
		// Returns the first module with this code, or null when the list is null or has no match.
		for (int i = 0; modules != null && i < modules.size(); i++) {
			if (modules.get(i).getCode() == code) {
				return modules.get(i);
			}
		}
		return null;
	}

	public static ModuleMetier getModuleMetierIntervention(List<ModuleMetier> modules) {
		return getModuleMetier(modules, CODE_MM_INTERVENTION);
	}

	public static ModuleMetier getModuleMetierPatrouillage(List<ModuleMetier> modules) {
		return getModuleMetier(modules, CODE_MM_PATROUILLAGE);
	}

	public static ModuleMetier getModuleMetierVh(List<ModuleMetier> modules) {
		return getModuleMetier(modules, CODE_MM_VH);
	}
}
