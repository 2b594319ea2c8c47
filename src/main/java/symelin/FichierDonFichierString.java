package symelin;

/**
 * Fichier de données .don lu sur disque (format : {@link FichierDonMemoire}).
 */
public class FichierDonFichierString extends FichierDonMemoire {

	public FichierDonFichierString(String chemin) throws ExceptAtlas {
		// The name has no folder or extension. A missing file becomes an ExceptAtlas.
		super(nom(chemin), ouvrir(chemin));
	}
}
