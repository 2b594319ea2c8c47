package symelin;

/**
 * Erreur du moteur cartographique : sa source, sa catégorie et son message.
 */
public class ExceptAtlas extends Exception {

	private static final long serialVersionUID = 2937458710375512021L;

	public ExceptAtlas(String source, String categorie, String message) {
		// The message reads "source - categorie : message".
		super(source + " - " + categorie + " : " + message);
	}
}
