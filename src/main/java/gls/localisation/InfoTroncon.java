package gls.localisation;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.pr.LocalisantPr;
import symelin.EntGeo;
import symelin.Enregistrement;
import symelin.ICouche;

/**
 * Tronçon de route vu par la localisation : sa ligne (dans le sens courant), son axe, son
 * département et ses localisants PR de début et de fin. Un tronçon va au plus d'un PR au suivant
 * : il commence à prdebut+absdebut et finit à prfin+absfin, dans le sens de numérisation.
 */
public class InfoTroncon {

	private final String id;
	private final String axe;
	private final int departement;
	private final int prDebut;
	private final int absDebut;
	private final int prFin;
	private final int absFin;
	private final float[] x;
	private final float[] y;
	/**
	 * Line length in whole metres, computed once from the digitized vertices; reversing the line
	 * does not change it.
	 */
	private final int longueur;
	/**
	 * When true, getX and getY return the vertices in reverse order; PR distances stay measured
	 * from the first digitized vertex.
	 */
	private boolean inverse;

	public InfoTroncon(Enregistrement enregistrement, ICouche couche) {
		id = valeur(enregistrement, couche, "id");
		axe = valeur(enregistrement, couche, "axe");
		departement = entier(enregistrement, couche, "departement");
		prDebut = entier(enregistrement, couche, "prdebut");
		absDebut = entier(enregistrement, couche, "absdebut");
		prFin = entier(enregistrement, couche, "prfin");
		absFin = entier(enregistrement, couche, "absfin");
		// Only the first geometric entity of the record is used; a record without one gets null
		// coordinates and a length of 0.
		EntGeo[] entites = couche.getCont().getEntitesNumeros(enregistrement.getNumero());
		x = entites.length > 0 ? entites[0].getX() : null;
		y = entites.length > 0 ? entites[0].getY() : null;
		longueur = x == null ? 0 : (int) Math.round(Geometry.longueur(x, y));
	}

	private static String valeur(Enregistrement enregistrement, ICouche couche, String variable) {
		int i = couche.getDon().getNumVar(variable);
		return i < 0 ? null : enregistrement.getValeur(i);
	}

	private static int entier(Enregistrement enregistrement, ICouche couche, String variable) {
		String v = valeur(enregistrement, couche, variable);
		try {
			// A missing variable or an unparseable value gives -1; decimals are truncated, so
			// "12.7" gives 12.
			return v == null ? -1 : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static float[] inverser(float[] t) {
		float[] r = new float[t.length];
		for (int i = 0; i < t.length; i++) {
			r[i] = t[t.length - 1 - i];
		}
		return r;
	}

	public float[] getX() {
		// When inverse is set, each call builds a new reversed copy, so fetch it once and expect
		// writes to it to be lost; otherwise the stored array itself is returned.
		return inverse ? inverser(x) : x;
	}

	public float[] getY() {
		return inverse ? inverser(y) : y;
	}

	public int getNbPoints() {
		// Counts the stored vertices; throws when there is no line, which estNull detects.
		return x.length;
	}

	public GeoPoint getPremierPoint() {
		GeoPoint p = new GeoPoint(getX()[0], getY()[0]);
		p.tag_int = 0;
		return p;
	}

	public GeoPoint getDernierPoint() {
		return new GeoPoint(getX()[x.length - 1], getY()[x.length - 1]);
	}

	public int getLongueur() {
		return longueur;
	}

	public boolean estInverse() {
		return inverse;
	}

	public void setInverse(boolean inverse) {
		this.inverse = inverse;
	}

	public boolean estNull() {
		// Records with no geometry or a single vertex have no segment to project on; the loader
		// discards them.
		return x == null || x.length < 2;
	}

	public String getIdgdf() {
		return id;
	}

	public int getDF() {
		return departement;
	}

	public String getAxe() {
		return axe;
	}

	public String getAbscisseMinimum() {
		return prDebut + "+" + absDebut;
	}

	public String getAbscisseMaximum() {
		return prFin + "+" + absFin;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	/**
	 * @return le localisant PR du point à cette distance du début de la ligne numérisée.
	 */
	public LocalisantPr getLocalisantPr(double distance) {
		int d = (int) Math.round(distance);
		// The start PR covers the first (longueur − absFin) metres, the rest belongs to prFin.
		// With longueur 1500 from 12+800 to 13+300: d = 1000 gives 12+1800, d = 1300 gives 13+100.
		if (prFin == prDebut || d < longueur - absFin) {
			return new LocalisantPr(departement, prDebut, absDebut + d);
		}
		return new LocalisantPr(departement, prFin, d - (longueur - absFin));
	}

	/**
	 * @return la distance au début de la ligne numérisée du localisant (PR et abscisse), ou -1 s'il
	 *         n'est pas sur ce tronçon.
	 */
	public double getDistance(int pr, int abscisse) {
		double distance = -1;
		if (pr == prDebut && abscisse >= absDebut) {
			distance = abscisse - absDebut;
		} else if (pr == prFin && prFin != prDebut) {
			// Inverse of getLocalisantPr: 13+100 on that example tronçon gives 1500 − 300 + 100 =
			// 1300.
			distance = longueur - absFin + abscisse;
		}
		// A result outside [0, longueur] means the localisant belongs to another tronçon.
		return distance >= 0 && distance <= longueur ? distance : -1;
	}

	/**
	 * @return la position de ce tronçon sur son axe, pour ranger les tronçons dans l'ordre des PR.
	 */
	public long getOrdre() {
		// Sort key PR × 1000000 + abscissa, computed in long to avoid int overflow; 12+800 gives
		// 12000800. The order holds while abscissas stay below 1000000.
		return prDebut * 1000000L + absDebut;
	}
}
