package gls.outils.fichier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Fichier texte (UTF-8) ouvert en écriture (mode 1 : créé ou remplacé) ou en lecture (mode 2).
 * Le texte est écrit tel quel : l'appelant met ses fins de ligne.
 */
public class MonFichier {

	public static final int ECRITURE = 1;
	public static final int LECTURE = 2;

	protected String chemin;
	private BufferedReader lecteur;
	private Writer ecrivain;

	protected MonFichier() {
	}

	public MonFichier(String chemin, int mode) throws IOException {
		ouvrirFichier(chemin, mode);
	}

	protected void ouvrirFichier(String chemin, int mode) throws IOException {
		this.chemin = chemin;
		if (mode == ECRITURE) {
			// FileOutputStream empties an existing file before writing.
			ecrivain = new OutputStreamWriter(new FileOutputStream(chemin), StandardCharsets.UTF_8);
		} else {
			// Any mode other than 1 opens the file for reading.
			lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(chemin), StandardCharsets.UTF_8));
		}
	}

	public static boolean existe(String chemin) {
		return new File(chemin).exists();
	}

	public static void supprimer(String chemin) {
		// The result of delete is ignored, so a missing file raises no error.
		new File(chemin).delete();
	}

	public void ecrire(String texte) throws IOException {
		ecrivain.write(texte);
	}

	/** @return la ligne suivante, ou null à la fin du fichier (ou sans fichier ouvert en lecture). */
	public String lireLigne() throws IOException {
		// With no reader open, this acts like end of file.
		return lecteur == null ? null : lecteur.readLine();
	}

	public void fermer() throws IOException {
		// Closing flushes the writer. The fields are reset, so a second call does nothing.
		if (ecrivain != null) {
			ecrivain.close();
			ecrivain = null;
		}
		if (lecteur != null) {
			lecteur.close();
			lecteur = null;
		}
	}
}
