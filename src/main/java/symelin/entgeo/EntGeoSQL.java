package symelin.entgeo;

import symelin.EntGeo;

/**
 * Entité géographique lue dans une table SQL de la carto.
 */
public class EntGeoSQL extends EntGeo {

	/**
	 * The coordinate arrays are handed to EntGeo unchanged.
	 */
	public EntGeoSQL(float[] x, float[] y) {
		super(x, y);
	}
}
