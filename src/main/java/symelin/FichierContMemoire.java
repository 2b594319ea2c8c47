package symelin;

/**
 * Fichier de contours en mémoire, vide à sa création : des lignes, celles d'une couche dessinée
 * par le programme (la localisation courante par exemple).
 */
public class FichierContMemoire extends FichierCont {

	public FichierContMemoire(String nom) {
		// Type 'l', with no record until ajouter is called.
		super(nom, 'l');
	}
}
