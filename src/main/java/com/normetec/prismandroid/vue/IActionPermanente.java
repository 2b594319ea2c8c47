/*
 * Declares what a permanent action provides: an init step, a notifyAction callback taking an
 * action type, a slot number, a recipient and a message, and binding to a button.
 */
package com.normetec.prismandroid.vue;

import android.widget.Button;

public interface IActionPermanente {
	enum ACTION_ETAT {
		/**
		 * Each mowing state carries a fixed integer code returned by getValue; for example,
		 * FAUCHAGE_AMBROISIES gives 302.
		 */
		FAUCHAGE_PLANTES_INVASIVES (304),FAUCHAGE_AMBROISIES  (302),FAUCHAGE_OBSTACLE (305);
		private final int value;

		private ACTION_ETAT(final int newValue) {
			value = newValue;
		}

		public int getValue() {
			return value;
		}
	}

	// Enum correspondant à l'action en cours
	enum ACTION_TYPE{
		SPEED,
		ZONE_FAUCHAGE,
		POINT_PASSAGE
	}

	void init();

	void notifyAction(ACTION_TYPE action, int emplacement, String destinataire, Object message);

	void setActionPermanente(Button btn);
}
