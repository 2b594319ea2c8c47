package gls.outils;

import gls.geometry.GeoPoints;
import symelin.Cartes;
import symelin.Couche;
import symelin.EntGeo;
import symelin.EntGeoP;
import symelin.FichierCont;
import symelin.FichierContMemoire;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;

/**
 * Outils de la carte sur le moteur symelin : les couches en mémoire que le programme remplit.
 */
public final class OutilsCartoJ {

	private OutilsCartoJ() {
	}

	/** Ajoute au thème de ce nom (ou au dernier thème) une couche en mémoire de ce nom, vide. */
	public static void ajoutTheme(FichierProjet projet, String nomTheme) {
		// The data file and the geometry file both take the theme's name.
		projet.ajouterTheme(nomTheme, new FichierDonMemoire(nomTheme), new FichierContMemoire(nomTheme));
	}

	/** Vide la couche en mémoire de ce nom. */
	public static void supprimerEntitesCouche(Cartes carte, String nomCouche) {
		// The casts require a layer created in memory, as by ajoutTheme; any other layer throws
		// ClassCastException.
		Couche couche = carte.getCouche(nomCouche);
		((FichierDonMemoire) couche.getDon()).vider();
		((FichierCont) couche.getCont()).vider();
	}

	/** Ajoute à la couche en mémoire un objet de ces valeurs : la ligne de ces points, ou le point. */
	public static void ajoutObjetCouche(Couche couche, String[] valeurs, GeoPoints points) {
		float[] x = new float[points.size()], y = new float[points.size()];
		for (int i = 0; i < points.size(); i++) {
			// Coordinates are narrowed to float for the map engine.
			x[i] = (float) points.get(i).getX();
			y[i] = (float) points.get(i).getY();
		}
		((FichierDonMemoire) couche.getDon()).ajouter(valeurs);
		((FichierCont) couche.getCont()).ajouter(points.size() == 1 ? new EntGeoP(x, y) : new EntGeo(x, y));
	}
}
