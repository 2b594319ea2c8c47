package gls.localisation.tri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;

/**
 * Tronçons candidats rangés du plus proche au plus éloigné d'un point, limités à une distance.
 */
public class Tri {

	private final List<InfoTroncon> troncons = new ArrayList<InfoTroncon>();

	public Tri(List<InfoTroncon> candidats, final GeoPoint point, double distanceMax) {
		for (InfoTroncon t : candidats) {
			// Null segments are dropped; a segment exactly at distanceMax is kept.
			if (!t.estNull() && Geometry.getProjectionPointTroncon(t, point).distance(point) <= distanceMax) {
				troncons.add(t);
			}
		}
		// Projections are recomputed at each comparison; the sort is stable, so equal distances
		// keep their input order.
		Collections.sort(troncons, new Comparator<InfoTroncon>() {
			@Override
			public int compare(InfoTroncon a, InfoTroncon b) {
				return Double.compare(Geometry.getProjectionPointTroncon(a, point).distance(point),
						Geometry.getProjectionPointTroncon(b, point).distance(point));
			}
		});
	}

	public int getNbTroncons() {
		return troncons.size();
	}

	/**
	 * @return le tronçon de ce rang, ou null hors de la liste.
	 */
	public InfoTroncon getTronconSansException(int i) {
		// An index outside the list gives null instead of throwing.
		return i >= 0 && i < troncons.size() ? troncons.get(i) : null;
	}
}
