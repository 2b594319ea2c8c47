package com.normetec.prismandroid.vue.evenements;

/**
 * Action lancée par un bouton après un court délai (voir ActionUtils) : tant qu'elle est en cours,
 * un nouvel appui ne la relance pas.
 */
public interface ActionEnCours {

	boolean aActionEnCours();

	/**
	 * Must be followed by setActionTerminee; otherwise further presses stay ignored.
	 */
	void setActionEnCours();

	void setActionTerminee();

	/**
	 * @param numAction le numéro de l'action à faire.
	 * @param objet     la donnée de l'action.
	 */
	boolean action(int numAction, Object objet);
}
