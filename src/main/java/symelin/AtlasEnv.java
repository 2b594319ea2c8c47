package symelin;

/**
 * Environnement d'affichage de la cartographie : les tailles sont données pour un écran de
 * référence de 640 x 480 et mises à l'échelle de l'écran réel.
 */
public final class AtlasEnv {

	private AtlasEnv() {
	}

	/**
	 * Scale against the 640-pixel reference width: a 1280-pixel screen gives 2.
	 */
	public static float getProportionEcranX(int largeurEcran) {
		return largeurEcran / 640f;
	}

	public static float getProportionEcranY(int hauteurEcran) {
		return hauteurEcran / 480f;
	}

	/**
	 * @param niveau 1 pour un titre, 2 pour une ligne de détail
	 * @return la taille de police (points) à cette largeur d'écran.
	 */
	public static int getProportionPoliceX(int largeurEcran, int niveau) {
		// Titles are 5.5 points and details 5 points at reference size, then rounded. At 1280
		// pixels that gives 11 and 10.
		return Math.round((niveau == 1 ? 5.5f : 5f) * getProportionEcranX(largeurEcran));
	}
}
