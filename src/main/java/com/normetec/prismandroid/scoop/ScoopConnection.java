package com.normetec.prismandroid.scoop;

import com.neogls.scooptablette.beans.MetierBarreauVH;
import com.neogls.scooptablette.beans.ScoopEvent;

/**
 * Ce que l'application envoie à la tablette Scoop à propos des évènements et des barreaux.
 */
public interface ScoopConnection {

	/**
	 * Envoie à la tablette la liste des évènements en cours.
	 */
	void sendMetierEventsList();

	/**
	 * idReference is the tablet id set by Convert.toScoopMetierEvent.
	 */
	void removeMetierEvents(String idReference);

	/**
	 * Sent as one message; the same message serves creation and update.
	 */
	void addorUpdateMetierEvent(ScoopEvent evenement);

	void setBarreauVH(MetierBarreauVH barreau);
}
