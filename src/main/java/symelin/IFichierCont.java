package symelin;

/**
 * Fichier de contours : les entités géographiques des enregistrements d'un fichier de données,
 * toutes du même type ('p' point, 'l' ligne, 's' surface).
 */
public interface IFichierCont {

	/**
	 * One type for the whole file, 'p', 'l' or 's'. It decides how entities are built and
	 * outlined.
	 */
	char getType();

	String getNom();

	/**
	 * @return le nombre d'enregistrements décrits.
	 */
	int getNbent();

	/**
	 * @return les entités de l'enregistrement de ce numéro.
	 */
	EntGeo[] getEntitesNumeros(int numero);

	/**
	 * @return la première entité de l'enregistrement de ce numéro.
	 */
	EntGeo getEnt(int numero);
}
