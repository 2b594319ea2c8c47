package symelin;

import java.util.Arrays;

/**
 * Thème d'un projet : un nom et ses liens, chacun un fichier de données, son fichier de contours
 * et, facultatif, un fichier de centres.
 */
public class Theme {

	private final String nom;
	private LiensCD[] liens;

	public Theme(String nom, int nbLiens) {
		this.nom = nom;
		// Every slot stays null until setLien fills it.
		this.liens = new LiensCD[nbLiens];
	}

	public void setLien(int j, IFichierDon don, IFichierCont cont, IFichierCont centre) {
		// j must be below getNbLiens.
		liens[j] = new LiensCD(don, cont, centre);
	}

	/** Ajoute un lien à la suite. */
	public void ajoutLien(IFichierDon don, IFichierCont cont, IFichierCont centre) {
		// Grows by one array copy per call.
		liens = Arrays.copyOf(liens, liens.length + 1);
		setLien(liens.length - 1, don, cont, centre);
	}

	public String getNom() {
		return nom;
	}

	public int getNbLiens() {
		return liens.length;
	}

	public LiensCD getLien(int j) {
		return liens[j];
	}

	/** Un thème est égal à un thème du même nom, et à son nom : le projet cherche ses thèmes par nom. */
	@Override
	public boolean equals(Object autre) {
		return autre instanceof Theme ? nom.equals(((Theme) autre).nom) : nom.equals(autre);
	}

	@Override
	public int hashCode() {
		// Hashes the name only, consistent with equals between themes.
		return nom.hashCode();
	}
}
