package symelin;

import java.net.URL;

/**
 * Fichier de contours .ctr lu à une URL, une ressource par exemple (format : {@link FichierCont}).
 */
public class FichierContFichierUrl extends FichierCont {

	public FichierContFichierUrl(URL url) throws ExceptAtlas {
		// The name comes from the URL path, without folder or extension.
		super(FichierDonMemoire.nom(url.getPath()), FichierDonFichierUrl.ouvrir(url));
	}
}
