/*
 * Narrows a SQL map table to contour use: the primary key column is fixed to PK_UID, and
 * bounding-box queries always use longitude/latitude (4326) at zoom 0.
 */
package symelin.donctr.tmp;

import java.io.File;
import java.util.List;

import symelin.donctr.FichierDonContSql;

/**
 * Contours d'une table de la carto, interrogés en longitude/latitude.
 */
public class FichierContSql extends FichierDonContSql {

	public FichierContSql(File fichier, String table, int srid) {
		super(fichier, table, srid, "PK_UID", null);
	}

	public List<List<double[]>> getEntiteBBox(double minX, double minY, double maxX, double maxY) {
		return getEntiteBBox(minX, minY, maxX, maxY, 4326, (byte) 0);
	}
}
