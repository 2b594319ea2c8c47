package symelin;

/**
 * Couche cartographique : un nom et ses fichiers de données et de contours.
 */
public interface ICouche {

	String getNom();

	/**
	 * The links are what getDon and getCont read.
	 */
	void seLiens(LiensCD liens);

	IFichierDon getDon();

	IFichierCont getCont();
}
