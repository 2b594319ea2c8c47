package com.normetec.prismandroid.service.thermosonde;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

/**
 * Règle d'alerte de la thermosonde : risque de verglas quand la chaussée est sous le seuil de
 * température ou sous le point de rosée.
 */
public class ThermosondeAlerte implements ConstantesPrismCommun {

	/**
	 * @return l'alerte pour ces mesures, ou null s'il n'y a pas de risque ou pas de mesure.
	 */
	public MessageAlerte testAlerte(DonneesSaleuse donnee) {
		// Only the exact NON_DEFINI marker means "no ground measure".
		if (donnee == null || donnee.getTemperatureSol() == DonneesSaleuse.NON_DEFINI) {
			return null;
		}
		// Read on each test. Integer threshold, default 0 °C.
		int seuil = ConfigurationControleurFactory.getInstance().getInt("mce.thermosonde.alerte.seuil", 0);
		// The threshold comes first: at -2 °C with a dew point of -1 °C, the message gives the
		// temperature. At 0.5 °C with a dew point of 1 °C, the dew point message is given.
		if (donnee.getTemperatureSol() <= seuil) {
			// Each alert is dated now, so repeated tests restart the 30 s window.
			return new MessageAlerte("Chaussée à " + donnee.getTemperatureSol() + "°C", System.currentTimeMillis());
		}
		if (donnee.getTemperaturePointRose() != DonneesSaleuse.NON_DEFINI && donnee.getTemperatureSol() <= donnee.getTemperaturePointRose()) {
			return new MessageAlerte("Chaussée sous le point de rosée", System.currentTimeMillis());
		}
		return null;
	}

	public boolean estSonore() {
		return ConfigurationControleurFactory.getInstance().getBoolean(CONFIG_ALERTE_THERMOSONDE_TYPE_SONORE, true);
	}

	public boolean estVisuel() {
		return ConfigurationControleurFactory.getInstance().getBoolean(CONFIG_ALERTE_THERMOSONDE_TYPE_VISUEL, true);
	}
}
