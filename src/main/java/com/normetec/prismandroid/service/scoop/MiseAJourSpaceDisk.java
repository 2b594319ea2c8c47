package com.normetec.prismandroid.service.scoop;

import java.io.File;

import com.normetec.prismandroid.scoop.ScoopConnectionImpl;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;

/**
 * Surveille l'espace libre du stockage et signale à la tablette Scoop quand il passe sous le seuil
 * ("saturation.taille", en Mo), toutes les "saturation.intervalle" secondes.
 */
public class MiseAJourSpaceDisk extends Thread {

	private final ScoopConnectionImpl scoop;
	/**
	 * Written by stopper from another thread and read by the loop.
	 */
	private volatile boolean arret;

	public MiseAJourSpaceDisk(ScoopService service, ScoopConnectionImpl scoop) {
		this.scoop = scoop;
	}

	@Override
	public void run() {
		// Both settings are read once at start. Changes need a new thread.
		int seuil = ConfigurationControleurFactory.getInstance().getInt("saturation.taille", 100);
		int intervalle = ConfigurationControleurFactory.getInstance().getInt("saturation.intervalle", 60);
		while (!arret) {
			// Bytes to MB. With the default 100, less than 100 MB free reports saturation.
			long libreMo = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage()).getUsableSpace() / (1024 * 1024);
			scoop.setSaturationStatus(true, libreMo < seuil);
			try {
				Thread.sleep(intervalle * 1000L);
			} catch (InterruptedException e) {
				// The interrupt from stopper wakes the sleep, and returning ends the thread at
				// once.
				return;
			}
		}
	}

	public void stopper() {
		arret = true;
		interrupt();
	}
}
