package gls.carto;

import symelin.Cartes;

import gls.localisation.LocalisationInfo;
import gls.outils.fichier.FichierCONFIG;

import javax.swing.JOptionPane;

/**
 * Gestion des zooms prédéfinis
 */
public class GestionZoomPredefini {

	private Cartes carte;

	private FichierCONFIG config;

	private String cheminFichier;

	public GestionZoomPredefini(Cartes carte, String cheminFichier) {
		this.carte = carte;
		this.config = new FichierCONFIG();
		this.cheminFichier = cheminFichier;

		// The file is read into memory when the object is built, so each saved zoom rewrites the
		// whole file from this in-memory copy.
		config.ouvrir(cheminFichier, 2);
		config.charger();
	}

	/**
	 * Ajout d'un zoom nommé correspondant à la position courante de la carte
	 */
	public void ajouterZoom() {
		String nomZoom = JOptionPane.showInputDialog("MAX COORD : " + (int) carte.getAireDessin().getMaxX() + ";" + (int) carte.getAireDessin().getMaxY() + "\nMIN COORD : "
				+ (int) carte.getAireDessin().getMinX() + ";" + (int) carte.getAireDessin().getMinY() + "\nSaisissez le nom du zoom : ");

		// Cancel or an empty name leaves both the configuration and the file unchanged.
		if (LocalisationInfo.estVide(nomZoom)) {
			return;
		}
		config.modifierValeur(nomZoom, getCoordonneesCourantes());

		try {
			// The old file is deleted and then rewritten in full. A failed write is logged; it can
			// leave the file missing or partly written.
			config.supprimer();
		} catch (Exception erreur) {

		}

		try {
			config.ouvrir(cheminFichier, 1);

			for (int i = 0; i < config.getChamps().size(); i++) {
				config.ecrire(config.getChamps().get(i) + "=" + config.getValeurs().get(i) + "\n");
			}

			config.fermer();
		} catch (Exception erreur) {
			LocalisationInfo.ecrireLogInfo("Erreur d'écriture des zooms prédéfinis : " + erreur);
		}
	}

	/**
	 * Renvoie les coordonnées courantes (origine et valeur du zoom)
	 */
	private String getCoordonneesCourantes() {
		LocalisationInfo.ecrireLogDebug("Carte est nulle " + (carte == null ? "0" : "1"));
		LocalisationInfo.ecrireLogInfo("Coordonnées courantes Av" + carte.getOrigine() + " -- " + carte.getValZoom());

		// Stored as "x;y;zoom", for example "1200;3400;2.5".
		String origineCarte = "" + carte.getOrigine().x;

		origineCarte += ";" + carte.getOrigine().y;

		origineCarte += ";" + carte.getValZoom();

		LocalisationInfo.ecrireLogInfo("Coordonnées courantes " + origineCarte);

		return origineCarte;
	}

}
