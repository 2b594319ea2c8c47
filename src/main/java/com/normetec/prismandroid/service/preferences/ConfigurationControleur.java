package com.normetec.prismandroid.service.preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

/**
 * Configuration de l'application. Une clé se lit d'abord dans la configuration envoyée par le
 * serveur à l'initialisation, puis dans les réglages de l'appareil (préférences par défaut), puis
 * prend sa valeur par défaut.
 */
public class ConfigurationControleur implements ConstantesPrismCommun {

	/** Réglage de l'appareil : adresse du serveur central (servlet de communication). */
	public static final String PREF_SERVEUR_URL = "serveurUrl";
	/** Réglage de l'appareil : centre fixe du poste, vide si le centre vient de l'identification. */
	public static final String PREF_CENTRE_FIXE = "centreFixe";
	/** Réglage de l'appareil : délégation fixe du poste. */
	public static final String PREF_DELEGATION_FIXE = "delegationFixe";
	/**
	 * These device keys can still be overridden by the server configuration, since get checks it
	 * first.
	 */
	public static final String PREF_GPS_DEMO = "gps.demo";
	public static final String PREF_GPS_BLUETOOTH = "gps.bluetooth";
	public static final String PREF_GPS_BLUETOOTH_ADRESSE = "gps.bluetooth.adresse";
	public static final String PREF_SCOOP_EMBARQUE = "scoop.embarque";
	public static final String PREF_DEBUG = "debug";

	SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext());
	}

	/**
	 * @return la valeur de la clé : configuration du serveur, sinon réglage de l'appareil, sinon
	 *         la valeur par défaut.
	 */
	public String get(String cle, String defaut) {
		// A key present in the server map wins even if its value is empty. The device setting is
		// then not read.
		Map<String, String> configuration = IdentificationControleurFactory.getInstance().getConfigurationMap();
		if (configuration != null && configuration.containsKey(cle)) {
			return configuration.get(cle);
		}
		// Device settings are read with getString, so they must be stored as strings, booleans and
		// numbers included.
		return getPreferences().getString(cle, defaut);
	}

	public boolean getBoolean(String cle, boolean defaut) {
		// An absent key reaches MetierCommun.getBoolean as null together with defaut.
		return MetierCommun.getBoolean(get(cle, null), defaut);
	}

	public int getInt(String cle, int defaut) {
		try {
			// Surrounding spaces are trimmed, so "12 " gives 12, while "abc" or "" gives defaut.
			return Integer.parseInt(get(cle, String.valueOf(defaut)).trim());
		} catch (NumberFormatException e) {
			return defaut;
		}
	}

	/**
	 * @return la liste de valeurs d'une clé (valeurs séparées par des virgules), ou la liste par
	 *         défaut.
	 */
	public List<String> getListe(String cle, String... defaut) {
		String valeur = get(cle, null);
		if (valeur == null) {
			// The defaults are copied into an ArrayList, so the caller can modify the returned
			// list.
			return new ArrayList<String>(Arrays.asList(defaut));
		}
		List<String> liste = new ArrayList<String>();
		// "a, ,b," gives [a, b]. An empty value gives an empty list, not the defaults.
		for (String element : valeur.split(",")) {
			if (!element.trim().isEmpty()) {
				liste.add(element.trim());
			}
		}
		return liste;
	}

	public String getServeurUrl() {
		return get(PREF_SERVEUR_URL, "");
	}

	public String getUrlMonitoringStacktraces() {
		return get(CONFIG_URL_MONITORING_STACKTRACES, CONFIG_URL_MONITORING_STACKTRACES_DEFAUT);
	}

	public String getZoneRoutiere() {
		return get(PARAMETRE_ZONE_ROUTIERE, "");
	}

	public String getCentre() {
		return get(PREF_CENTRE_FIXE, "");
	}

	public String getDelegation() {
		return get(PREF_DELEGATION_FIXE, "");
	}

	public boolean isFiltreParCentre() {
		return getBoolean(CONFIG_FILTRE_CENTRE, false);
	}

	public boolean isBarreauxEnable() {
		return getBoolean(CONFIG_AFFICHE_BARREAU_VH, false);
	}

	public boolean isDemoGpsMode() {
		return getBoolean(PREF_GPS_DEMO, false);
	}

	public boolean isEmbeddedScoopActive() {
		return getBoolean(PREF_SCOOP_EMBARQUE, false);
	}

	public boolean isGpsBluetoothUtilise() {
		return getBoolean(PREF_GPS_BLUETOOTH, false);
	}

	public String getGpsBtAdress() {
		return get(PREF_GPS_BLUETOOTH_ADRESSE, "");
	}

	public boolean getDebug() {
		return getBoolean(PREF_DEBUG, false);
	}

	public boolean isScoopActive() {
		return getBoolean(CONFIG_SCOOP, false);
	}

	public List<String> getProvenanceInformation() {
		return getListe(CONFIG_PROVENANCE_INFORMATION, PROVENANCE_INFORMATION_DEFAUT);
	}

	public boolean isAfficheVoirPlus() {
		return getBoolean(CONFIG_AFFICHER_VOIR_PLUS, false);
	}

	/** @return la distance (m) sous laquelle un évènement proche est signalé. */
	public int getSeuilAlerteEvenementProches() {
		// Default is 500 m.
		return getInt(CONFIG_SEUIL_ALERTE_EVENEMENT_PROCHE, 500);
	}

	public boolean isAlertSonoreEvenementProcheActive() {
		return getBoolean(CONFIG_ALERTE_SONORE_EVENEMENT_PROCHE, false);
	}

	public boolean isGestionAstreinte() {
		return getBoolean(CONFIG_GESTION_ASTREINTES, false);
	}

	public boolean isNagivationAutorisee() {
		return getBoolean(String.valueOf(CONFIG_NAVIGATION_EVENEMENT), false);
	}

	public boolean estVerificationLocalisationSansPR() {
		return getBoolean(CONFIG_VERIFICATION_LOCALISATION_SANS_PR, false);
	}

	public int getZoneUtm() {
		return getInt(CONFIG_ZONE_UTM, CONFIG_ZONE_UTM_DEFAUT);
	}

	public boolean isDisplayMapTab() {
		return getBoolean(CONFIG_AFFICHER_ONGLET_CARTE, true);
	}

	public boolean isLocalisationAutomatique() {
		return getBoolean(CONFIG_LOCALISATION_AUTOMATIQUE, false);
	}

	public boolean isRechercheAvailable() {
		return getBoolean(CONFIG_MAP_SEARCH, true);
	}

	public boolean isRotationCartoAutorisee() {
		return getBoolean(CONFIG_CARTO_ROTATION, false);
	}

	public String getUrlMiseAJour() {
		return get(CONFIG_URL_MISE_A_JOUR, URL_MAJ_DEFAUT);
	}
}
