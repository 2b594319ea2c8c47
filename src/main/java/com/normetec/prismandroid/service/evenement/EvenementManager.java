/*
 * Stores events in SQLite through PrismEvenementOpenHelper: one evenement row per reference
 * holding its latest version, with nature values and photo list as Java-serialized blobs, and
 * localisation points in a child table keyed by row id. Saving skips versions older than the
 * stored one, then deletes the old row and points and inserts the new ones in one transaction.
 * Every listing goes through lister, which reads all rows newest first, rebuilds each event,
 * filters in memory on category, radius and the optional filter arrays, and sorts by distance when
 * a position is given. Writing methods and lister are synchronized on the instance.
 */
package com.normetec.prismandroid.service.evenement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

/**
 * Stockage SQLite des évènements (schéma de {@link PrismEvenementOpenHelper}) : une ligne par
 * évènement, dans sa dernière version, et ses points dans la table localisation.
 */
public class EvenementManager implements IEvenementManager, ConstantesPrismCommun {

	private static final String NOM_BASE = "evenements.db";
	private static final int VERSION_BASE = 7;
	/**
	 * lire reads by index in this order: _id 0, nature 7, photos 8, centre 21; nb_positions is
	 * written but not selected.
	 */
	private static final String COLONNES = "_id, id_situation, id_reference, version, date_creation, etat, erreur, nature, photos, code_utilisateur, "
			+ "code_mm, lu, programme, urgent, previsionnel, publie, code_evenement, type, traite, id_createur, delegation, centre";

	private final SQLiteDatabase database;

	public EvenementManager(Context context) {
		// Opened once per instance; getDatabase hands out this same object.
		database = new PrismEvenementOpenHelper(context, NOM_BASE, null, VERSION_BASE).getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public int nbEvenements() {
		try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM evenement", null)) {
			// Returns 0 if the count query yields no row.
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	private static byte[] serialiser(Object objet) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(objet);
			oos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			// I/O errors from the in-memory stream surface as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private static Object deserialiser(byte[] octets) {
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(octets))) {
			return ois.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Any read failure gives null, so a damaged blob becomes a null nature or, in lire, an
			// empty photo list.
			return null;
		}
	}

	/**
	 * Remplace la version enregistrée de l'évènement (même référence) par celle-ci, sauf si la
	 * version enregistrée est plus récente.
	 */
	@Override
	public synchronized void sauvegarderEvenement(Evenement evt, boolean syncWeb) {
		try (Cursor c = database.rawQuery("SELECT version FROM evenement WHERE id_reference = ?", new String[] { evt.getIdReference() })) {
			// Only a strictly newer stored version blocks the save. Example: stored 3, incoming 2
			// is ignored; incoming 3 or 4 replaces it.
			if (c.moveToFirst() && c.getInt(0) > evt.getNumVersion()) {
				return;
			}
		}
		// Delete and inserts share a transaction; insertOrThrow aborts before
		// setTransactionSuccessful, so a failure leaves the previous version in place.
		database.beginTransaction();
		try {
			supprimer(evt.getIdReference());
			ValeurChampLocalisation localisation = evt.getValeurNature() != null ? evt.getValeurNature().getLocalisation() : null;
			// An event without localisation is stored with zero points and nb_positions 0.
			float[] x = localisation != null && localisation.getX() != null ? localisation.getX() : new float[0];
			ContentValues valeurs = new ContentValues();
			valeurs.put("id_situation", evt.getIdSituation());
			valeurs.put("id_reference", evt.getIdReference());
			valeurs.put("version", evt.getNumVersion());
			valeurs.put("date_creation", evt.getDateCreation());
			valeurs.put("etat", evt.getEtat());
			valeurs.put("erreur", evt.getErreur());
			valeurs.put("nb_positions", x.length);
			valeurs.put("nature", serialiser(evt.getValeurNature()));
			valeurs.put("photos", serialiser(new ArrayList<String>(evt.getPhotos())));
			// A null user code is stored as an empty string.
			valeurs.put("code_utilisateur", evt.getCodeUtilisateur() == null ? "" : evt.getCodeUtilisateur());
			valeurs.put("code_mm", evt.getCodeModuleMetier());
			valeurs.put("lu", evt.isLu() ? 1 : 0);
			valeurs.put("programme", evt.isProgramme() ? 1 : 0);
			valeurs.put("urgent", evt.getUrgence());
			valeurs.put("previsionnel", evt.isPrevisionnel() ? 1 : 0);
			valeurs.put("publie", evt.isPublie() ? 1 : 0);
			valeurs.put("code_evenement", evt.getCodeEvenement());
			valeurs.put("type", evt.getType());
			valeurs.put("traite", evt.getTraite());
			valeurs.put("id_createur", evt.getIdCreateur());
			valeurs.put("delegation", evt.getDelegation());
			valeurs.put("centre", evt.getCentre());
			long id = database.insertOrThrow("evenement", null, valeurs);
			// Points reference the new row id, with indice keeping their order; y is read at the
			// same index as x.
			for (int i = 0; i < x.length; i++) {
				ContentValues point = new ContentValues();
				point.put("id_evenement", id);
				point.put("x", x[i]);
				point.put("y", localisation.getY()[i]);
				point.put("indice", i);
				database.insertOrThrow("localisation", null, point);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private void supprimer(String idReference) {
		// Points are deleted first, while the parent row still exists for the subquery to match.
		database.execSQL("DELETE FROM localisation WHERE id_evenement IN (SELECT _id FROM evenement WHERE id_reference = ?)", new Object[] { idReference });
		database.delete("evenement", "id_reference = ?", new String[] { idReference });
	}

	@Override
	public synchronized boolean supprimerEvenement(Evenement evt) {
		try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM evenement WHERE id_reference = ?", new String[] { evt.getIdReference() })) {
			// Returns false without deleting when no row has that reference.
			if (!c.moveToFirst() || c.getInt(0) == 0) {
				return false;
			}
		}
		supprimer(evt.getIdReference());
		return true;
	}

	@Override
	public synchronized void supprimerEvenementsNonLocalises() {
		// Rows with no point have no child rows, so only the evenement table is touched.
		database.delete("evenement", "_id NOT IN (SELECT id_evenement FROM localisation)", null);
	}

	@Override
	public synchronized void supprimerEvenements() {
		// Child table first, then events.
		database.delete("localisation", null, null);
		database.delete("evenement", null, null);
	}

	@Override
	public synchronized void resetBD() {
		PrismEvenementOpenHelper.reset(database);
	}

	private Evenement lire(Cursor c) {
		// Column 0 (_id) is not read; an unreadable nature blob yields an event with a null
		// nature.
		Evenement evt = new Evenement((ValeurNature) deserialiser(c.getBlob(7)));
		evt.setIdSituation(c.getString(1));
		evt.setIdReference(c.getString(2));
		evt.setNumVersion(c.getInt(3));
		evt.setDateCreation(c.getLong(4));
		evt.setEtat(c.getInt(5));
		evt.setErreur(c.getString(6));
		@SuppressWarnings("unchecked")
		List<String> photos = (List<String>) deserialiser(c.getBlob(8));
		evt.setPhotos(photos != null ? photos : new ArrayList<String>());
		evt.setCodeUtilisateur(c.getString(9));
		evt.setCodeModuleMetier(c.getInt(10));
		// Booleans are stored as 0/1; any value other than 1 reads as false.
		evt.setLu(c.getInt(11) == 1);
		evt.setProgramme(c.getInt(12) == 1);
		evt.setUrgence(c.getInt(13));
		evt.setPrevisionnel(c.getInt(14) == 1);
		evt.setPublie(c.getInt(15) == 1);
		evt.setCodeEvenement(c.getString(16));
		evt.setType(c.getInt(17));
		evt.setTraite(c.getInt(18));
		evt.setIdCreateur(c.getInt(19));
		evt.setDelegation(c.getString(20));
		evt.setCentre(c.getString(21));
		return evt;
	}

	/**
	 * @return la distance en mètres de la position au point le plus proche de l'évènement, ou -1.
	 */
	static double distance(Position position, Evenement evt) {
		ValeurChampLocalisation loc = evt.getValeurNature() != null ? evt.getValeurNature().getLocalisation() : null;
		// Returns -1 without position or localisation; an empty point array also returns -1, since
		// min is never set.
		if (position == null || loc == null || loc.getX() == null) {
			return -1;
		}
		double min = -1;
		float[] resultat = new float[1];
		for (int i = 0; i < loc.getX().length; i++) {
			// Position Y is latitude and X longitude; distanceBetween gives metres on the
			// ellipsoid, and the smallest over all points is kept.
			Location.distanceBetween(position.getY(), position.getX(), loc.getY()[i], loc.getX()[i], resultat);
			if (min < 0 || resultat[0] < min) {
				min = resultat[0];
			}
		}
		return min;
	}

	private static boolean accepte(String[] filtre, Object valeur) {
		// A null filter accepts everything; otherwise the value's string form must be listed, and
		// a null value is rejected. Example: filter {"A7"} accepts axe "A7" and rejects a null
		// axe.
		return filtre == null || (valeur != null && Arrays.asList(filtre).contains(valeur.toString()));
	}

	private static boolean accepte(Integer[] filtre, int valeur) {
		// Same rule for integer filters, compared as boxed Integers.
		return filtre == null || Arrays.asList(filtre).contains(valeur);
	}

	/**
	 * Liste générale : les évènements de la catégorie qui passent tous les filtres, par distance
	 * croissante quand une position est donnée (et dans le rayon), sinon du plus récent au plus
	 * ancien.
	 */
	private synchronized List<EvenementAvecDistance> lister(int categorie, Position position, int rayon, int filtreNumero, String[] autoroutes,
			String[] departements, String[] codesTroncons, String[] origines, String[] types, String[] gravites, String[] status,
			Integer[] categories) {
		List<EvenementAvecDistance> liste = new ArrayList<EvenementAvecDistance>();
		// All rows are read and filtered in Java; the SQL order gives newest first, kept when no
		// position is given.
		try (Cursor c = database.rawQuery("SELECT " + COLONNES + " FROM evenement ORDER BY date_creation DESC", null)) {
			while (c.moveToNext()) {
				Evenement evt = lire(c);
				ValeurChampLocalisation loc = evt.getValeurNature() != null ? evt.getValeurNature().getLocalisation() : null;
				// TOUS keeps every event; EN_COURS keeps those not finished; any other category
				// keeps finished ones.
				boolean categorieOk = categorie == IEvenementManager.TOUS || (categorie == EN_COURS) != evt.isTermine();
				double distance = distance(position, evt);
				// With a position, unlocated events (distance -1) are dropped and the rest must be
				// within rayon metres; without one, distance is not checked. Unlocated events fail
				// any non-null axis or department filter.
				if (categorieOk && (position == null || (distance >= 0 && distance <= rayon))
						&& (filtreNumero == CODE_MM_TOUS || evt.getCodeModuleMetier() == filtreNumero)
						&& accepte(autoroutes, loc == null ? null : loc.getAxe()) && accepte(departements, loc == null ? null : loc.getDeptDebut())
						&& accepte(codesTroncons, evt.getCodeEvenement()) && accepte(origines, evt.getType())
						&& accepte(types, evt.getValeurNature() == null ? null : evt.getValeurNature().getCode())
						&& accepte(gravites, evt.getUrgence()) && accepte(status, evt.getEtat())
						&& accepte(categories, evt.getCodeModuleMetier())) {
					liste.add(new EvenementAvecDistance(evt, distance));
				}
			}
		}
		if (position != null) {
			// Collections.sort is stable, so equal distances keep newest-first order.
			Collections.sort(liste, new Comparator<EvenementAvecDistance>() {
				@Override
				public int compare(EvenementAvecDistance a, EvenementAvecDistance b) {
					return Double.compare(a.distance, b.distance);
				}
			});
		}
		return liste;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int rayon) {
		return lister(EN_COURS, position, rayon, CODE_MM_TOUS, null, null, null, null, null, null, null, null);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie) {
		// No position, so rayon 0 is unused and the order stays newest first.
		return lister(categorie, null, 0, CODE_MM_TOUS, null, null, null, null, null, null, null, null);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int rayon, int filtreNumero, String[] filtreAutoroutes,
			String[] filtreDepartements, String[] filtreCodesTroncons, String[] filtreOrigines) {
		return lister(EN_COURS, position, rayon, filtreNumero, filtreAutoroutes, filtreDepartements, filtreCodesTroncons, filtreOrigines,
				null, null, null, null);
	}

	@Override
	public synchronized boolean nouveauEvenementsProches(Position position, int rayon, int filtreNumero, boolean filtreLocalise,
			boolean filtreTypApp) {
		boolean nouveaux = false;
		// Marks each matching unread event as read and returns true if at least one was found, so
		// a second call over the same events returns false.
		for (EvenementAvecDistance proche : lister(EN_COURS, position, rayon, filtreNumero, null, null, null, null, null, null, null, null)) {
			Evenement evt = proche.e;
			// Programmed events count only with filtreTypApp; filtreLocalise with a null position
			// rejects every event, since each distance is then -1.
			if (!evt.isLu() && (filtreTypApp || !evt.isProgramme()) && (!filtreLocalise || proche.distance >= 0)) {
				ContentValues lu = new ContentValues();
				lu.put("lu", 1);
				// The update goes by reference in the database; the Evenement objects in the list
				// keep lu false.
				database.update("evenement", lu, "id_reference = ?", new String[] { evt.getIdReference() });
				nouveaux = true;
			}
		}
		return nouveaux;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines) {
		// filtreOrigines is matched against the event type, filtreTypesEvenements against the
		// nature code, and filtreGraviteEvenements against the urgency.
		return lister(categorie, null, 0, CODE_MM_TOUS, null, null, null, filtreOrigines, filtreTypesEvenements, filtreGraviteEvenements, null,
				null);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, String[] filtreStatus) {
		return lister(categorie, null, 0, CODE_MM_TOUS, null, null, null, filtreOrigines, filtreTypesEvenements, filtreGraviteEvenements,
				filtreStatus, null);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie, Integer[] filtreCategories) {
		// filtreCategories is compared with the event's module code, not with the EN_COURS or TOUS
		// category.
		return lister(categorie, null, 0, CODE_MM_TOUS, null, null, null, null, null, null, null, filtreCategories);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int rayon, Integer[] filtreCategories) {
		// Ongoing events within rayon of the position, further limited to the given module codes.
		return lister(EN_COURS, position, rayon, CODE_MM_TOUS, null, null, null, null, null, null, null, filtreCategories);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, Integer[] filtreCategories) {
		return lister(categorie, null, 0, CODE_MM_TOUS, null, null, null, filtreOrigines, filtreTypesEvenements, filtreGraviteEvenements, null,
				filtreCategories);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie, String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, String[] filtreStatus, Integer[] filtreCategories) {
		// Combines status and module-code filters with the type, urgency and origin filters,
		// without position.
		return lister(categorie, null, 0, CODE_MM_TOUS, null, null, null, filtreOrigines, filtreTypesEvenements, filtreGraviteEvenements,
				filtreStatus, filtreCategories);
	}
}
