/*
 * Creates one shared barreau manager on first use and gives the same instance to every caller;
 * only the first call's context is used, through its application context.
 */
package com.normetec.prismandroid.vue.vh;

import android.content.Context;

import com.normetec.prismandroid.service.barreau.BarreauManager;
import com.normetec.prismandroid.service.barreau.IBarreauManager;

/**
 * Accès aux barreaux VH de l'appareil.
 */
public class BarreauManagerFactory {

	private static IBarreauManager instance;

	public static synchronized IBarreauManager getInstance(Context context) {
		if (instance == null) {
			instance = new BarreauManager(context.getApplicationContext());
		}
		return instance;
	}
}
