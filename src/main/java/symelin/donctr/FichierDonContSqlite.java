package symelin.donctr;

import java.io.File;
import java.util.List;

/**
 * Table de la nouvelle carto vectorielle. Elle a le même format que l'ancienne (fichier SQLite
 * simple, géométrie en WKT), lu de la même façon.
 */
public class FichierDonContSqlite extends FichierDonContSql {

	/**
	 * Passes every argument unchanged to FichierDonContSql, so both carto formats are read by the
	 * same code.
	 */
	public FichierDonContSqlite(File fichier, String table, int srid, String pk, List<String> variables) {
		super(fichier, table, srid, pk, variables);
	}
}
