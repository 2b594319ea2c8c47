package com.normetec.prismandroid.logs;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Relance la connexion de données en basculant le mode avion, quand le système le permet (droits
 * système) ; sinon l'essai est seulement journalisé.
 */
public class AirplaneModeManager {

	public static void activateAirPlaneMode(Context context) {
		try {
			// Writing this global setting needs system rights. Without them SecurityException is
			// raised and only logged.
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			// The mode is switched on, then off, and each change is broadcast with its "state"
			// extra.
			context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
			context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
			PrismLogs.log("Mode avion basculé pour relancer la connexion");
		} catch (SecurityException e) {
			PrismLogs.log("Bascule du mode avion non autorisée : " + e.getMessage());
		}
	}
}
