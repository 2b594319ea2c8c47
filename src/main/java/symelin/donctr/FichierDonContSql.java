/*
 * Loads a whole SQLite table into memory and serves it both as a data file and as a contour file.
 * Each row becomes a record numbered by its rank, with every column except "Geometry" as text
 * values, and the WKT in that column becomes its entities. Geometries stay in the table's srid and
 * are converted to longitude/latitude lazily, one record at a time, for the bounding-box queries.
 * The public constructor opens the file read-write and keeps the connection, which modifieEnreg
 * and miseAJour use to write changes back.
 */
package symelin.donctr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import commun.UnPoint;
import gls.localisation.LocalisationInfo;
import symelin.EntGeo;
import symelin.Enregistrement;
import symelin.Variable;

/**
 * Table de la carto vectorielle dans un fichier SQLite simple (lisible sans SpatiaLite) : une
 * ligne par objet, la clé primaire, des colonnes d'attributs et la géométrie en WKT (POINT,
 * LINESTRING, MULTILINESTRING, POLYGON, MULTIPOLYGON) dans la colonne "Geometry", exprimée dans le
 * système srid (4326 : longitude/latitude ; sinon UTM de la zone de la carto). La table est lue
 * une fois en mémoire ; les modifications sont aussi écrites dans le fichier.
 */
public class FichierDonContSql implements IFichierDonContSql {

	public static final String COLONNE_GEOMETRIE = "Geometry";

	private final String table;
	private final int srid;
	private final String pk;
	private final String[] colonnes;
	private final Enregistrement[] enregistrements;
	private final EntGeo[][] geometries;
	/**
	 * Per-record cache of the longitude/latitude geometries, filled on first use.
	 */
	private final List<List<double[]>>[] geometriesLL;
	private final char type;
	/**
	 * Not final: it is set after the delegated constructor returns, and it stays null when an
	 * instance is built from lines by the protected constructor.
	 */
	private SQLiteDatabase database;

	/**
	 * Lit la table du fichier SQLite.
	 *
	 * @param variables colonnes attendues (informatif : toutes les colonnes sont lues).
	 */
	public FichierDonContSql(File fichier, String table, int srid, String pk, List<String> variables) {
		this(table, srid, pk, SQLiteDatabase.openDatabase(fichier.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE));
	}

	private FichierDonContSql(String table, int srid, String pk, SQLiteDatabase database) {
		this(table, srid, pk, colonnes(database, table), lignes(database, table));
		this.database = database;
	}

	private static String[] colonnes(SQLiteDatabase database, String table) {
		// LIMIT 0 returns no row, only the column names.
		try (Cursor c = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
			return c.getColumnNames();
		}
	}

	private static List<String[]> lignes(SQLiteDatabase database, String table) {
		List<String[]> lignes = new ArrayList<String[]>();
		try (Cursor c = database.rawQuery("SELECT * FROM " + table, null)) {
			while (c.moveToNext()) {
				String[] ligne = new String[c.getColumnCount()];
				for (int i = 0; i < ligne.length; i++) {
					// Every value is read as text, whatever its column type.
					ligne[i] = c.getString(i);
				}
				lignes.add(ligne);
			}
		}
		return lignes;
	}

	/**
	 * Construit la table à partir de ses colonnes et de ses lignes (toutes en texte), lues par
	 * ailleurs.
	 */
	@SuppressWarnings("unchecked")
	protected FichierDonContSql(String table, int srid, String pk, String[] colonnesTable, List<String[]> lignes) {
		this.table = table;
		this.srid = srid;
		this.pk = pk;
		// The geometry column is dropped from the names and from each row, so variable indexes
		// count the attribute columns only; with {PK_UID, Geometry, nom}, nom is variable 1.
		int geometrie = Arrays.asList(colonnesTable).indexOf(COLONNE_GEOMETRIE);
		List<String> noms = new ArrayList<String>(Arrays.asList(colonnesTable));
		if (geometrie >= 0) {
			noms.remove(geometrie);
		}
		colonnes = noms.toArray(new String[0]);
		enregistrements = new Enregistrement[lignes.size()];
		geometries = new EntGeo[lignes.size()][];
		geometriesLL = new List[lignes.size()];
		// The type follows the last row that has a geometry, 'p' when none has: MULTIPOLYGON gives
		// 's', MULTILINESTRING 'l'.
		char typeTable = 'p';
		for (int i = 0; i < lignes.size(); i++) {
			List<String> valeurs = new ArrayList<String>(Arrays.asList(lignes.get(i)));
			String wkt = geometrie >= 0 ? valeurs.remove(geometrie) : null;
			// Numbered by row rank, which is also its index in geometries.
			enregistrements[i] = new Enregistrement(i, valeurs.toArray(new String[0]));
			geometries[i] = lireWkt(wkt);
			if (wkt != null) {
				typeTable = wkt.trim().toUpperCase().startsWith("POINT") ? 'p'
						: wkt.trim().toUpperCase().contains("POLYGON") ? 's' : 'l';
			}
		}
		type = typeTable;
	}

	/**
	 * @return les parties de la géométrie WKT (une entité par ligne, anneau ou point).
	 */
	static EntGeo[] lireWkt(String wkt) {
		if (wkt == null || wkt.indexOf('(') < 0) {
			return new EntGeo[0];
		}
		// Spaces around the parentheses make each one a separate token.
		String corps = wkt.substring(wkt.indexOf('(')).replace("(", " ( ").replace(")", " ) ");
		List<EntGeo> parties = new ArrayList<EntGeo>();
		int profondeur = 0;
		StringBuilder courant = null;
		for (String jeton : corps.trim().split("\\s+")) {
			// Each opening parenthesis starts a fresh part, so the outer parentheses of MULTI
			// types collect nothing.
			if (jeton.equals("(")) {
				profondeur++;
				courant = new StringBuilder();
			} else if (jeton.equals(")")) {
				// Only a closing parenthesis right after coordinates emits a part: "POLYGON((0 0,
				// 1 0, 1 1, 0 0))" gives one entity of four vertices, and the second ')' finds no
				// current text.
				if (courant != null && courant.length() > 0) {
					parties.add(entite(courant.toString()));
				}
				courant = null;
				profondeur--;
			} else if (courant != null) {
				courant.append(' ').append(jeton);
			}
		}
		return parties.toArray(new EntGeo[0]);
	}

	private static EntGeo entite(String coordonnees) {
		// Vertices are split on commas with any surrounding spaces, then each vertex on whitespace
		// into x and y.
		String[] points = coordonnees.trim().split("\\s*,\\s*");
		float[] x = new float[points.length];
		float[] y = new float[points.length];
		for (int i = 0; i < points.length; i++) {
			String[] xy = points[i].trim().split("\\s+");
			x[i] = Float.parseFloat(xy[0]);
			y[i] = Float.parseFloat(xy[1]);
		}
		return new EntGeo(x, y);
	}

	/**
	 * @return les entités de l'enregistrement en longitude/latitude (converties une fois).
	 */
	private synchronized List<List<double[]>> getGeometrieLL(int numero) {
		// Synchronized so concurrent readers convert a record once; the result is kept for the
		// life of the object.
		if (geometriesLL[numero] == null) {
			List<List<double[]>> parties = new ArrayList<List<double[]>>();
			for (EntGeo entite : geometries[numero]) {
				List<double[]> points = new ArrayList<double[]>();
				for (int i = 0; i < entite.getX().length; i++) {
					if (srid == 4326) {
						points.add(new double[] { entite.getX()[i], entite.getY()[i] });
					} else {
						// Other srids are read as UTM in the zone LocalisationInfo gives at
						// conversion time.
						UnPoint ll = new UnPoint(entite.getX()[i], entite.getY()[i]).toLL(LocalisationInfo.getZoneUtm());
						points.add(new double[] { ll.x, ll.y });
					}
				}
				parties.add(points);
			}
			geometriesLL[numero] = parties;
		}
		return geometriesLL[numero];
	}

	private static boolean touche(List<double[]> entite, double minX, double minY, double maxX, double maxY) {
		double eMinX = Double.MAX_VALUE, eMinY = Double.MAX_VALUE, eMaxX = -Double.MAX_VALUE, eMaxY = -Double.MAX_VALUE;
		for (double[] p : entite) {
			eMinX = Math.min(eMinX, p[0]);
			eMaxX = Math.max(eMaxX, p[0]);
			eMinY = Math.min(eMinY, p[1]);
			eMaxY = Math.max(eMaxY, p[1]);
		}
		// The bounding boxes overlap with edges included: an entity spanning x 2 to 5 touches a
		// box from 5 to 8.
		return eMinX <= maxX && eMaxX >= minX && eMinY <= maxY && eMaxY >= minY;
	}

	@Override
	public List<List<double[]>> getEntiteBBox(double minX, double minY, double maxX, double maxY, int sridBBox, byte zoom) {
		List<List<double[]>> entites = new ArrayList<List<double[]>>();
		for (Enregistrement e : getEnregBBox(minX, minY, maxX, maxY)) {
			entites.addAll(getGeometrieLL(e.getNumero()));
		}
		return entites;
	}

	@Override
	public List<Enregistrement> getEnregBBox(double minX, double minY, double maxX, double maxY) {
		List<Enregistrement> liste = new ArrayList<Enregistrement>();
		for (Enregistrement e : enregistrements) {
			for (List<double[]> entite : getGeometrieLL(e.getNumero())) {
				if (touche(entite, minX, minY, maxX, maxY)) {
					liste.add(e);
					// One touching part is enough; break keeps the record from being listed twice.
					break;
				}
			}
		}
		return liste;
	}

	@Override
	public List<List<double[]>> getEntitesLL(int numero) {
		return getGeometrieLL(numero);
	}

	@Override
	public Enregistrement[] getAllEnreg() {
		// Returns the shared records, which miseAJour changes in place.
		return enregistrements;
	}

	@Override
	public int getNbvar() {
		return colonnes.length;
	}

	@Override
	public Variable getVar(int i) {
		// Every column is described as text of length 254, whatever its SQL type.
		return new Variable(colonnes[i], 'C', 254);
	}

	@Override
	public int getNumVar(String nom) {
		for (int i = 0; i < colonnes.length; i++) {
			if (colonnes[i].equalsIgnoreCase(nom)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public char getType() {
		return type;
	}

	@Override
	public String getNom() {
		return table;
	}

	@Override
	public int getNbent() {
		return enregistrements.length;
	}

	@Override
	public EntGeo[] getEntitesNumeros(int numero) {
		// Indexes the array directly: a number outside 0 to getNbent() - 1 throws.
		return geometries[numero];
	}

	@Override
	public EntGeo getEnt(int numero) {
		return geometries[numero].length > 0 ? geometries[numero][0] : null;
	}

	@Override
	public Enregistrement[] getEnreg(int numVar, String valeur) {
		List<Enregistrement> liste = new ArrayList<Enregistrement>();
		for (Enregistrement e : enregistrements) {
			if (valeur != null && valeur.equals(e.getValeur(numVar))) {
				liste.add(e);
			}
		}
		return liste.toArray(new Enregistrement[0]);
	}

	@Override
	public synchronized void modifieEnreg(Enregistrement enregistrement) {
		StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
		for (int i = 0; i < colonnes.length; i++) {
			// Every attribute column, key included, is set: with columns {PK_UID, nom} the
			// statement is "UPDATE t SET PK_UID = ?, nom = ? WHERE PK_UID = ?".
			sql.append(i > 0 ? ", " : "").append(colonnes[i]).append(" = ?");
		}
		// Values are bound in column order; copyOf pads or truncates them to the column count and
		// leaves a last slot for the key of the WHERE clause.
		Object[] arguments = Arrays.copyOf(enregistrement.getValeurs(), colonnes.length + 1, Object[].class);
		arguments[colonnes.length] = enregistrement.getValeur(getNumVar(pk));
		database.execSQL(sql.append(" WHERE ").append(pk).append(" = ?").toString(), arguments);
	}

	@Override
	public synchronized void miseAJour(String colonne, Object valeur) {
		// Sets the column on every row of the file, then on every record in memory, as text.
		database.execSQL("UPDATE " + table + " SET " + colonne + " = ?", new Object[] { valeur });
		int i = getNumVar(colonne);
		for (Enregistrement e : enregistrements) {
			e.getValeurs()[i] = String.valueOf(valeur);
		}
	}
}
