package symelin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fichier de contours, gardé en mémoire ; les fichiers .ctr sur disque ou à une URL en sont une
 * copie lue une fois. Format d'un fichier .ctr (texte UTF-8) :
 * <pre>
 * ligne 1 : le type, p (points), l (lignes) ou s (surfaces)
 * puis une ligne par enregistrement du fichier de données, dans le même ordre : ses entités
 *         séparées par '|', chacune ses sommets "x y" séparés par ',' (une surface est fermée :
 *         son dernier sommet répète le premier) ; une ligne vide : aucune entité
 * </pre>
 */
public abstract class FichierCont implements IFichierCont {

	private final String nom;
	private char type;
	/**
	 * One array per record, in file order: the list index is the record number.
	 */
	private final List<EntGeo[]> entites = new ArrayList<EntGeo[]>();

	protected FichierCont(String nom, char type) {
		this.nom = nom;
		this.type = type;
	}

	/** Lit le fichier .ctr de ce flux. */
	protected FichierCont(String nom, InputStream flux) throws ExceptAtlas {
		this.nom = nom;
		try (BufferedReader lecteur = new BufferedReader(new InputStreamReader(flux, StandardCharsets.UTF_8))) {
			// Only the first character of the trimmed first line is read. An empty file fails here
			// and is reported as a format error.
			type = lecteur.readLine().trim().charAt(0);
			for (String ligne = lecteur.readLine(); ligne != null; ligne = lecteur.readLine()) {
				List<EntGeo> enregistrement = new ArrayList<EntGeo>();
				// A blank line still adds an empty record, keeping ranks aligned with the data
				// file.
				for (String entite : ligne.trim().isEmpty() ? new String[0] : ligne.split("\\|")) {
					String[] sommets = entite.trim().split(",");
					float[] x = new float[sommets.length], y = new float[sommets.length];
					for (int i = 0; i < sommets.length; i++) {
						// Coordinates are split on any whitespace. A missing y throws and aborts
						// the whole read.
						String[] xy = sommets[i].trim().split("\\s+");
						x[i] = Float.parseFloat(xy[0]);
						y[i] = Float.parseFloat(xy[1]);
					}
					// Type 'p' entities draw as discs or icons; other types draw as paths.
					enregistrement.add(type == 'p' ? new EntGeoP(x, y) : new EntGeo(x, y));
				}
				ajouter(enregistrement.toArray(new EntGeo[0]));
			}
		} catch (IOException | RuntimeException e) {
			// Parse errors of any kind, number or index, become one format error naming the file.
			throw new ExceptAtlas("FichierCont", "Format fichier", nom + " : " + e);
		}
	}

	/** Ajoute les entités d'un enregistrement, à la suite. */
	public void ajouter(EntGeo... entitesEnregistrement) {
		// The array is stored as given, not copied.
		entites.add(entitesEnregistrement);
	}

	/** Retire toutes les entités. */
	public void vider() {
		entites.clear();
	}

	@Override
	public char getType() {
		return type;
	}

	@Override
	public String getNom() {
		return nom;
	}

	@Override
	public int getNbent() {
		return entites.size();
	}

	@Override
	public EntGeo[] getEntitesNumeros(int numero) {
		// A rank past the last record gives no entity rather than an exception; negative ranks
		// still throw.
		return numero < entites.size() ? entites.get(numero) : new EntGeo[0];
	}

	@Override
	public EntGeo getEnt(int numero) {
		EntGeo[] enregistrement = getEntitesNumeros(numero);
		return enregistrement.length > 0 ? enregistrement[0] : null;
	}
}
