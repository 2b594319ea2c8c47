/*
 * Builds and migrates the on-device SQLite schema for events. It holds an evenement table with one
 * row per event, a localisation table of x/y points, and a descending index on creation date.
 * Android's SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored
 * version is below the one passed to the constructor. The static reset drops and rebuilds
 * everything on a database the caller already has open. A fresh database and an upgraded one end
 * with the same columns, but their column order and defaults differ, so callers should read
 * columns by name rather than by position.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PrismEvenementOpenHelper extends SQLiteOpenHelper {

	private static final String LOGCAT_TAG = "PrismEvtOpenHelp";

	/**
	 * Full current schema, used by onCreate and reset. Every column the ALTER statements below add
	 * is already here. Here publie, type, traite and id_createur are NOT NULL with no default, so
	 * on a fresh database each insert must supply them.
	 */
	private static final String SQL_EVENEMENT = "" + //@formatter:off
	"CREATE TABLE evenement ("
	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ "id_situation TEXT NOT NULL, "
	+ "id_reference TEXT NOT NULL, "
	+ "version INTEGER NOT NULL, "
	+ "date_creation INTEGER NOT NULL, "
	+ "etat INTEGER NOT NULL, "
	+ "erreur TEXT, "
	+ "nb_positions INTEGER NOT NULL, "
	+ "nature BLOB NOT NULL, "
	+ "photos BLOB NOT NULL,"
	+ "code_utilisateur TEXT NOT NULL,"
	+ "code_mm INTEGER NOT NULL,"
	+ "lu INTEGER NOT NULL,"
	+ "programme INTEGER NOT NULL,"
	+ "urgent INTEGER NOT NULL,"
	+ "previsionnel INTEGER NOT NULL,"
	+ "publie INTEGER NOT NULL,"
	+ "code_evenement TEXT,"
	+ "type INTEGER NOT NULL,"
	+ "traite INTEGER NOT NULL,"
	+ "id_createur INTEGER NOT NULL,"
	+ "delegation TEXT,"
	+ "centre TEXT);";// @formatter:on

	/**
	 * Each ALTER adds the single column introduced at the version in its name. SQLite refuses ADD
	 * COLUMN ... NOT NULL without a non-null default, hence the DEFAULT clauses below. Existing
	 * rows take those values, for example type 1 and id_createur -1.
	 */
	private static final String SQL_V2_AJOUT_CHAMP_CODE = "ALTER TABLE evenement ADD COLUMN code_evenement TEXT;";

	private static final String SQL_V3_AJOUT_CHAMP_PUBLIE = "ALTER TABLE evenement ADD COLUMN publie INTEGER DEFAULT 0 NOT NULL;";

	private static final String SQL_V4_AJOUT_CHAMP_TYPE = "ALTER TABLE evenement ADD COLUMN type INTEGER DEFAULT 1 NOT NULL;";

	private static final String SQL_V5_AJOUT_CHAMP_TRAITE = "ALTER TABLE evenement ADD COLUMN traite INTEGER DEFAULT 0 NOT NULL;";

	private static final String SQL_V6_AJOUT_CHAMP_ID_CREATEUR = "ALTER TABLE evenement ADD COLUMN id_createur INTEGER DEFAULT -1 NOT NULL;";

	private static final String SQL_V7_AJOUT_CHAMP_CENTRE = "ALTER TABLE evenement ADD COLUMN centre TEXT;";// Par défaut null

	/**
	 * Every upgrade path that reaches version 7 runs this together with the centre statement, so
	 * the two columns always appear as a pair.
	 */
	private static final String SQL_V7_AJOUT_CHAMP_DELEGATION = "ALTER TABLE evenement ADD COLUMN delegation TEXT;";// Par défaut null

	/**
	 * The index name must match the one reset drops, or a rebuild would fail with the index
	 * already existing.
	 */
	private static final String SQL_INDEX_DATE_EVT = "CREATE INDEX [IDX_DATE_EVENEMENT_] ON [evenement]([date_creation]  DESC)";

	/**
	 * No key or constraint is declared, so points are tied to events only by the value callers
	 * store in id_evenement.
	 */
	private static final String SQL_POSITIONS = "CREATE TABLE localisation (id_evenement INTEGER NOT NULL, x REAL NOT NULL, y REAL NOT NULL, indice INTEGER NOT NULL );";

	/**
	 * The version passed here drives onCreate or onUpgrade on first open. The upgrade switch
	 * handles only versions up to 7.
	 */
	public PrismEvenementOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	/**
	 * The tables are created before the index because the index refers to evenement.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Log.d(LOGCAT_TAG, "onCreate");
		sqLiteDatabase.execSQL(SQL_EVENEMENT);
		sqLiteDatabase.execSQL(SQL_POSITIONS);
		sqLiteDatabase.execSQL(SQL_INDEX_DATE_EVT);
	}

	/**
	 * Wipes all stored events and points, then rebuilds the same schema as onCreate. IF EXISTS
	 * lets it run on a database where the tables are already gone. Each statement is executed on
	 * its own, with no transaction opened here.
	 */
	public static void reset(SQLiteDatabase sqLiteDatabase) {
		Log.d(LOGCAT_TAG, "onReset");
		final String SQL_DROP_INDEX = "DROP INDEX IF EXISTS [IDX_DATE_EVENEMENT_];";
		final String SQL_DROP_POSITIONS = "DROP TABLE IF EXISTS localisation;";
		final String SQL_DROP_EVENEMENT = "DROP TABLE IF EXISTS evenement";

		// The index goes first, then the point table, then the event table. Dropping evenement
		// would remove its index anyway, so the explicit drop is only a no-op guard.
		sqLiteDatabase.execSQL(SQL_DROP_INDEX);
		sqLiteDatabase.execSQL(SQL_DROP_POSITIONS);
		sqLiteDatabase.execSQL(SQL_DROP_EVENEMENT);

		// These three statements must stay in step with onCreate so a reset database matches a
		// newly created one.
		sqLiteDatabase.execSQL(SQL_EVENEMENT);
		sqLiteDatabase.execSQL(SQL_POSITIONS);
		sqLiteDatabase.execSQL(SQL_INDEX_DATE_EVT);
	}

	/**
	 * Called only when oldVersion is below newVersion. Each branch replays, in order, every ALTER
	 * from oldVersion + 1 through newVersion. For example, old 3 and new 6 runs V4, V5 and V6,
	 * adding type, traite and id_createur. Any pairing not listed, such as a target above 7,
	 * changes nothing and raises no error.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.d(LOGCAT_TAG, "onUpgrade => rien de particulier à faire - old : " + oldVersion + " - new : " + newVersion);
		switch (oldVersion) {

		// A version-1 table lacks all seven later columns, so reaching 7 from here runs every
		// ALTER.
		case 1:
			if (newVersion == 2) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
			} else if (newVersion == 3) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
			} else if (newVersion == 4) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
			} else if (newVersion == 5) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
			} else if (newVersion == 6) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			} else if (newVersion == 7) {
				// Each ALTER must run exactly once. Rerunning one on a table that already has the
				// column makes SQLite throw for a duplicate column name.
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
			}
			break;
		// Version 2 already has code_evenement, so migration starts with publie.
		case 2:
			if (newVersion == 3) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
			} else if (newVersion == 4) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
			} else if (newVersion == 5) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
			} else if (newVersion == 6) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			} else if (newVersion == 7) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
			}
			break;
		// Version 3 already has publie, so migration starts with type.
		case 3:
			if (newVersion == 4) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
			} else if (newVersion == 5) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
			} else if (newVersion == 6) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			} else if (newVersion == 7) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
			}
			break;
		// Version 4 already has type, so migration starts with traite.
		case 4:
			if (newVersion == 5) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
			} else if (newVersion == 6) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			} else if (newVersion == 7) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
			}
			break;
		// Version 5 already has traite, so only id_createur and the version-7 pair remain.
		case 5:
			if (newVersion == 6) {
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			} else if (newVersion == 7) {
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
			}
			break;
		// Only the version-7 pair, centre and delegation, is missing at version 6.
		case 6:
			if (newVersion == 7) {
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
			}
			break;
		// Version 7 is the newest schema this switch knows, so there is nothing to add.
		case 7:
			break;
		}
	}
}
