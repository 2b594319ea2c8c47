package gls.geometry;

import commun.UnPoint;
import gls.localisation.LocalisationInfo;

/**
 * Point du plan de la carto (mètres, UTM). tag_int porte, après une projection sur un tronçon,
 * l'indice du sommet qui commence le segment du point.
 */
public class GeoPoint {

	private final double x;
	private final double y;
	/**
	 * Public and mutable; the projection and distance searches overwrite it, and a point not
	 * produced by them keeps 0.
	 */
	public int tag_int;

	public GeoPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		// Plain Euclidean distance, which holds because coordinates are planar UTM metres; on
		// longitude/latitude it would not give metres.
		return Math.hypot(x2 - x1, y2 - y1);
	}

	public double distance(double x, double y) {
		return distance(this.x, this.y, x, y);
	}

	public double distance(GeoPoint point) {
		return distance(point.x, point.y);
	}

	/**
	 * @return ce point en longitude/latitude (zone UTM de la carto).
	 */
	public GeoPoint toNewLL() {
		// The result holds longitude in x and latitude in y, in degrees, so distance() on it no
		// longer gives metres.
		UnPoint ll = new UnPoint(x, y).toLL(LocalisationInfo.getZoneUtm());
		return new GeoPoint(ll.x, ll.y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
