package symelin.donctr;

import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;
import symelin.LiensCD;

/**
 * Couche de la carto vectorielle dont les données et les contours sont dans une table SQL.
 */
public class CoucheSql implements ICouche {

	private final String nom;
	private LiensCD liens;

	/**
	 * The name is given directly, not taken from the contour file.
	 */
	public CoucheSql(String nom) {
		this.nom = nom;
	}

	@Override
	public String getNom() {
		return nom;
	}

	@Override
	public void seLiens(LiensCD liens) {
		this.liens = liens;
	}

	@Override
	public IFichierDon getDon() {
		// seLiens must be called first, since liens is null until then.
		return liens.getDon();
	}

	@Override
	public IFichierCont getCont() {
		return liens.getCont();
	}
}
