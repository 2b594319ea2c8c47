package com.normetec.prismandroid.service.preferences;

/**
 * Tailles d'affichage des écrans (polices et hauteurs de composants), réglables par la
 * configuration.
 */
public class ConfigurationUI {

	/**
	 * Sizes are read on each call, so a new configuration applies to the next screen built.
	 */
	private static final ConfigurationUI INSTANCE = new ConfigurationUI();

	public static ConfigurationUI instanceOf() {
		return INSTANCE;
	}

	/**
	 * @return la taille de police des champs de saisie.
	 */
	public float getTailleFont() {
		// The integer setting is returned as a float. An unparsable value gives 18.
		return ConfigurationControleurFactory.getInstance().getInt("mce.ui.police", 18);
	}

	/**
	 * @return la taille de police des listes de l'écran de connexion.
	 */
	public float getTailleFontConnexion() {
		return ConfigurationControleurFactory.getInstance().getInt("mce.ui.police.connexion", 22);
	}

	/**
	 * @return la hauteur des composants de l'écran de connexion.
	 */
	public int getHauteurComposantConnexion() {
		return ConfigurationControleurFactory.getInstance().getInt("mce.ui.hauteur.connexion", 80);
	}
}
