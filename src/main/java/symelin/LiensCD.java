package symelin;

/**
 * Liens d'une couche : son fichier de données, son fichier de contours et, facultatif, son fichier
 * de centres (points d'étiquettes).
 */
public class LiensCD {

	private final IFichierDon don;
	private final IFichierCont cont;
	/**
	 * May be null, since the centre file is optional.
	 */
	private final IFichierCont centre;

	/**
	 * The data and contour files match record by record, by rank.
	 */
	public LiensCD(IFichierDon don, IFichierCont cont, IFichierCont centre) {
		this.don = don;
		this.cont = cont;
		this.centre = centre;
	}

	public IFichierDon getDon() {
		return don;
	}

	public IFichierCont getCont() {
		return cont;
	}

	public IFichierCont getCentre() {
		return centre;
	}
}
