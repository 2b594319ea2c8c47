/*
 * Forwards the zone given as the argument to the real-time localisation screen, which validates it
 * as a checkpoint; the action number is ignored and the result is always true.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReelActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

/**
 * Valide le point de passage (la zone sensible donnée) de la tournée.
 */
public class ActionEnCoursValidationPointPassage extends ActionEnCoursImpl {

	private final MiseAJourLocalisationTempReelActivity activite;

	public ActionEnCoursValidationPointPassage(MiseAJourLocalisationTempReelActivity activite) {
		this.activite = activite;
	}

	@Override
	public boolean action(int numAction, Object zone) {
		// The object must be a ZoneSensible, or the cast throws.
		activite.validationPointPassage((ZoneSensible) zone);
		return true;
	}
}
