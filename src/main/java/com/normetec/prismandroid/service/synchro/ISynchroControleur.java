package com.normetec.prismandroid.service.synchro;

import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Synchronisation avec le serveur central : file d'attente des données à envoyer, envoi et
 * réception en tâche de fond, et état de la synchronisation.
 *
 * @param <H> ce qui est prévenu de la fin d'un arrêt ou d'une déconnexion.
 */
public interface ISynchroControleur<H> {

	/**
	 * State of the synchronisation as exposed to the screens.
	 */
	enum ETAT_SYNCHRO {
		OK, ENVOI, RECEPTION, ERREUR
	}

	/**
	 * LocalisationService hands each batch over here and drops its own reference afterwards.
	 */
	void recevoirPositions(DonneesSynchro donneesSynchro);

	void recevoirEvenement(Evenement e);

	void recevoirBarreauVH(BarreauVH barreauVh);

	void applicationDemarre();

	void applicationDemarreHorsConnexion();

	void applicationEstLancee();

	/**
	 * The handler is told when the stop is complete.
	 */
	void applicationVaQuitter(H handler);

	void applicationVaDeconnecter(H handler);

	boolean fichiersATraiter();

	double tailleFichiersATraiter();

	String getLibelleFichiersATraiter();

	boolean estDeconnecte();

	long getLastSuccessfullSyncDate();

	ETAT_SYNCHRO getEtatSynchro();
}
