package gls.geometry;

import java.util.ArrayList;

/**
 * Liste ordonnée de points (sommets d'une ligne).
 */
public class GeoPoints extends ArrayList<GeoPoint> {

	private static final long serialVersionUID = 4184707338226040953L;

	public void ajouter(GeoPoint point) {
		add(point);
	}

	public void ajouterAuDebut(GeoPoint point) {
		// Inserting at index 0 shifts every element, so building a long line this way is
		// quadratic.
		add(0, point);
	}
}
