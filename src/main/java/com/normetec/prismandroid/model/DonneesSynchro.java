/*
 * A serializable batch for one main courante, to be sent to the server. It carries the recorded
 * positions, the comments with their dates in a separate list, and a flag saying whether the
 * service has ended.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Données d'une main courante à envoyer au serveur : positions, commentaires et fin de service.
 */
public class DonneesSynchro implements Serializable {

	private static final long serialVersionUID = 2372076726652133475L;

	/**
	 * Default Java serialization records field names, so renaming this field, spelled
	 * mainCourrante, changes the serialized form.
	 */
	private MainCourante mainCourrante;
	/**
	 * The three lists start empty, so a new batch can be filled through the getters without null
	 * checks. The setters store the given list itself.
	 */
	private List<Position> positions = new ArrayList<Position>();
	private List<String> commentaires = new ArrayList<String>();
	private List<Long> datesCommentaires = new ArrayList<Long>();
	private boolean finService;

	public MainCourante getMainCourrante() {
		return mainCourrante;
	}

	public void setMainCourrante(MainCourante mainCourrante) {
		this.mainCourrante = mainCourrante;
	}

	public List<Position> getPositions() {
		return positions;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

	public List<String> getCommentaires() {
		return commentaires;
	}

	public void setCommentaires(List<String> commentaires) {
		this.commentaires = commentaires;
	}

	public List<Long> getDatesCommentaires() {
		return datesCommentaires;
	}

	public void setDatesCommentaires(List<Long> datesCommentaires) {
		this.datesCommentaires = datesCommentaires;
	}

	public boolean isFinService() {
		return finService;
	}

	public void setFinService(boolean finService) {
		this.finService = finService;
	}
}
