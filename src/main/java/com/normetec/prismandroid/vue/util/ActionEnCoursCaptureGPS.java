package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

/**
 * Garde une position GPS capturée en roulant, pour y saisir un évènement plus tard.
 */
public class ActionEnCoursCaptureGPS extends ActionEnCoursImpl {

	private final Position position;

	public ActionEnCoursCaptureGPS(Position position) {
		this.position = position;
	}

	/**
	 * Always stores the position given at construction; numAction and objet are ignored.
	 */
	@Override
	public boolean action(int numAction, Object objet) {
		return PrismUtils.ajouterCaptureGPS(position);
	}
}
