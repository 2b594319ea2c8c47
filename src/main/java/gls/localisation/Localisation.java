package gls.localisation;

import java.util.ArrayList;
import java.util.List;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.tri.Tri;

/**
 * Localisation sur une route : un point (ou un début et une fin) projeté sur les tronçons d'un
 * axe, avec ses localisants PR, sa commune, son département et son sens. Elle se calcule depuis un
 * point cliqué ({@link #initialiser(GeoPoint)}) ou depuis des PR ({@link #relocaliser(LocalisantPr,
 * LocalisantPr, String, boolean)}).
 */
public class Localisation {

	/**
	 * Sens de l'évènement : 1 dans le sens des PR croissants, 2 dans l'autre, et éventuellement les
	 * deux sens.
	 */
	public static class Sens {

		private boolean doubleSens;
		/**
		 * Stays 1 until verifier receives 1 or 2.
		 */
		private int sensEvenement = 1;

		public boolean isDoubleSens() {
			return doubleSens;
		}

		public void setDoubleSens(boolean doubleSens) {
			this.doubleSens = doubleSens;
		}

		public int getSensEvenement() {
			return sensEvenement;
		}

		/**
		 * Fixe le sens s'il vaut 1 ou 2, sinon le laisse inchangé.
		 */
		public void verifier(int sens) {
			if (sens == 1 || sens == 2) {
				sensEvenement = sens;
			}
		}
	}

	private final boolean calculerPr;
	private final boolean calculerCommune;
	private final boolean calculerDepartement;
	private final Sens sens = new Sens();
	/**
	 * Default is the routes layer only; setCouches replaces the whole list.
	 */
	private String[] couches = { LocalisationInfo.COUCHE_ROUTES };
	/**
	 * Metres between the clicked point and the road beyond which no projection is accepted.
	 */
	private double distanceMax = 200;

	/** Axe imposé à la recherche depuis un point, null pour tous les axes. */
	private String axeRecherche;
	private GeoPoint clicDebut;
	private GeoPoint clicFin;
	private GeoPositionnement debut;
	private GeoPositionnement fin;
	private String axe;
	private LocalisantPr prDebut;
	private LocalisantPr prFin;
	private String commune;
	private int departement = -1;

	public Localisation(boolean calculerPr, boolean calculerCommune, boolean calculerDepartement, boolean doubleSens) {
		this.calculerPr = calculerPr;
		this.calculerCommune = calculerCommune;
		this.calculerDepartement = calculerDepartement;
		sens.setDoubleSens(doubleSens);
	}

	/**
	 * @param couches les couches de routes où chercher (celles de la voie).
	 */
	public void setCouches(String... couches) {
		this.couches = couches;
	}

	/**
	 * @param distanceMax la distance maximale, en mètres, entre le point cliqué et la route.
	 */
	public void setDistanceMax(double distanceMax) {
		this.distanceMax = distanceMax;
	}

	/**
	 * Limite la recherche depuis un point à cet axe (null : tous les axes des couches).
	 */
	public void setAxe(String axe) {
		this.axeRecherche = axe;
	}

	public Sens getSens() {
		return sens;
	}

	/**
	 * Part d'un point cliqué : la localisation sera sur la route la plus proche.
	 */
	public void initialiser(GeoPoint point) {
		clicDebut = point;
		clicFin = null;
		debut = null;
		fin = null;
		axe = null;
		// Clears all earlier results so that relocaliser() projects the click instead of reusing
		// old PRs.
		prDebut = prFin = null;
	}

	/**
	 * Recalcule la localisation : depuis les points cliqués, ou depuis les PR s'ils ont été donnés.
	 */
	public void relocaliser() throws Exception {
		if (clicDebut != null) {
			// The start point is matched against every road of the layers unless an axis is
			// imposed.
			debut = projeter(clicDebut, axeRecherche == null ? null : LocalisationInfo.getTronconsAxe(axeRecherche, couches));
			if (debut == null) {
				// No road within distanceMax: the fields stay as initialiser cleared them.
				return;
			}
			axe = debut.getTroncon().getAxe();
			// The end is searched only on the start's axis, so both ends of a section lie on the
			// same road.
			fin = clicFin == null ? null : projeter(clicFin, LocalisationInfo.getTronconsAxe(axe, couches));
			calculerAttributs();
		} else if (prDebut != null) {
			// Without a click, recomputes from the stored PRs; if axe is null the axis lookup is
			// empty and ErreurAxeInconnu is thrown.
			relocaliser(prDebut, prFin, axe, true);
		}
	}

	/**
	 * @return la projection du point sur le tronçon le plus proche des candidats (null : tous ceux
	 *         des couches), ou null si aucun n'est à moins de la distance maximale.
	 */
	private GeoPositionnement projeter(GeoPoint point, List<InfoTroncon> candidats) {
		// null means every tronçon of every configured layer; an empty list is searched as given.
		if (candidats == null) {
			candidats = new ArrayList<InfoTroncon>();
			for (String couche : couches) {
				candidats.addAll(LocalisationInfo.getTroncons(couche));
			}
		}
		Tri tri = new Tri(candidats, point, distanceMax);
		GeoPositionnement positionnement = new GeoPositionnement(point);
		positionnement.setDistanceProjectionMaximum(distanceMax);
		positionnement.repositionnerSiPlusProche(tri);
		return positionnement.estPositionne() ? positionnement : null;
	}

	private void calculerAttributs() {
		if (calculerPr) {
			prDebut = debut.getTroncon().getLocalisantPr(debut.getDistanceDebutReelle());
			// Other attributes come from the start point only; the end contributes just its PR.
			prFin = fin == null ? null : fin.getTroncon().getLocalisantPr(fin.getDistanceDebutReelle());
		}
		// The commune is looked up even when calculerCommune is false, because the department
		// prefers the commune's over the tronçon's.
		LocalisationInfo.Commune c = LocalisationInfo.getCommuneAt(debut.getPoint());
		if (calculerCommune) {
			commune = c == null ? null : c.getNom();
		}
		if (calculerDepartement) {
			// Falls back to the tronçon's department when the point lies in no commune.
			departement = c != null ? c.getDepartement() : debut.getTroncon().getDF();
		}
	}

	/**
	 * Localise par PR sur un axe (fin facultative).
	 */
	public void relocaliser(LocalisantPr debutPr, LocalisantPr finPr, String nomAxe, boolean verifierDistance)
			throws ErreurAxeInconnu, ErreurPR, ErreurLimiteRoute, LocalisationErreurDistancePrpk {
		List<InfoTroncon> tronconsAxe = LocalisationInfo.getTronconsAxe(nomAxe, couches);
		// Checked before any field changes, so an unknown axis leaves the previous localisation
		// intact.
		if (tronconsAxe.isEmpty()) {
			throw new ErreurAxeInconnu("Axe inconnu : " + nomAxe);
		}
		clicDebut = clicFin = null;
		// The axis name is taken from the data, because the lookup ignores case.
		axe = tronconsAxe.get(0).getAxe();
		// Clicks and axe are already overwritten here, so an error thrown by positionner leaves
		// this object partly updated.
		debut = positionner(tronconsAxe, debutPr, verifierDistance);
		fin = finPr == null ? null : positionner(tronconsAxe, finPr, verifierDistance);
		prDebut = debutPr;
		prFin = finPr;
		// Commune and department are always set here, whatever the calculer flags.
		LocalisationInfo.Commune c = LocalisationInfo.getCommuneAt(debut.getPoint());
		commune = c == null ? null : c.getNom();
		departement = c != null ? c.getDepartement() : debut.getTroncon().getDF();
	}

	private static GeoPositionnement positionner(List<InfoTroncon> tronconsAxe, LocalisantPr pr, boolean verifierDistance)
			throws ErreurPR, ErreurLimiteRoute, LocalisationErreurDistancePrpk {
		boolean prConnu = false;
		// tronconsAxe is never empty here, because relocaliser throws first on an empty axis.
		int dernierPr = Integer.MIN_VALUE;
		// The list is in PR order and the first tronçon whose range contains the localisant wins.
		for (InfoTroncon t : tronconsAxe) {
			double distance = t.getDistance(pr.getPr(), pr.getDistancePr());
			if (distance >= 0) {
				return new GeoPositionnement(t, distance);
			}
			prConnu |= t.getPrDebut() == pr.getPr() || t.getPrFin() == pr.getPr();
			dernierPr = Math.max(dernierPr, t.getPrFin());
		}
		// Failures are tested from most to least specific: unknown PR, PR at the end of the axis,
		// abscissa past the next PR (only when verifierDistance), otherwise out of the axis.
		if (!prConnu) {
			throw new ErreurPR("Le PR " + pr.getPr() + " n'existe pas sur l'axe " + tronconsAxe.get(0).getAxe());
		}
		if (pr.getPr() == dernierPr) {
			throw new ErreurLimiteRoute("Le PR " + pr + " est au-delà de la fin de l'axe " + tronconsAxe.get(0).getAxe());
		}
		if (verifierDistance) {
			throw new LocalisationErreurDistancePrpk("L'abscisse " + pr.getDistancePr() + " dépasse le PR suivant du PR " + pr.getPr());
		}
		throw new ErreurLimiteRoute("Le PR " + pr + " est hors de l'axe " + tronconsAxe.get(0).getAxe());
	}

	/**
	 * Localise par points Alert-C, traduits en PR par la table Alert-C.
	 */
	public void relocaliser(LocalisantAlertc debutAlertc, LocalisantAlertc finAlertc, double distance, String nomAxe) throws Exception {
		String[] pointDebut = LocalisationInfo.getPointAlertc(debutAlertc.getNomRoute(), debutAlertc.getNumero());
		if (pointDebut == null) {
			throw new ErreurPR("Point Alert-C inconnu : " + debutAlertc.getNomRoute() + " " + debutAlertc.getNumero());
		}
		String[] pointFin = finAlertc == null ? null : LocalisationInfo.getPointAlertc(finAlertc.getNomRoute(), finAlertc.getNumero());
		// Element 1 of the table entry is the PR localisant and element 0 the axis, used unless
		// nomAxe is given; an end point missing from the table is dropped instead of raising an
		// error.
		relocaliser(new LocalisantPr(pointDebut[1]), pointFin == null ? null : new LocalisantPr(pointFin[1]),
				LocalisationInfo.estVide(nomAxe) ? pointDebut[0] : nomAxe, true);
	}

	/**
	 * Donne la fin de la localisation par un point : il est projeté sur le même axe.
	 *
	 * @return vrai si la fin a été placée.
	 */
	public boolean distanceAtPoint(GeoPoint point) throws Exception {
		if (!estPositionnee()) {
			return false;
		}
		// Keeps the PR-derived start as a click so a later relocaliser() recomputes from points.
		if (clicDebut == null) {
			clicDebut = debut.getPoint();
		}
		clicFin = point;
		// Returns whether the point projects within distanceMax onto the start's axis; fin is set
		// by the next relocaliser() from clicFin.
		return projeter(point, LocalisationInfo.getTronconsAxe(axe, couches)) != null;
	}

	public boolean estPositionnee() {
		return debut != null && debut.estPositionne();
	}

	/**
	 * @return le point de la localisation, ou la ligne de la route entre son début et sa fin.
	 */
	public GeoPoints getPoints() {
		GeoPoints points = new GeoPoints();
		if (!estPositionnee()) {
			return points;
		}
		if (fin == null) {
			points.ajouter(debut.getPoint());
			return points;
		}
		List<InfoTroncon> tronconsAxe = LocalisationInfo.getTronconsAxe(axe, couches);
		GeoPositionnement a = debut, b = fin;
		// indexOf matches by identity here, since the list holds the same instances as the shared
		// referential.
		int ia = tronconsAxe.indexOf(a.getTroncon()), ib = tronconsAxe.indexOf(b.getTroncon());
		// Orders the two ends along the axis so the line runs in PR order, whichever end was given
		// first.
		if (ia > ib || (ia == ib && a.getDistanceDebutReelle() > b.getDistanceDebutReelle())) {
			GeoPositionnement c = a;
			a = b;
			b = c;
			int i = ia;
			ia = ib;
			ib = i;
		}
		for (int i = ia; i <= ib; i++) {
			InfoTroncon t = tronconsAxe.get(i);
			// Inner tronçons are taken whole; only the first and last are cut.
			double de = i == ia ? a.getDistanceDebutReelle() : 0;
			double jusqua = i == ib ? b.getDistanceDebutReelle() : t.getLongueur();
			points.addAll(sousLigne(t, de, jusqua));
		}
		return points;
	}

	/**
	 * @return les points de la ligne du tronçon entre deux distances depuis son début.
	 */
	private static GeoPoints sousLigne(InfoTroncon t, double de, double jusqua) {
		GeoPoints points = new GeoPoints();
		points.ajouter(Geometry.rechercherPointDistance(t, de));
		float[] x = t.getX(), y = t.getY();
		double parcouru = 0;
		for (int i = 1; i < x.length; i++) {
			parcouru += GeoPoint.distance(x[i - 1], y[i - 1], x[i], y[i]);
			// Strict bounds skip vertices at the cut points, which rechercherPointDistance has
			// already added.
			if (parcouru > de && parcouru < jusqua) {
				points.ajouter(new GeoPoint(x[i], y[i]));
			}
		}
		points.ajouter(Geometry.rechercherPointDistance(t, jusqua));
		return points;
	}

	public String getAxe() {
		return axe;
	}

	public String getCommune() {
		return commune;
	}

	public int getDepartement() {
		return departement;
	}

	public LocalisantPr getPrDebut() {
		return prDebut;
	}

	public LocalisantPr getPrFin() {
		return prFin;
	}

	public GeoPositionnement getDebut() {
		return debut;
	}

	public GeoPositionnement getFin() {
		return fin;
	}

	@Override
	public String toString() {
		return axe + " " + prDebut + (prFin != null ? " - " + prFin : "") + (commune != null ? " (" + commune + ")" : "");
	}
}
