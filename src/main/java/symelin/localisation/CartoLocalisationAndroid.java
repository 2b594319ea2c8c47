package symelin.localisation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.localisation.LocalisationInfo;
import symelin.ICouche;
import symelin.LiensCD;
import symelin.android.CartoInfo;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.FichierDonContSqlite;

/**
 * Référentiel routier de l'application : charge la localisation (LocalisationInfo) avec les
 * couches de la carto vectorielle de l'appareil.
 */
public class CartoLocalisationAndroid {

	/**
	 * Charge le référentiel avec ces couches ("class2" pour les routes, "zonecommune" pour les
	 * communes).
	 */
	public void initialisationLocalisationInfo(Map<String, ICouche> couches) throws Exception {
		LocalisationInfo.setZoneUtm(PrismUtils.getZoneUTM());
		LocalisationInfo.initialiser(couches);
	}

	/**
	 * Charge le référentiel depuis la carto vectorielle de l'appareil, si elle est présente.
	 */
	public static void initialisationLocalisationInfoDefaut() {
		// The file name carries the version with a "_v" prefix, e.g. version 3 gives "_v3".
		File carto = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());
		// When the carto is disabled or missing, the referential is simply not loaded and the app
		// carries on.
		if (!PrismUtils.isCartoEnable() || !carto.exists()) {
			PrismLogs.log("Pas de carto vectorielle " + carto);
			return;
		}
		try {
			Map<String, ICouche> couches = new HashMap<String, ICouche>();
			for (String nom : new String[] { LocalisationInfo.COUCHE_ROUTES, LocalisationInfo.COUCHE_COMMUNES }) {
				// The old format uses the base class and the new one its subclass. Both are opened
				// with the same SRID and key.
				FichierDonContSql table = PrismUtils.estAncienneCarto() ? new FichierDonContSql(carto, nom, PrismUtils.getEpsg(), "PK_UID", null)
						: new FichierDonContSqlite(carto, nom, PrismUtils.getEpsg(), "PK_UID", null);
				ICouche couche = new CoucheSql(nom);
				// One table serves as both data file and contour file.
				couche.seLiens(new LiensCD(table, table, null));
				couches.put(nom, couche);
			}
			new CartoLocalisationAndroid().initialisationLocalisationInfo(couches);
		} catch (Exception e) {
			PrismLogs.log("Chargement impossible du référentiel routier", e);
		}
	}
}
