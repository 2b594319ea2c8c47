package gls.outils.fichier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fichier de configuration : une ligne "champ=valeur" par paramètre. Il est lu en mémoire par
 * {@link #charger()} ; un fichier absent donne une configuration vide.
 */
public class FichierCONFIG extends MonFichier {

	private static final Logger LOG = Logger.getLogger(FichierCONFIG.class);

	/**
	 * champs and valeurs are parallel: the same index holds one parameter.
	 */
	private final List<String> champs = new ArrayList<String>();
	private final List<String> valeurs = new ArrayList<String>();

	/** Ouvre le fichier en écriture (1) ou en lecture (2) ; un échec est noté au journal. */
	public void ouvrir(String chemin, int mode) {
		this.chemin = chemin;
		try {
			ouvrirFichier(chemin, mode);
		} catch (IOException e) {
			// The failure is only logged; charger then reads nothing, because lireLigne returns
			// null with no reader open.
			LOG.info("Configuration " + chemin + " : " + e.getMessage());
		}
	}

	/** Lit les paramètres du fichier ouvert en lecture, puis le ferme. */
	public void charger() {
		try {
			for (String ligne = lireLigne(); ligne != null; ligne = lireLigne()) {
				int egal = ligne.indexOf('=');
				// egal > 0 skips lines without '=' as well as lines with an empty field name.
				if (egal > 0) {
					// If a field appears twice, its last value wins.
					modifierValeur(ligne.substring(0, egal).trim(), ligne.substring(egal + 1).trim());
				}
			}
			fermer();
		} catch (IOException e) {
			LOG.error("Configuration " + chemin, e);
		}
	}

	/** Donne au champ cette valeur, en l'ajoutant s'il n'existe pas. */
	public void modifierValeur(String champ, String valeur) {
		int i = champs.indexOf(champ);
		if (i < 0) {
			champs.add(champ);
			valeurs.add(valeur);
		} else {
			valeurs.set(i, valeur);
		}
	}

	/** @return la valeur du champ, ou la valeur par défaut s'il n'existe pas. */
	public String getValeur(String champ, String defaut) {
		int i = champs.indexOf(champ);
		return i < 0 ? defaut : valeurs.get(i);
	}

	public List<String> getChamps() {
		// The live lists are returned, so changing them changes this configuration.
		return champs;
	}

	public List<String> getValeurs() {
		return valeurs;
	}

	/** Supprime le fichier. */
	public void supprimer() {
		supprimer(chemin);
	}
}
