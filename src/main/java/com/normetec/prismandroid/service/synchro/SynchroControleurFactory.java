/*
 * Hands out one shared SynchroControleur, created when the class loads and typed as
 * ISynchroControleur over Android Handler.
 */
package com.normetec.prismandroid.service.synchro;

import android.os.Handler;

/**
 * Accès à la synchronisation de l'application.
 */
public class SynchroControleurFactory {

	private static final SynchroControleur INSTANCE = new SynchroControleur();

	public static ISynchroControleur<Handler> getInstance() {
		return INSTANCE;
	}
}
