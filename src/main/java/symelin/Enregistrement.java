package symelin;

/**
 * Un enregistrement d'un fichier de données : son numéro (rang dans le fichier, qui est aussi
 * celui de ses entités géographiques) et ses valeurs, une par variable.
 */
public class Enregistrement {

	private final int numero;
	private final String[] valeurs;

	/**
	 * The values array is kept as given, not copied.
	 */
	public Enregistrement(int numero, String[] valeurs) {
		this.numero = numero;
		this.valeurs = valeurs;
	}

	public int getNumero() {
		return numero;
	}

	/**
	 * @return le tableau des valeurs lui-même : le modifier modifie l'enregistrement.
	 */
	public String[] getValeurs() {
		return valeurs;
	}

	public String getValeur(int i) {
		// Throws ArrayIndexOutOfBoundsException for a rank outside the values.
		return valeurs[i];
	}
}
