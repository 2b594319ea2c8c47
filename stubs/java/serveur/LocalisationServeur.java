package serveur;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.normetec.prismandroid.model.ConstantesPrismCommun;

import commun.UnPoint;
import gls.geometry.GeoPoint;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.tri.Tri;
import symelin.ICouche;
import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSql;

/**
 * Stand-in du serveur central : la localisation d'un point (GET "type=localisation"), par le
 * moteur de localisation du projet sur la carto vectorielle d'exemple, lue par JDBC.
 */
class LocalisationServeur implements ConstantesPrismCommun {

	private static final double DISTANCE_MAX = 100;

	/** Table de la carto lue par JDBC. */
	private static class TableJdbc extends FichierDonContSql {
		TableJdbc(String table, String[] colonnes, List<String[]> lignes) {
			super(table, 32600 + LocalisationInfo.getZoneUtm(), "PK_UID", colonnes, lignes);
		}
	}

	LocalisationServeur(File carto) throws Exception {
		Map<String, ICouche> couches = new HashMap<String, ICouche>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(carto, "vectorielle_v1.sqlite").getPath())) {
			for (String nom : new String[] { LocalisationInfo.COUCHE_ROUTES, LocalisationInfo.COUCHE_COMMUNES }) {
				FichierDonContSql table = lire(c, nom);
				CoucheSql couche = new CoucheSql(nom);
				couche.seLiens(new LiensCD(table, table, null));
				couches.put(nom, couche);
			}
		}
		LocalisationInfo.initialiser(couches);
	}

	private static FichierDonContSql lire(Connection c, String table) throws Exception {
		try (Statement s = c.createStatement(); ResultSet r = s.executeQuery("SELECT * FROM " + table)) {
			String[] colonnes = new String[r.getMetaData().getColumnCount()];
			for (int i = 0; i < colonnes.length; i++) {
				colonnes[i] = r.getMetaData().getColumnName(i + 1);
			}
			List<String[]> lignes = new ArrayList<String[]>();
			while (r.next()) {
				String[] ligne = new String[colonnes.length];
				for (int i = 0; i < ligne.length; i++) {
					ligne[i] = r.getString(i + 1);
				}
				lignes.add(ligne);
			}
			return new TableJdbc(table, colonnes, lignes);
		}
	}

	/**
	 * @return "retour=ok$commune=...$axe=...$departementpr=...$pr=...$abscissepr=..." pour la
	 *         route la plus proche du point (longitude, latitude), ou "retour=erreur".
	 */
	synchronized String localiser(double longitude, double latitude) {
		UnPoint utm = new UnPoint(longitude, latitude).toUTM(LocalisationInfo.getZoneUtm());
		GeoPoint point = new GeoPoint(utm.x, utm.y);
		Tri tri = new Tri(LocalisationInfo.getTroncons(LocalisationInfo.COUCHE_ROUTES), point, DISTANCE_MAX);
		for (int i = 0; i < tri.getNbTroncons(); i++) {
			InfoTroncon troncon = tri.getTronconSansException(i);
			Localisation localisation = new Localisation(true, true, true, false);
			localisation.setCouches(new String[] { LocalisationInfo.COUCHE_ROUTES });
			localisation.setDistanceMax(DISTANCE_MAX);
			localisation.setAxe(troncon.getAxe());
			localisation.initialiser(point);
			try {
				localisation.relocaliser();
			} catch (Exception e) {
				continue;
			}
			LocalisantPr pr = localisation.getPrDebut();
			if (localisation.estPositionnee() && pr != null) {
				StringBuilder sb = new StringBuilder(PARAMETRE_RETOUR + SEP_ELT + RETOUR_VALEUR_OK);
				ajouter(sb, PARAMETRE_COMMUNE, localisation.getCommune());
				ajouter(sb, PARAMETRE_AXE, localisation.getAxe());
				ajouter(sb, PARAMETRE_DEPARTEMENT_PR, pr.aDepartement() ? String.valueOf(pr.getDepartement()) : null);
				ajouter(sb, PARAMETRE_PR, String.valueOf(pr.getPr()));
				ajouter(sb, PARAMETRE_ABSCISSE_PR, String.valueOf(pr.getDistancePr()));
				return sb.toString();
			}
		}
		return PARAMETRE_RETOUR + SEP_ELT + RETOUR_VALEUR_ERREUR;
	}

	/** Une valeur vide n'est pas envoyée : le client ne sait pas lire "cle=". */
	private static void ajouter(StringBuilder sb, String cle, String valeur) {
		if (valeur != null && !valeur.isEmpty()) {
			sb.append(SEPARATEUR_REPONSE).append(cle).append(SEP_ELT).append(valeur);
		}
	}
}
