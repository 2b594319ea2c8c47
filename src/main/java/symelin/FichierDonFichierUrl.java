package symelin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fichier de données .don lu à une URL, une ressource par exemple (format :
 * {@link FichierDonMemoire}).
 */
public class FichierDonFichierUrl extends FichierDonMemoire {

	public FichierDonFichierUrl(URL url) throws ExceptAtlas {
		super(nom(url.getPath()), ouvrir(url));
	}

	/**
	 * Package-level and shared with FichierContFichierUrl. The reading constructor closes the
	 * stream once the file is read.
	 */
	static InputStream ouvrir(URL url) throws ExceptAtlas {
		try {
			return url.openStream();
		} catch (IOException e) {
			throw new ExceptAtlas("FichierDon", "Erreur Ouverture/Lecture", url + " : " + e);
		}
	}
}
