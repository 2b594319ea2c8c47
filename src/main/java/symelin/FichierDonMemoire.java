package symelin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fichier de données en mémoire ; les fichiers .don sur disque ou à une URL en sont une copie lue
 * une fois. Format d'un fichier .don (texte UTF-8) :
 * <pre>
 * ligne 1          : n, le nombre de variables
 * n lignes         : libellé;type;longueur    (type C caractère, N numérique)
 * puis une ligne par enregistrement : ses n valeurs séparées par ';'
 * </pre>
 * Le numéro d'un enregistrement est son rang (à partir de 0) : celui de ses entités dans le
 * fichier de contours associé.
 */
public class FichierDonMemoire implements IFichierDon {

	private final String nom;
	private final List<Variable> variables = new ArrayList<Variable>();
	private final List<Enregistrement> enregistrements = new ArrayList<Enregistrement>();

	public FichierDonMemoire(String nom) {
		this.nom = nom;
	}

	/** Lit le fichier .don de ce flux. */
	protected FichierDonMemoire(String nom, InputStream flux) throws ExceptAtlas {
		this(nom);
		try (BufferedReader lecteur = new BufferedReader(new InputStreamReader(flux, StandardCharsets.UTF_8))) {
			// A missing or non-numeric first line fails here as a format error.
			int nbvar = Integer.parseInt(lecteur.readLine().trim());
			for (int i = 0; i < nbvar; i++) {
				// Variable lines need three fields; fewer throw and abort the read.
				String[] variable = lecteur.readLine().split(";");
				variables.add(new Variable(variable[0], variable[1].trim().charAt(0), Integer.parseInt(variable[2].trim())));
			}
			for (String ligne = lecteur.readLine(); ligne != null; ligne = lecteur.readLine()) {
				// Limit -1 keeps trailing empty values, so "a;;" gives three values. The value
				// count is not checked against nbvar.
				ajouter(ligne.split(";", -1));
			}
		} catch (IOException | RuntimeException e) {
			throw new ExceptAtlas("FichierDon", "Format fichier", nom + " : " + e);
		}
	}

	/** @return le flux du fichier de ce chemin. */
	static InputStream ouvrir(String chemin) throws ExceptAtlas {
		try {
			return new FileInputStream(chemin);
		} catch (IOException e) {
			// Any open failure is reported as an unknown file.
			throw new ExceptAtlas("FichierDon", "Recherche fichier", "Fichier " + chemin + " inconnu");
		}
	}

	/** @return le nom du fichier de ce chemin, sans dossier ni extension. */
	static String nom(String chemin) {
		// Both separators are accepted: "C:\carto\routes.don" gives "routes".
		String nom = chemin.substring(chemin.replace('\\', '/').lastIndexOf('/') + 1);
		// A dot at index 0 is kept, so ".don" stays ".don".
		return nom.lastIndexOf('.') > 0 ? nom.substring(0, nom.lastIndexOf('.')) : nom;
	}

	public String getNom() {
		return nom;
	}

	/** Ajoute un enregistrement de ces valeurs, à la suite. */
	public void ajouter(String[] valeurs) {
		// The record number is its rank; after vider, numbering restarts at 0.
		enregistrements.add(new Enregistrement(enregistrements.size(), valeurs));
	}

	/** Retire tous les enregistrements. */
	public void vider() {
		// Variables are kept.
		enregistrements.clear();
	}

	@Override
	public Enregistrement[] getAllEnreg() {
		// Returns a new array but the same records, so their values stay shared.
		return enregistrements.toArray(new Enregistrement[0]);
	}

	@Override
	public int getNbvar() {
		return variables.size();
	}

	@Override
	public Variable getVar(int i) {
		return variables.get(i);
	}

	@Override
	public int getNumVar(String nom) {
		// Exact, case-sensitive match; among duplicate names the first wins.
		for (int i = 0; i < variables.size(); i++) {
			if (variables.get(i).getComm().equals(nom)) {
				return i;
			}
		}
		return -1;
	}
}
