package symelin.donctr;

import java.util.List;

import symelin.Enregistrement;
import symelin.IFichierCont;
import symelin.IFichierDon;

/**
 * Table SQL de la carto vectorielle, qui sert à la fois de fichier de données et de fichier de
 * contours.
 */
public interface IFichierDonContSql extends IFichierDon, IFichierCont {

	/**
	 * @return les entités (listes de points {x, y}) qui touchent le rectangle, dans le système
	 *         srid (4326 : longitude/latitude).
	 */
	List<List<double[]>> getEntiteBBox(double minX, double minY, double maxX, double maxY, int srid, byte zoom);

	/**
	 * @return les enregistrements dont la variable vaut la valeur donnée.
	 */
	Enregistrement[] getEnreg(int numVar, String valeur);

	/**
	 * @return les enregistrements dont une entité touche le rectangle (longitude/latitude).
	 */
	List<Enregistrement> getEnregBBox(double minX, double minY, double maxX, double maxY);

	/**
	 * @return les entités de l'enregistrement en longitude/latitude.
	 */
	List<List<double[]>> getEntitesLL(int numero);

	/**
	 * Enregistre dans la table les valeurs de l'enregistrement.
	 */
	void modifieEnreg(Enregistrement enregistrement);

	/**
	 * Donne la même valeur à une colonne de toute la table.
	 */
	void miseAJour(String colonne, Object valeur) throws Exception;
}
