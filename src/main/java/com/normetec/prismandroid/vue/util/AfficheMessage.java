package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Message court affiché à l'utilisateur, près de la vue concernée quand elle est donnée.
 */
public class AfficheMessage {

	public static void affiche(Context context, View vue, String message) {
		affiche(context, vue, message, Toast.LENGTH_SHORT);
	}

	/**
	 * @param duree durée d'affichage en millisecondes (au-delà de 2 s, affichage long).
	 */
	public static void affiche(Context context, View vue, String message, int duree) {
		// Toast has only two durations. Above 2000 ms, or LENGTH_LONG itself, gives the long one;
		// anything else, LENGTH_SHORT included, gives the short one.
		Toast toast = Toast.makeText(context, message, duree > 2000 || duree == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (vue != null) {
			int[] position = new int[2];
			vue.getLocationOnScreen(position);
			// Places the toast just below the view's left edge, in screen coordinates.
			toast.setGravity(Gravity.TOP | Gravity.START, position[0], position[1] + vue.getHeight());
		}
		toast.show();
	}
}
