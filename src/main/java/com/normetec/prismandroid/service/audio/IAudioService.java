package com.normetec.prismandroid.service.audio;

/**
 * Alertes sonores de l'application.
 */
public interface IAudioService {

	/** Évènements à proximité. */
	void alertEvent();

	/** Alerte de la thermosonde. */
	void alertThermosonde();

	/**
	 * @param code 1 entrée ou sortie d'une zone de fauchage, sinon le type de la zone (302
	 *             ambroisie, 304 plantes invasives, 305 obstacle).
	 */
	void alertFauchage(int code);
}
