/*
 * Converts a point between longitude/latitude in degrees and UTM metres on the WGS84 ellipsoid,
 * using the transverse Mercator series formulas. The same two public fields hold either kind: x is
 * longitude or easting, y latitude or northing. Each conversion returns a new point and leaves
 * this one unchanged. The zone number sets the central meridian, and no false northing is applied,
 * so southern latitudes yield negative northings.
 */
package commun;

/**
 * Point en longitude/latitude (WGS84, degrés) ou en UTM (mètres), avec les conversions entre les
 * deux pour une zone UTM de l'hémisphère nord (projection de Mercator transverse, ellipsoïde
 * WGS84).
 */
public class UnPoint {

	private static final double A = 6378137;
	private static final double F = 1 / 298.257223563;
	/**
	 * E2 is the first eccentricity squared, derived from flattening as f(2−f); EP2 is the second,
	 * e²/(1−e²).
	 */
	private static final double E2 = F * (2 - F);
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;
	private static final double FAUX_EST = 500000;

	public double x;
	public double y;

	public UnPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	private static double meridienCentral(int zone) {
		// Zone 30 gives (29·6 − 180 + 3) = −3 degrees, converted to radians.
		return Math.toRadians((zone - 1) * 6 - 180 + 3);
	}

	private static double arcMeridien(double phi) {
		double e4 = E2 * E2, e6 = e4 * E2;
		// Meridian arc length from the equator as a series in e²; it is 0 at phi = 0, so points on
		// the equator get northing 0.
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	/**
	 * @return ce point (x longitude, y latitude) en coordonnées UTM de la zone.
	 */
	public UnPoint toUTM(int zone) {
		double phi = Math.toRadians(y);
		double n = A / Math.sqrt(1 - E2 * Math.sin(phi) * Math.sin(phi));
		double t = Math.tan(phi) * Math.tan(phi);
		double c = EP2 * Math.cos(phi) * Math.cos(phi);
		double a = Math.cos(phi) * (Math.toRadians(x) - meridienCentral(zone));
		// Adds the 500000 m false easting, so a point on the central meridian (a = 0) gets exactly
		// 500000.
		double est = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + FAUX_EST;
		double nord = K0 * (arcMeridien(phi) + n * Math.tan(phi) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		return new UnPoint(est, nord);
	}

	/**
	 * @return ce point (coordonnées UTM de la zone) en longitude/latitude.
	 */
	public UnPoint toLL(int zone) {
		double e4 = E2 * E2, e6 = e4 * E2;
		// The rectifying angle mu divides the northing by K0 and by the leading term of
		// arcMeridien; the e1 series below then refines it into the footpoint latitude.
		double mu = (y / K0) / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(phi1);
		double c1 = EP2 * Math.cos(phi1) * Math.cos(phi1);
		double t1 = Math.tan(phi1) * Math.tan(phi1);
		double n1 = A / Math.sqrt(1 - E2 * sin * sin);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
		// Removes the false easting and scales by K0; x = 500000 gives d = 0, so lambda equals the
		// central meridian.
		double d = (x - FAUX_EST) / (n1 * K0);
		double phi = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lambda = meridienCentral(zone) + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1);
		return new UnPoint(Math.toDegrees(lambda), Math.toDegrees(phi));
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
