package symelin.android;

/**
 * Familles de fichiers de la carto embarquée.
 */
public class CartoInfo {

	/** Carto vectorielle : la base SQLite des routes, communes, PR et couches d'habillage. */
	public static final String VECTORIELLE = "vectorielle";
}
