/*
 * Opens the event entry screen for the nature of a given code, with the given description selected
 * when there is one. The nature is looked up on each action, so a code with no nature makes the
 * action return false without opening anything.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.content.Intent;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Ouvre la fiche de saisie d'un évènement de la nature de ce code, avec la description de ce
 * libellé si elle est donnée.
 */
public class ActionEnCoursCreationEvenement extends ActionEnCoursImpl {

	private final String codeNature;
	private final String description;

	public ActionEnCoursCreationEvenement(String codeNature, String description) {
		this.codeNature = codeNature;
		this.description = description;
	}

	@Override
	public boolean action(int numAction, Object objet) {
		// Looked up at each click, so it uses the natures loaded at that moment.
		Nature nature = PrismUtils.getNature(codeNature);
		if (nature == null) {
			return false;
		}
		// The app's shared context starts the screen, not the screen that made the call.
		Context context = PrismUtils.getPrismContext();
		Intent intent = PrismUtils.getIntentCreationEvenement(context, true);
		intent.putExtra("nature", nature);
		ChampDropListe descriptions = nature.getDescription();
		if (description != null && descriptions != null) {
			// The extra holds the description's position in the nature's list; a description not
			// in the list gives -1, which is passed as it is.
			intent.putExtra("indexDescription", descriptions.getValeurs().indexOf(description));
		}
		context.startActivity(intent);
		return true;
	}
}
