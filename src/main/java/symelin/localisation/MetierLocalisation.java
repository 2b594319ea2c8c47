package symelin.localisation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import commun.UnPoint;
import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.tri.Tri;
import symelin.EntGeo;
import symelin.layer.LinearLayer;

/**
 * Localisation routière de l'application, sur le référentiel de la carto vectorielle : noms des
 * fichiers de la carto, listes de la recherche (communes, axes, PR) et leurs emprises, PR d'un
 * point GPS et point d'un PR. Les positions et les emprises sont en longitude/latitude.
 */
public class MetierLocalisation implements ConstantesPrismCommun {

	/** Distance maximale par défaut, en mètres, entre la position et la route. */
	private static final int DISTANCE_MAX_RECHERCHE_DEFAUT = 100;

	/* ---------------------------------------------------------------- fichiers */

	private static File repertoireCarto() {
		// Shared storage root; `getDatabaseName` switches to the app's own files directory only
		// when `interne` is true.
		return new File(PrismUtils.getCheminStockageSystem() + "/carto/");
	}

	/**
	 * @return le fichier mapsforge principal : carto/map.map.
	 */
	public static File getDatabaseName(String nom) {
		return getDatabaseName(nom, "", false);
	}

	/**
	 * @return le fichier carto/nom+suffixe : ".map" pour les fonds mapsforge, sans extension pour la
	 *         liste des couches ("layer"), ".sqlite" sinon.
	 * @param interne vrai pour le stockage interne de l'application au lieu du stockage partagé.
	 */
	public static File getDatabaseName(String nom, String suffixe, boolean interne) {
		// The extension is chosen from `nom` alone, before the suffix is appended, so `("map",
		// "_v2")` still ends in ".map".
		String extension = EXTENTION_CARTO_MAP.equals(nom) ? ".map" : EXTENTION_CARTO_LAYER_INFO.equals(nom) ? "" : "." + EXTENTION_CARTO_SQLITE;
		File repertoire = interne ? new File(PrismUtils.getPrismContext().getFilesDir(), "carto") : repertoireCarto();
		return new File(repertoire, nom + suffixe + extension);
	}

	/**
	 * @return la base carto/prefixe+type+suffixe.sqlite (par exemple le schéma routier).
	 */
	public static File getDatabaseName(String prefixe, String type, String suffixe, boolean interne) {
		return getDatabaseName(prefixe + type, suffixe, interne);
	}

	/**
	 * @return la base carto/type+suffixe.sqlite (la carto vectorielle : vectorielle_v1.sqlite).
	 */
	public static File getDatabaseName(String type, String suffixe) {
		return getDatabaseName(type, suffixe, false);
	}

	/* ---------------------------------------------------------------- conversions */

	private static GeoPoint versCarto(Position position) {
		// Tronçons and distances are in UTM for the zone given by `LocalisationInfo`, so
		// `distanceMax` is in metres. Every result is converted back with `versLL` in the same
		// zone.
		UnPoint utm = new UnPoint(position.getX(), position.getY()).toUTM(LocalisationInfo.getZoneUtm());
		return new GeoPoint(utm.x, utm.y);
	}

	private static double[] versLL(double x, double y) {
		UnPoint ll = new UnPoint(x, y).toLL(LocalisationInfo.getZoneUtm());
		return new double[] { ll.x, ll.y };
	}

	private static List<InfoTroncon> tronconsRoutes() {
		return LocalisationInfo.getTroncons(LocalisationInfo.COUCHE_ROUTES);
	}

	/**
	 * @return l'emprise {minX, minY, maxX, maxY} des points en longitude/latitude, et les lignes
	 *         données dans la couche de sélection.
	 */
	private static Double[] emprise(List<List<double[]>> lignes, LinearLayer selection) {
		// No lines gives null and leaves the selection layer as it was, so callers must handle a
		// null emprise.
		if (lignes.isEmpty()) {
			return null;
		}
		// Starts from -`Double.MAX_VALUE`, not `Double.MIN_VALUE`, because `MIN_VALUE` is the
		// smallest positive double and would be wrong for negative longitudes.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (List<double[]> ligne : lignes) {
			for (double[] p : ligne) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
		}
		if (selection != null) {
			selection.setEntities(lignes);
		}
		return new Double[] { minX, minY, maxX, maxY };
	}

	private static List<double[]> enLL(float[] x, float[] y) {
		List<double[]> ligne = new ArrayList<double[]>();
		for (int i = 0; i < x.length; i++) {
			ligne.add(versLL(x[i], y[i]));
		}
		return ligne;
	}

	/**
	 * A tronçon counts as inside if any one of its vertices is in the commune. A tronçon that
	 * crosses the commune without a vertex inside it is not counted.
	 */
	private static boolean dansCommune(InfoTroncon t, LocalisationInfo.Commune commune) {
		for (int i = 0; i < t.getX().length; i++) {
			if (commune.contient(new GeoPoint(t.getX()[i], t.getY()[i]))) {
				return true;
			}
		}
		return false;
	}

	/* ---------------------------------------------------------------- listes et emprises */

	/**
	 * @return les communes traversées par l'axe.
	 */
	public static List<String> getListeCommune(String axe) {
		// The `TreeSet` drops repeats and sorts names by natural `String` order, which is case
		// sensitive. A null axe matches every route.
		TreeSet<String> noms = new TreeSet<String>();
		for (LocalisationInfo.Commune commune : LocalisationInfo.getCommunes()) {
			for (InfoTroncon t : tronconsRoutes()) {
				if ((axe == null || axe.equalsIgnoreCase(t.getAxe())) && dansCommune(t, commune)) {
					noms.add(commune.getNom());
				}
			}
		}
		return new ArrayList<String>(noms);
	}

	/**
	 * @return les communes traversées par au moins une route.
	 */
	public static List<String> getListeCommunesContenantAxe() {
		return getListeCommune(null);
	}

	/**
	 * @return les axes qui traversent la commune.
	 */
	public static List<String> getListeAxe(String nomCommune) {
		// When `getCommune` finds no commune, every route's axe is listed.
		LocalisationInfo.Commune commune = LocalisationInfo.getCommune(nomCommune);
		TreeSet<String> axes = new TreeSet<String>();
		for (InfoTroncon t : tronconsRoutes()) {
			if (commune == null || dansCommune(t, commune)) {
				axes.add(t.getAxe());
			}
		}
		return new ArrayList<String>(axes);
	}

	public static List<String> getListeAxe() {
		return new ArrayList<String>(LocalisationInfo.getListeRoutes());
	}

	/**
	 * @return les PR de l'axe (dans la commune si elle est donnée).
	 */
	public static List<String> getListePLO(String nomCommune, String axe) {
		LocalisationInfo.Commune commune = LocalisationInfo.getCommune(nomCommune);
		// PR numbers are sorted as integers before being turned into text, so "9" comes before
		// "10". Sorting the strings would put "10" first.
		TreeSet<Integer> prs = new TreeSet<Integer>();
		for (InfoTroncon t : LocalisationInfo.getTronconsAxe(axe, LocalisationInfo.COUCHE_ROUTES)) {
			if (commune == null || dansCommune(t, commune)) {
				// Both ends of every kept tronçon are listed, so a PR shared by two tronçons
				// appears once.
				prs.add(t.getPrDebut());
				prs.add(t.getPrFin());
			}
		}
		List<String> liste = new ArrayList<String>();
		for (Integer pr : prs) {
			liste.add(String.valueOf(pr));
		}
		return liste;
	}

	/**
	 * @return l'emprise de la commune (et son contour dans la couche de sélection), ou null.
	 */
	public static Double[] getCommuneBounds(String nomCommune, int srid, LinearLayer selection) {
		LocalisationInfo.Commune commune = LocalisationInfo.getCommune(nomCommune);
		if (commune == null) {
			return null;
		}
		List<List<double[]>> contours = new ArrayList<List<double[]>>();
		for (EntGeo contour : commune.getContours()) {
			contours.add(enLL(contour));
		}
		return emprise(contours, selection);
	}

	/**
	 * @return l'emprise de l'axe dans la commune (ou entier), et son tracé dans la couche de
	 *         sélection.
	 */
	public static Double[] getAxeBounds(String nomCommune, String axe, int srid, LinearLayer selection) {
		// When no commune is found, the whole axe is traced.
		LocalisationInfo.Commune commune = LocalisationInfo.getCommune(nomCommune);
		List<List<double[]>> lignes = new ArrayList<List<double[]>>();
		for (InfoTroncon t : LocalisationInfo.getTronconsAxe(axe, LocalisationInfo.COUCHE_ROUTES)) {
			if (commune == null || dansCommune(t, commune)) {
				lignes.add(enLL(t.getX(), t.getY()));
			}
		}
		return emprise(lignes, selection);
	}

	/**
	 * @return une petite emprise autour du PR de l'axe.
	 */
	public static Double[] getPLOBounds(String nomCommune, String axe, String plo, int srid) {
		Double[] pr = LocalisationInfo.getPrBounds(axe, plo);
		// `getPrBounds` gives carto (UTM) coordinates, unlike the zone below, which is already in
		// longitude/latitude.
		return pr == null ? null : autour(versLL(pr[0], pr[1]));
	}

	/**
	 * @return une petite emprise autour du point particulier.
	 */
	public static Double[] getPointParticulierBounds(String nomCommune, String axe, ZoneSensible zone, int srid) {
		if (zone == null || zone.getX() == null || zone.getX().length == 0) {
			return null;
		}
		// Only the first vertex of the zone is used.
		return autour(new double[] { zone.getX()[0], zone.getY()[0] });
	}

	private static Double[] autour(double[] ll) {
		// 0.0005° on each side gives a box 0.001° wide. That is about 111 m north–south, and less
		// east–west away from the equator.
		double d = 0.0005;
		return new Double[] { ll[0] - d, ll[1] - d, ll[0] + d, ll[1] + d };
	}

	/**
	 * @return la commune qui contient le point UTM, ou null.
	 */
	public static String getCommune(double xUtm, double yUtm, int n) {
		// Takes UTM coordinates, unlike the other public methods, which work in
		// longitude/latitude.
		LocalisationInfo.Commune commune = LocalisationInfo.getCommuneAt(new GeoPoint(xUtm, yUtm));
		return commune == null ? null : commune.getNom();
	}

	/* ---------------------------------------------------------------- point vers PR */

	public static double getDistanceMaxRecherche(ChampLocalisation champ) {
		// Read from configuration at each call, with a default of 100 m.
		return ConfigurationControleurFactory.getInstance().getInt("distanceMaxRecherche", DISTANCE_MAX_RECHERCHE_DEFAUT);
	}

	/**
	 * @return la localisation la plus proche de la position sur les routes de la voie, ou un retour
	 *         "erreur".
	 */
	public static RetourLocalisationPr getPrAtClic(Position position, Voie voie, double distanceMax) {
		List<RetourLocalisationPr> liste = getPrsAtClic(position, voie, distanceMax);
		// No axe within reach gives a fresh return with only `retour` set to "erreur". Callers
		// must test `retour` before reading any other field.
		if (liste.isEmpty()) {
			RetourLocalisationPr erreur = new HttpCommunication().new RetourLocalisationPr();
			erreur.retour = "erreur";
			return erreur;
		}
		return liste.get(0);
	}

	/**
	 * @return une localisation par axe proche de la position (à moins de la distance maximale),
	 *         de la plus proche à la plus lointaine.
	 */
	public static List<RetourLocalisationPr> getPrsAtClic(Position position, Voie voie, double distanceMax) {
		final GeoPoint point = versCarto(position);
		List<InfoTroncon> proches = new ArrayList<InfoTroncon>();
		// Candidates come from every couche of the voie, not only the routes.
		for (String couche : voie.getCouches()) {
			proches.addAll(LocalisationInfo.getTroncons(couche));
		}
		// Results follow the `Tri` order, so the first tronçon met for an axe is the one that axe
		// is located from.
		Tri tri = new Tri(proches, point, distanceMax);
		List<String> axes = new ArrayList<String>();
		List<RetourLocalisationPr> liste = new ArrayList<RetourLocalisationPr>();
		for (int i = 0; i < tri.getNbTroncons(); i++) {
			String axe = tri.getTronconSansException(i).getAxe();
			// One localisation per axe. Later tronçons of an axe already seen are skipped.
			if (!axes.contains(axe)) {
				axes.add(axe);
				// A new `Localisation` for each axe, so nothing from a previous axe carries over.
				Localisation localisation = new Localisation(true, true, true, false);
				localisation.setCouches(voie.getCouches());
				localisation.setDistanceMax(distanceMax);
				localisation.setAxe(axe);
				localisation.initialiser(point);
				// A failure on one axe only drops that axe; the other axes are still tried. An axe
				// that ends up not positioned is dropped too.
				try {
					localisation.relocaliser();
				} catch (Exception e) {
					continue;
				}
				if (localisation.estPositionnee()) {
					liste.add(retour(localisation, voie.getLibelle()));
				}
			}
		}
		return liste;
	}

	/**
	 * @param toutesLesRoutes vrai pour une localisation par axe proche, faux pour la plus proche
	 *                        seulement.
	 */
	public static List<RetourLocalisationPr> getPrsAtClic(Position position, boolean toutesLesRoutes) {
		List<RetourLocalisationPr> liste = getPrsAtClic(position, VOIE_DEFAUT, getDistanceMaxRecherche(null));
		// The empty list is returned as is, because `subList(0, 1)` would throw on it. The sublist
		// is a view of the new list.
		return toutesLesRoutes || liste.isEmpty() ? liste : liste.subList(0, 1);
	}

	/**
	 * `couche` is the voie label, or null when called from `getPositionAtPr`.
	 */
	private static RetourLocalisationPr retour(Localisation localisation, String couche) {
		RetourLocalisationPr retour = new HttpCommunication().new RetourLocalisationPr();
		retour.retour = "ok";
		retour.commune = localisation.getCommune();
		retour.axe = localisation.getAxe();
		retour.couche = couche;
		retour.complement = "";
		LocalisantPr pr = localisation.getPrDebut();
		retour.departementpr = pr != null && pr.aDepartement() ? String.valueOf(pr.getDepartement()) : null;
		// With no PR, or a negative one, `pr` gets the "no PR" label and `abscissepr` is left
		// unset.
		if (pr == null || pr.getPr() < 0) {
			retour.pr = LayerUtil.getAucunPr();
		} else {
			retour.pr = String.valueOf(pr.getPr());
			retour.abscissepr = String.valueOf(pr.getDistancePr());
		}
		GeoPoint debut = localisation.getDebut().getPoint();
		double[] ll = versLL(debut.getX(), debut.getY());
		retour.x = String.valueOf(ll[0]);
		retour.y = String.valueOf(ll[1]);
		// The end fields and the line are filled only for a localisation with an end. Otherwise
		// they keep their defaults.
		if (localisation.getFin() != null) {
			LocalisantPr prFin = localisation.getPrFin();
			retour.prfin = String.valueOf(prFin.getPr());
			retour.abscisseprfin = String.valueOf(prFin.getDistancePr());
			retour.departementprfin = prFin.aDepartement() ? String.valueOf(prFin.getDepartement()) : null;
			GeoPoint fin = localisation.getFin().getPoint();
			double[] llFin = versLL(fin.getX(), fin.getY());
			retour.xfin = String.valueOf(llFin[0]);
			retour.yfin = String.valueOf(llFin[1]);
			GeoPoints ligne = localisation.getPoints();
			// Row 0 holds longitudes and row 1 latitudes, one column per point. As floats, a
			// latitude near 45 keeps steps of about 4e-6°, roughly 0.4 m.
			retour.coorodonnees = new float[2][ligne.size()];
			for (int i = 0; i < ligne.size(); i++) {
				double[] p = versLL(ligne.get(i).getX(), ligne.get(i).getY());
				retour.coorodonnees[0][i] = (float) p[0];
				retour.coorodonnees[1][i] = (float) p[1];
			}
		}
		return retour;
	}

	/* ---------------------------------------------------------------- PR vers point */

	/**
	 * @return la localisation du champ (axe, PR et abscisse de début, et de fin si elle est
	 *         saisie) sur les routes de la voie.
	 */
	public static Localisation localisationPR(Voie voie, ValeurChampLocalisation valeur) throws Exception {
		Localisation localisation = new Localisation(true, true, true, false);
		localisation.setCouches(voie.getCouches());
		// A negative abscissa becomes 0, so the point is the PR itself.
		LocalisantPr debut = new LocalisantPr(departement(valeur.getDeptDebut()), valeur.getPrDebut(), Math.max(0, valeur.getAbsPrDebut()));
		// A negative end PR means a single-point localisation with no end.
		LocalisantPr fin = valeur.getPrFin() < 0 ? null
				: new LocalisantPr(departement(valeur.getDeptFin()), valeur.getPrFin(), Math.max(0, valeur.getAbsPrFin()));
		// Failures propagate to the caller instead of giving an "erreur" return as in the
		// point-to-PR direction.
		localisation.relocaliser(debut, fin, valeur.getAxe(), true);
		return localisation;
	}

	private static int departement(String departement) {
		try {
			// " 38 " gives 38. Null, blank or non-numeric text gives -1.
			return departement == null ? -1 : Integer.parseInt(departement.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * @return le point de la localisation (et sa fin et la ligne entre les deux s'il y a une fin).
	 */
	public static RetourLocalisationPr getPositionAtPr(Localisation localisation) {
		return retour(localisation, null);
	}

	private static List<double[]> enLL(EntGeo entite) {
		return enLL(entite.getX(), entite.getY());
	}
}
