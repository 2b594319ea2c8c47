package gls.geometry;

import gls.localisation.InfoTroncon;

/**
 * Calculs sur la ligne d'un tronçon, dans son sens courant.
 */
public class Geometry {

	/**
	 * @return le point de la ligne le plus proche du point donné (projection orthogonale sur le
	 *         segment le plus proche) ; tag_int est l'indice du sommet qui commence ce segment.
	 */
	public static GeoPoint getProjectionPointTroncon(InfoTroncon troncon, GeoPoint point) {
		// Uses the line in its current direction, so tag_int indexes the reversed vertices when
		// the tronçon is inverted.
		return getProjectionPoint(troncon.getX(), troncon.getY(), point);
	}

	/**
	 * @return le point de la ligne de ces sommets le plus proche du point donné, comme
	 *         {@link #getProjectionPointTroncon}, ou null pour moins de deux sommets.
	 */
	public static GeoPoint getProjectionPoint(float[] x, float[] y, GeoPoint point) {
		GeoPoint meilleur = null;
		double distanceMin = Double.MAX_VALUE;
		// Fewer than two vertices means no segment: the loop is skipped and null is returned.
		for (int i = 0; i < x.length - 1; i++) {
			double dx = x[i + 1] - x[i], dy = y[i + 1] - y[i];
			double longueur2 = dx * dx + dy * dy;
			// t is the position of the foot along the segment, 0 at x[i] and 1 at x[i+1]; a
			// zero-length segment projects onto its single point instead of dividing by zero.
			double t = longueur2 == 0 ? 0 : ((point.getX() - x[i]) * dx + (point.getY() - y[i]) * dy) / longueur2;
			// Clamping keeps the result on the segment: a point beyond an end projects onto that
			// end vertex.
			t = Math.max(0, Math.min(1, t));
			GeoPoint projete = new GeoPoint(x[i] + t * dx, y[i] + t * dy);
			double distance = projete.distance(point);
			// Strict comparison keeps the first segment on ties, so a point on a shared vertex
			// gets the lower index.
			if (distance < distanceMin) {
				distanceMin = distance;
				meilleur = projete;
				meilleur.tag_int = i;
			}
		}
		return meilleur;
	}

	/**
	 * @return le point de la ligne à la distance curviligne donnée de son premier sommet (borné à
	 *         la ligne) ; tag_int est l'indice du sommet qui commence son segment.
	 */
	public static GeoPoint rechercherPointDistance(InfoTroncon troncon, double distance) {
		float[] x = troncon.getX();
		float[] y = troncon.getY();
		double parcouru = 0;
		for (int i = 0; i < x.length - 1; i++) {
			double segment = GeoPoint.distance(x[i], y[i], x[i + 1], y[i + 1]);
			// The last segment takes any distance beyond the line's length, with t clamped to 1,
			// so an overshoot returns the final vertex; a negative distance returns the first.
			// With vertices at x = 0, 100, 250, distance 180 falls on segment 1 with t = 80/150,
			// giving x = 180 and tag_int 1.
			if (parcouru + segment >= distance || i == x.length - 2) {
				double t = segment == 0 ? 0 : Math.max(0, Math.min(1, (distance - parcouru) / segment));
				GeoPoint point = new GeoPoint(x[i] + t * (x[i + 1] - x[i]), y[i] + t * (y[i + 1] - y[i]));
				point.tag_int = i;
				return point;
			}
			parcouru += segment;
		}
		// Reached only when the line has fewer than two vertices.
		return null;
	}

	/**
	 * @return la longueur de la ligne.
	 */
	public static double longueur(float[] x, float[] y) {
		double longueur = 0;
		for (int i = 0; i < x.length - 1; i++) {
			longueur += GeoPoint.distance(x[i], y[i], x[i + 1], y[i + 1]);
		}
		return longueur;
	}

	/**
	 * @return vrai si le point est dans le polygone (règle pair-impair).
	 */
	public static boolean contient(float[] x, float[] y, double px, double py) {
		boolean dedans = false;
		for (int i = 0, j = x.length - 1; i < x.length; j = i++) {
			// A ray toward increasing x is counted each time it crosses an edge; the first test
			// ensures y[i] differs from y[j], so the division never has a zero denominator.
			if ((y[i] > py) != (y[j] > py) && px < (x[j] - x[i]) * (py - y[i]) / (y[j] - y[i]) + x[i]) {
				dedans = !dedans;
			}
		}
		return dedans;
	}
}
