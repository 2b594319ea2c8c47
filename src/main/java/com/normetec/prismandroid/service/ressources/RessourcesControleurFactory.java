package com.normetec.prismandroid.service.ressources;

/**
 * Accès aux ressources (répertoires et photos) de l'application.
 */
public class RessourcesControleurFactory {

	/**
	 * Shared instance. It holds no state, so every caller gets the same paths.
	 */
	private static final RessourcesControleur INSTANCE = new RessourcesControleur();

	public static RessourcesControleur getInstance() {
		return INSTANCE;
	}
}
