package symelin;

/**
 * Fichier de contours .ctr lu sur disque (format : {@link FichierCont}).
 */
public class FichierContFichierString extends FichierCont {

	public FichierContFichierString(String chemin) throws ExceptAtlas {
		// The file name, without folder or extension, becomes the layer name.
		super(FichierDonMemoire.nom(chemin), FichierDonMemoire.ouvrir(chemin));
	}
}
