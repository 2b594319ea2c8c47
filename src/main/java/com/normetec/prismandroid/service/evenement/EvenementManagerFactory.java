/*
 * Lazily builds one shared EvenementManagerFacade on the application context and hands it to every
 * caller as IEvenementManager.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.Context;

/**
 * Accès au stockage des évènements (sa façade).
 */
public class EvenementManagerFactory {

	private static EvenementManagerFacade instance;

	/**
	 * Synchronized so two threads calling first at once cannot each build a facade.
	 */
	public static synchronized IEvenementManager getInstance(Context context) {
		if (instance == null) {
			instance = new EvenementManagerFacade(context.getApplicationContext());
		}
		return instance;
	}
}
