package gls.localisation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.pr.LocalisantPr;
import gls.outils.fichier.FichierCONFIG;
import symelin.Cartes;
import symelin.EntGeo;
import symelin.Enregistrement;
import symelin.ICouche;

/**
 * Référentiel routier de la localisation, partagé par toute l'application : les tronçons des
 * couches de routes (par nom de couche), les communes de la couche "zonecommune" et la table des
 * points Alert-C. Les coordonnées sont celles de la carto (UTM, zone {@link #getZoneUtm()}).
 */
public class LocalisationInfo {

	private static final Logger LOG = Logger.getLogger(LocalisationInfo.class);

	/** Couche des routes par défaut. */
	public static final String COUCHE_ROUTES = "class2";
	/** Couche des communes : nom et département de chaque commune. */
	public static final String COUCHE_COMMUNES = "zonecommune";
	/** Couche des adresses : commune, nom de la voie et numéro de chaque point. */
	public static final String COUCHE_ADRESSES = "adresse";
	/** Paramètre de la configuration : les couches de la carte du référentiel, séparées par ','. */
	public static final String PARAMETRE_COUCHES = "localisation.couches";

	/**
	 * Zone 30 unless setZoneUtm is called before coordinates are converted.
	 */
	private static int zoneUtm = 30;
	/**
	 * Replaced as a whole by initialiser, never modified in place, so a reader holding the old map
	 * keeps a consistent snapshot.
	 */
	private static Map<String, List<InfoTroncon>> troncons = new HashMap<String, List<InfoTroncon>>();
	private static List<Commune> communes = new ArrayList<Commune>();
	/** Adresses : {commune, voie, numéro, x, y}. */
	private static List<String[]> adresses = new ArrayList<String[]>();
	/** Points Alert-C : "route;numero" vers {axe, localisant PR}. */
	private static Map<String, String[]> pointsAlertc = new HashMap<String, String[]>();

	/**
	 * Commune du référentiel : son nom, son département et ses contours.
	 */
	public static class Commune {

		private final String nom;
		private final int departement;
		private final List<EntGeo> contours;

		Commune(String nom, int departement, List<EntGeo> contours) {
			this.nom = nom;
			this.departement = departement;
			this.contours = contours;
		}

		public String getNom() {
			return nom;
		}

		public int getDepartement() {
			return departement;
		}

		public List<EntGeo> getContours() {
			return contours;
		}

		public boolean contient(GeoPoint point) {
			for (EntGeo contour : contours) {
				if (Geometry.contient(contour.getX(), contour.getY(), point.getX(), point.getY())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * @return l'emprise {minX, minY, maxX, maxY} des contours.
		 */
		public Double[] getBounds() {
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (EntGeo contour : contours) {
				for (int i = 0; i < contour.getX().length; i++) {
					minX = Math.min(minX, contour.getX()[i]);
					maxX = Math.max(maxX, contour.getX()[i]);
					minY = Math.min(minY, contour.getY()[i]);
					maxY = Math.max(maxY, contour.getY()[i]);
				}
			}
			return new Double[] { minX, minY, maxX, maxY };
		}
	}

	/**
	 * Charge le référentiel depuis les couches données : "zonecommune" pour les communes,
	 * "adresse" pour les adresses, toutes les autres comme couches de routes.
	 */
	public static synchronized void initialiser(Map<String, ICouche> couches) throws IOException {
		Map<String, List<InfoTroncon>> nouveauxTroncons = new HashMap<String, List<InfoTroncon>>();
		List<Commune> nouvellesCommunes = new ArrayList<Commune>();
		List<String[]> nouvellesAdresses = new ArrayList<String[]>();
		for (Map.Entry<String, ICouche> entree : couches.entrySet()) {
			ICouche couche = entree.getValue();
			Enregistrement[] enregistrements = couche.getDon().getAllEnreg();
			// The layer's role is decided by its key: the address and commune layers are
			// recognised by name, and any other key is read as roads.
			if (COUCHE_ADRESSES.equals(entree.getKey())) {
				for (Enregistrement e : enregistrements) {
					EntGeo point = couche.getCont().getEnt(e.getNumero());
					// Only the first vertex of the address entity is kept; the variable indexes
					// are not checked, so the address layer must have commune, nom and numero.
					nouvellesAdresses.add(new String[] { e.getValeur(couche.getDon().getNumVar("commune")), e.getValeur(couche.getDon().getNumVar("nom")),
							e.getValeur(couche.getDon().getNumVar("numero")), String.valueOf(point.getX()[0]), String.valueOf(point.getY()[0]) });
				}
			} else if (COUCHE_COMMUNES.equals(entree.getKey())) {
				int nom = couche.getDon().getNumVar("nom");
				int departement = couche.getDon().getNumVar("departement");
				for (Enregistrement e : enregistrements) {
					List<EntGeo> contours = new ArrayList<EntGeo>();
					Collections.addAll(contours, couche.getCont().getEntitesNumeros(e.getNumero()));
					// A missing departement variable gives -1; a non-numeric value throws
					// NumberFormatException, which aborts the load before the swap below and
					// leaves the earlier referential in use.
					nouvellesCommunes.add(new Commune(e.getValeur(nom), departement < 0 ? -1 : Integer.parseInt(e.getValeur(departement).trim()),
							contours));
				}
			} else {
				List<InfoTroncon> liste = new ArrayList<InfoTroncon>();
				for (Enregistrement e : enregistrements) {
					InfoTroncon t = new InfoTroncon(e, couche);
					// Tronçons without a usable line are dropped here, so later code can assume at
					// least two vertices.
					if (!t.estNull()) {
						liste.add(t);
					}
				}
				nouveauxTroncons.put(entree.getKey(), liste);
			}
		}
		// The new collections are published only after all layers are read, so a failure part-way
		// never exposes a half-built referential.
		troncons = nouveauxTroncons;
		communes = nouvellesCommunes;
		adresses = nouvellesAdresses;
		ecrireLogInfo("Référentiel routier : " + nouveauxTroncons.keySet() + ", " + nouvellesCommunes.size() + " communes");
	}

	/**
	 * Charge le référentiel depuis les couches de la carte que nomme le paramètre
	 * "localisation.couches" de la configuration (par défaut les routes, les communes et les
	 * adresses) ; une erreur est notée au journal.
	 */
	public static void initialiser(FichierCONFIG config, Cartes carte) {
		Map<String, ICouche> couches = new HashMap<String, ICouche>();
		// Names are trimmed and layers absent from the map are skipped; an empty result still
		// replaces the referential with an empty one.
		for (String nom : config.getValeur(PARAMETRE_COUCHES, COUCHE_ROUTES + "," + COUCHE_COMMUNES + "," + COUCHE_ADRESSES).split(",")) {
			if (carte.getCouche(nom.trim()) != null) {
				couches.put(nom.trim(), carte.getCouche(nom.trim()));
			}
		}
		try {
			initialiser(couches);
		} catch (IOException e) {
			LOG.error("Référentiel routier", e);
		}
	}

	/**
	 * Charge la table des points Alert-C : une ligne "route;numero;axe;pr+abscisse" par point.
	 */
	public static void initialiserAlertc(String fichier) {
		Map<String, String[]> points = new HashMap<String, String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(fichier))) {
			String ligne;
			while ((ligne = in.readLine()) != null) {
				String[] champs = ligne.split(";");
				// Lines without exactly four fields are ignored; a repeated route;numero keeps the
				// last line.
				if (champs.length == 4) {
					points.put(champs[0].trim() + ";" + champs[1].trim(), new String[] { champs[2].trim(), champs[3].trim() });
				}
			}
		} catch (IOException e) {
			ecrireLogInfo("Pas de table Alert-C " + fichier);
		}
		// Replaced even when the file could not be read, so a missing file empties the table.
		pointsAlertc = points;
	}

	/**
	 * @return {axe, localisant PR} du point Alert-C, ou null s'il n'est pas dans la table.
	 */
	public static String[] getPointAlertc(String route, String numero) {
		// Route and number are matched as given, without the trimming applied when loading.
		return pointsAlertc.get(route + ";" + numero);
	}

	public static int getZoneUtm() {
		return zoneUtm;
	}

	public static void setZoneUtm(int zone) {
		zoneUtm = zone;
	}

	/**
	 * @return les tronçons de la couche de routes, ou une liste vide.
	 */
	public static List<InfoTroncon> getTroncons(String couche) {
		List<InfoTroncon> liste = troncons.get(couche);
		// The returned list is the shared one, not a copy, except the empty list for an unknown
		// layer.
		return liste == null ? new ArrayList<InfoTroncon>() : liste;
	}

	/**
	 * @return les tronçons de l'axe dans les couches données, dans l'ordre des PR.
	 */
	public static List<InfoTroncon> getTronconsAxe(String axe, String... couches) {
		List<InfoTroncon> liste = new ArrayList<InfoTroncon>();
		for (String couche : couches) {
			for (InfoTroncon t : getTroncons(couche)) {
				// A null axis matches nothing; axis names compare ignoring case.
				if (axe != null && axe.equalsIgnoreCase(t.getAxe())) {
					liste.add(t);
				}
			}
		}
		// Collections.sort is stable, so tronçons with the same start PR and abscissa keep their
		// layer order.
		Collections.sort(liste, new Comparator<InfoTroncon>() {
			@Override
			public int compare(InfoTroncon a, InfoTroncon b) {
				return Long.compare(a.getOrdre(), b.getOrdre());
			}
		});
		return liste;
	}

	public static List<Commune> getCommunes() {
		return communes;
	}

	/**
	 * @return la commune qui contient le point, ou null.
	 */
	public static Commune getCommuneAt(GeoPoint point) {
		for (Commune commune : communes) {
			// The first commune in load order wins where contours overlap.
			if (commune.contient(point)) {
				return commune;
			}
		}
		return null;
	}

	public static Commune getCommune(String nom) {
		for (Commune commune : communes) {
			if (commune.getNom().equalsIgnoreCase(nom)) {
				return commune;
			}
		}
		return null;
	}

	/**
	 * @return les noms des communes, dans l'ordre alphabétique.
	 */
	public static String[] getListeNomsCommunes() {
		TreeSet<String> noms = new TreeSet<String>();
		for (Commune commune : communes) {
			noms.add(commune.getNom());
		}
		return noms.toArray(new String[0]);
	}

	/**
	 * @return vrai si le nom de commune commence par son département sur deux chiffres ("75PARIS").
	 */
	public static boolean estCommuneAvecDepartement(String nom) {
		// At least three characters, so a bare "75" is not taken as a commune name.
		return nom != null && nom.length() > 2 && Character.isDigit(nom.charAt(0)) && Character.isDigit(nom.charAt(1));
	}

	/**
	 * @return les axes de toutes les couches de routes.
	 */
	public static Vector<String> getListeRoutes() {
		TreeSet<String> axes = new TreeSet<String>();
		for (List<InfoTroncon> liste : troncons.values()) {
			for (InfoTroncon t : liste) {
				if (t.getAxe() != null) {
					axes.add(t.getAxe());
				}
			}
		}
		return new Vector<String>(axes);
	}

	/**
	 * Range les routes par type puis par numéro : D2 avant D12, et avant N10.
	 */
	public static Vector<String> sortRD(Vector<String> routes) {
		Vector<String> triees = new Vector<String>(routes);
		Collections.sort(triees, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// The prefix is everything before the first digit: "D12" gives "D" and 12, so "D2"
				// sorts before "D12" and every "D" before any "N".
				String pa = a.replaceAll("[0-9].*", ""), pb = b.replaceAll("[0-9].*", "");
				if (!pa.equals(pb)) {
					return pa.compareTo(pb);
				}
				return Long.compare(numero(a), numero(b));
			}
		});
		return triees;
	}

	private static long numero(String route) {
		// The first run of digits: "N10A" gives 10; a name without digits gives 0.
		String chiffres = route.replaceAll("^[^0-9]*", "").replaceAll("[^0-9].*", "");
		return chiffres.isEmpty() ? 0 : Long.parseLong(chiffres);
	}

	/**
	 * @return les PR de l'axe, croissants.
	 */
	public static Vector<String> getListePr(String axe) {
		TreeSet<Integer> prs = new TreeSet<Integer>();
		// Searches every loaded road layer, not only the default one.
		for (InfoTroncon t : getTronconsAxe(axe, troncons.keySet().toArray(new String[0]))) {
			prs.add(t.getPrDebut());
			prs.add(t.getPrFin());
		}
		Vector<String> liste = new Vector<String>();
		for (Integer pr : prs) {
			liste.add(String.valueOf(pr));
		}
		return liste;
	}

	public static Double[] getCommuneBounds(String nom) {
		Commune commune = getCommune(nom);
		return commune == null ? null : commune.getBounds();
	}

	/**
	 * @return l'emprise {x, y, x, y} du point du PR sur l'axe, ou null s'il n'y est pas.
	 */
	public static Double[] getPrBounds(String axe, String pr) {
		try {
			Localisation localisation = new Localisation(true, true, true, false);
			// verifierDistance is false, so an abscissa past the next PR is reported as out of the
			// axis; any exception gives null.
			localisation.relocaliser(new LocalisantPr(pr), null, axe, false);
			GeoPoint point = localisation.getDebut().getPoint();
			return new Double[] { point.getX(), point.getY(), point.getX(), point.getY() };
		} catch (Exception e) {
			return null;
		}
	}

	/** @return les voies de la commune, dans l'ordre alphabétique. */
	public static Vector<String> getListeAdresse(String commune) {
		TreeSet<String> voies = new TreeSet<String>();
		for (String[] adresse : adresses) {
			if (adresse[0].equalsIgnoreCase(commune)) {
				voies.add(adresse[1]);
			}
		}
		return new Vector<String>(voies);
	}

	/** @return les numéros de la voie de la commune, croissants. */
	public static Vector<String> getListeNumero(String commune, String voie) {
		Vector<String> numeros = new Vector<String>();
		for (String[] adresse : adresses) {
			if (adresse[0].equalsIgnoreCase(commune) && adresse[1].equalsIgnoreCase(voie)) {
				numeros.add(adresse[2]);
			}
		}
		// Numbers sort by their leading digits: "12bis" sorts as 12, and "3" comes before "12".
		Collections.sort(numeros, Comparator.comparingLong(LocalisationInfo::numero));
		return numeros;
	}

	public static Double[] getAdresseBounds(String commune, String voie) {
		return getNumeroBounds(commune, voie, null);
	}

	/** @return l'emprise {minX, minY, maxX, maxY} des points de l'adresse (d'un numéro, ou de tous), ou null. */
	public static Double[] getNumeroBounds(String commune, String voie, String numero) {
		Double[] emprise = null;
		for (String[] adresse : adresses) {
			// The numero is compared exactly, case included, whereas commune and voie ignore case.
			if (adresse[0].equalsIgnoreCase(commune) && adresse[1].equalsIgnoreCase(voie) && (numero == null || adresse[2].equals(numero))) {
				double x = Double.parseDouble(adresse[3]), y = Double.parseDouble(adresse[4]);
				emprise = emprise == null ? new Double[] { x, y, x, y }
						: new Double[] { Math.min(emprise[0], x), Math.min(emprise[1], y), Math.max(emprise[2], x), Math.max(emprise[3], y) };
			}
		}
		return emprise;
	}

	public static boolean estVide(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static void ecrireLogDebug(String message) {
		LOG.debug(message);
	}

	public static void ecrireLogInfo(String message) {
		LOG.info(message);
	}
}
