/*
 * Checks that an evenement table upgraded from schema version 6 to 7 ends with the same columns as
 * a table created directly at version 7.
 */
package com.normetec.prismandroid.service.evenement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

@RunWith(RobolectricTestRunner.class)
public class PrismEvenementOpenHelperTest {

	private static List<String> colonnes(SQLiteDatabase db) {
		List<String> noms = new ArrayList<>();
		try (Cursor c = db.rawQuery("PRAGMA table_info(evenement)", null)) {
			while (c.moveToNext())
				noms.add(c.getString(1));
		}
		return noms;
	}

	@Test
	public void creeLaBaseEtMetAJourUneBaseVersion6() {
		SQLiteDatabase neuve = new PrismEvenementOpenHelper(RuntimeEnvironment.getApplication(), "neuve.db", null, 7).getWritableDatabase();
		List<String> attendues = colonnes(neuve);
		assertTrue(attendues.containsAll(List.of("delegation", "centre", "id_createur", "nature")));
		neuve.close();

		SQLiteDatabase v6 = new PrismEvenementOpenHelper(RuntimeEnvironment.getApplication(), "ancienne.db", null, 6).getWritableDatabase();
		v6.execSQL("ALTER TABLE evenement RENAME TO tmp");
		// CREATE TABLE AS SELECT rebuilds the table with only the listed columns, so the version-6
		// file lacks the columns added later.
		v6.execSQL("CREATE TABLE evenement AS SELECT _id, id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur, code_mm, lu, programme, urgent, previsionnel, publie, code_evenement, type, traite, id_createur FROM tmp");
		v6.close();
		// Reopening the same file at version 7 runs the helper's 6-to-7 upgrade on it.
		SQLiteDatabase migree = new PrismEvenementOpenHelper(RuntimeEnvironment.getApplication(), "ancienne.db", null, 7).getWritableDatabase();
		List<String> apres = colonnes(migree);
		assertTrue(apres.containsAll(attendues));
		// Column names are unique within a table, so containsAll plus equal counts means both
		// column sets are identical.
		assertEquals(attendues.size(), apres.size());
		migree.close();
	}
}
