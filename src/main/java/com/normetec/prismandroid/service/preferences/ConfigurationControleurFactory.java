package com.normetec.prismandroid.service.preferences;

/**
 * Accès à la configuration de l'application.
 */
public class ConfigurationControleurFactory {

	/**
	 * One shared instance. It keeps no state, and every read queries the sources again.
	 */
	private static final ConfigurationControleur INSTANCE = new ConfigurationControleur();

	public static ConfigurationControleur getInstance() {
		return INSTANCE;
	}
}
