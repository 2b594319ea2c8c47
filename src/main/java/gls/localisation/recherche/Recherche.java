package gls.localisation.recherche;

import gls.geometry.GeoPoint;
import gls.localisation.LocalisationInfo;

/**
 * Recherches dans le référentiel routier.
 */
public class Recherche {

	/**
	 * @return le département de la commune qui contient le point, ou -1.
	 */
	public static int getDepartementAtPoint(GeoPoint point) {
		// No commune at the point gives -1, the same value LocalisantPr uses for no department.
		LocalisationInfo.Commune commune = LocalisationInfo.getCommuneAt(point);
		return commune == null ? -1 : commune.getDepartement();
	}
}
