package com.normetec.prismandroid.vue.evenements;

/**
 * Action qui tient elle-même son état "en cours".
 */
public abstract class ActionEnCoursImpl implements ActionEnCours {

	/**
	 * False until setActionEnCours is called. Each instance keeps its own flag.
	 */
	private boolean enCours;

	@Override
	public boolean aActionEnCours() {
		return enCours;
	}

	@Override
	public void setActionEnCours() {
		enCours = true;
	}

	@Override
	public void setActionTerminee() {
		enCours = false;
	}
}
