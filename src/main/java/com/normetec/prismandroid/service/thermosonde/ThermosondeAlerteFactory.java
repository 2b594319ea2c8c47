package com.normetec.prismandroid.service.thermosonde;

/**
 * Accès aux alertes de la thermosonde.
 */
public class ThermosondeAlerteFactory {

	/** Durée (ms) pendant laquelle une alerte donnée reste en cours. */
	private static final long DUREE_ALERTE = 30000;

	/**
	 * Shared instance. It holds no state.
	 */
	private static final ThermosondeAlerte INSTANCE = new ThermosondeAlerte();

	public static ThermosondeAlerte instanceOf() {
		return INSTANCE;
	}

	/**
	 * @return vrai si l'alerte a été donnée il y a moins de 30 s.
	 */
	public static boolean aAlerteEnCours(MessageAlerte message) {
		// An alert given 29 s ago is still in progress, and one given 30 s ago is not.
		return message != null && System.currentTimeMillis() - message.getDate() < DUREE_ALERTE;
	}
}
