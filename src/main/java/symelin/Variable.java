package symelin;

/**
 * Description d'une variable (colonne) d'un fichier de données : son libellé, son type ('C'
 * caractère, 'N' numérique) et sa longueur.
 */
public class Variable {

	private final String comm;
	private final char type;
	private final int longeur;

	/**
	 * Stored as given. FichierDonContSql reports every column as 'C' of length 254.
	 */
	public Variable(String comm, char type, int longeur) {
		this.comm = comm;
		this.type = type;
		this.longeur = longeur;
	}

	public String getComm() {
		return comm;
	}

	public char getType() {
		return type;
	}

	public int getLongeur() {
		return longeur;
	}
}
