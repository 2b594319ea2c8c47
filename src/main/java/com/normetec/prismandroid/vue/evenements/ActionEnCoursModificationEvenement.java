/*
 * Opens the event form prefilled for editing. The nature model that matches the event's nature
 * code is copied and loaded with the event's stored values. That copy, the event itself and the
 * locking flag are then sent in the form's Intent.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.content.Intent;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Ouvre la fiche d'un évènement enregistré, remplie avec ses valeurs, pour le modifier.
 */
public class ActionEnCoursModificationEvenement extends ActionEnCoursImpl {

	/** Extra de la fiche : l'évènement à modifier. */
	public static final String EVENEMENT_MODIF_EXTRA = "EVENEMENT_MODIF_EXTRA";
	/** Extra de la fiche : les champs supplémentaires ne sont pas modifiables. */
	public static final String EXTRA_BLOQUE = "extraBlocked";

	private final Context context;
	private final Evenement evenement;
	private final boolean extraBloque;

	public ActionEnCoursModificationEvenement(Context context, Evenement evenement, boolean extraBloque) {
		this.context = context;
		this.evenement = evenement;
		this.extraBloque = extraBloque;
	}

	public ActionEnCoursModificationEvenement(Evenement evenement, boolean extraBloque) {
		this(null, evenement, extraBloque);
	}

	@Override
	public boolean action(int numAction, Object objet) {
		// Returns false and opens nothing when no nature is known for the stored code.
		Nature modele = IdentificationControleurFactory.getInstance().natureForCode(evenement.getValeurNature().getCode());
		if (modele == null) {
			return false;
		}
		// Working on a copy keeps the loaded values out of the shared model returned by
		// natureForCode().
		Nature nature = DeepCopy.copy(modele);
		nature.chargerValeurs(evenement.getValeurNature());
		// The two-argument constructor leaves context null, so the context from
		// PrismUtils.getPrismContext() is used.
		Context c = context != null ? context : PrismUtils.getPrismContext();
		Intent intent = PrismUtils.getIntentCreationEvenement(c, true);
		intent.putExtra(EVENEMENT_MODIF_EXTRA, evenement);
		intent.putExtra("nature", nature);
		intent.putExtra(EXTRA_BLOQUE, extraBloque);
		c.startActivity(intent);
		return true;
	}
}
