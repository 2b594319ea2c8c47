package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismcentral.beans.Actions;

/**
 * Droits du profil de l'utilisateur identifié sur les évènements.
 */
public class ProfilUtils {

	/**
	 * @return vrai si le profil peut associer un autre évènement à un évènement de cette nature.
	 */
	public static boolean peutAssocierEvenement(Nature nature) {
		// The answer depends only on the profile's right to the association action. Every nature
		// gets the same result.
		return MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(), Actions.ACTION_MCE_ASSOCIATION);
	}

	/**
	 * @return vrai si l'évènement est en cours et que le profil peut clôturer.
	 */
	public static boolean peutCloturerEvenement(Evenement evenement) {
		// A finished event can never be closed, whatever the profile's rights. The rights are only
		// looked up for events still in progress.
		return !evenement.isTermine() && MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(), Actions.ACTION_MCE_CLOTURE);
	}
}
