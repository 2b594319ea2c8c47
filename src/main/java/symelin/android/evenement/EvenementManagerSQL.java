/*
 * Keeps a copy of events in a private SQLite database named after the given name plus ".sqlite",
 * one row per saved event with its reference, version, nature code, state and localisation as WKT.
 * The table is created on construction and recreated by resetBD. Saving first deletes the rows of
 * the same reference by default, so the copy follows the latest version.
 */
package symelin.android.evenement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

/**
 * Copie des évènements en couche cartographique (ancienne carto) : une table "evenement" avec
 * la clé PK_UID et la géométrie en WKT (longitude/latitude) dans la colonne Geometry.
 */
public class EvenementManagerSQL {

	private final SQLiteDatabase database;

	public EvenementManagerSQL(Context context, String nom) {
		database = context.openOrCreateDatabase(nom + ".sqlite", Context.MODE_PRIVATE, null);
		creerTable();
	}

	private void creerTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS evenement (PK_UID INTEGER PRIMARY KEY AUTOINCREMENT, id_reference TEXT, version INTEGER, "
				+ "code TEXT, etat INTEGER, Geometry TEXT)");
	}

	public int getNbEvenement() {
		try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM evenement", null)) {
			// COUNT(*) yields one row; 0 is only a fallback.
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	public void resetBD() {
		database.execSQL("DROP TABLE IF EXISTS evenement");
		// The table is recreated at once so later calls still find it.
		creerTable();
	}

	public void sauvegarderEvenement(Evenement evt, boolean syncWeb) {
		sauvegarderEvenement(evt, syncWeb, true);
	}

	/**
	 * @param remplacer vrai pour retirer d'abord la version déjà copiée de l'évènement.
	 */
	public void sauvegarderEvenement(Evenement evt, boolean syncWeb, boolean remplacer) {
		if (remplacer) {
			// Deletes every row with this reference, not only one version.
			supprimerEvenement(evt);
		}
		ValeurChampLocalisation loc = evt.getValeurNature() != null ? evt.getValeurNature().getLocalisation() : null;
		ContentValues valeurs = new ContentValues();
		valeurs.put("id_reference", evt.getIdReference());
		valeurs.put("version", evt.getNumVersion());
		valeurs.put("code", evt.getValeurNature() != null ? evt.getValeurNature().getCode() : null);
		valeurs.put("etat", evt.getEtat());
		// Null when the event has no nature, no localisation or no x coordinates.
		valeurs.put("Geometry", loc == null || loc.getX() == null ? null : wkt(loc.getX(), loc.getY()));
		database.insert("evenement", null, valeurs);
	}

	private static String wkt(float[] x, float[] y) {
		// One vertex gives a POINT, more give a LINESTRING: x {1, 2} and y {3, 4} give
		// "LINESTRING(1.0 3.0, 2.0 4.0)".
		if (x.length == 1) {
			return "POINT(" + x[0] + " " + y[0] + ")";
		}
		StringBuilder sb = new StringBuilder("LINESTRING(");
		for (int i = 0; i < x.length; i++) {
			sb.append(i > 0 ? ", " : "").append(x[i]).append(' ').append(y[i]);
		}
		return sb.append(')').toString();
	}

	public void supprimerEvenement(Evenement evt) {
		database.delete("evenement", "id_reference = ?", new String[] { evt.getIdReference() });
	}

	public void supprimerEvenements() {
		// Empties the table but keeps it, unlike resetBD.
		database.delete("evenement", null, null);
	}
}
