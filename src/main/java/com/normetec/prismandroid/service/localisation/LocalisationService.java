package com.normetec.prismandroid.service.localisation;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;

/**
 * Suivi du véhicule : reçoit les positions GPS (PrismLocationManager ou Scoop), les envoie au
 * serveur par lots avec les commentaires de la main courante, et tient l'état de l'activité suivie
 * (code CCH ou activité d'entretien), de la lame et du salage, de l'arrêt volontaire et de
 * l'abonnement FLU.
 */
public class LocalisationService extends Service implements LocationListener {

	/** Nombre de positions envoyées ensemble. */
	private static final int TAILLE_LOT_POSITIONS = 5;
	/** Au-delà de ce délai (ms) sans position, le GPS est dit déconnecté. */
	private static final long DELAI_GPS_CONNECTE = 10000;
	/** Valeur d'un état de lame ou de salage non défini. */
	public static final int NON_DEFINI = -1000;

	/**
	 * Set in onCreate and cleared in onDestroy, so static callers see null whenever no service is
	 * running.
	 */
	private static LocalisationService instance;

	private final LocalisationBinder binder = new LocalisationBinder();
	private DonneesSynchro donnees;
	private Position dernierePosition;
	private long dateDernierePosition;
	/**
	 * Null until setFLU is first called, and isFLU returns that null as is.
	 */
	private Boolean flu;
	private String cch;
	private boolean forceCch;
	private boolean etatActiviteSuivi;
	private boolean arretVolontaire;
	private boolean deneigementScoop;
	private boolean salageScoop;
	/**
	 * True by default, so changerEtatSalageManuel takes effect until
	 * activationSalageManuelle(false) is called.
	 */
	private boolean salageManuelActive = true;
	private int etatLame = NON_DEFINI;
	private int etatSalageManuel = NON_DEFINI;

	/**
	 * Accès au service depuis l'écran ou un autre service qui s'y est lié.
	 */
	public class LocalisationBinder extends Binder {

		/**
		 * Drops the current batch without sending it. The next position or comment starts a new
		 * batch.
		 */
		public void initialiseService() {
			donnees = null;
			dernierePosition = null;
			arretVolontaire = false;
		}

		public Position getDernierePosition() {
			return dernierePosition;
		}

		public boolean isGpsConnecte() {
			// Connected only if a position arrived less than 10 s ago. After razDernierePosition
			// it reports disconnected at once.
			return dernierePosition != null && System.currentTimeMillis() - dateDernierePosition < DELAI_GPS_CONNECTE;
		}

		public void razDernierePosition() {
			dernierePosition = null;
		}

		/**
		 * Position venue de Scoop, traitée comme une position GPS.
		 */
		public void changeLocation(Location location) {
			// Scoop positions take the same path as GPS ones: they are batched and skipped during
			// a voluntary stop.
			onLocationChanged(location);
		}

		public Boolean isFLU() {
			return flu;
		}

		public void setFLU(boolean abonneFlu) {
			flu = abonneFlu;
		}

		public String getCch() {
			return cch;
		}

		public boolean getForceCch() {
			return forceCch;
		}

		/**
		 * Change le code CCH (état de chaussée) en cours ; forcer l'impose aux barreaux traversés.
		 */
		public void setCch(String code, boolean forcer) {
			cch = code;
			forceCch = forcer;
		}

		public boolean getEtatActiviteSuivi() {
			return etatActiviteSuivi;
		}

		public void changerEtatActiviteSuivi(boolean enCours) {
			// The current CCH code is reused as the activity code.
			changerEtatActiviteSuivi(enCours, cch);
		}

		/**
		 * Démarre (ou met en pause) le suivi de l'activité de ce code ("NR" : aucune).
		 */
		public void changerEtatActiviteSuivi(boolean enCours, String codeActivite) {
			etatActiviteSuivi = enCours;
			// Starting or pausing an activity also replaces the current CCH code, while forceCch
			// keeps its value.
			cch = codeActivite;
			ajoutCommentaire((enCours ? "Début de l'activité " : "Pause de l'activité ") + codeActivite);
		}

		public boolean getArretVolontaire() {
			return arretVolontaire;
		}

		public void setArretVolontaire(boolean arret) {
			arretVolontaire = arret;
			ajoutCommentaire(arret ? "Arrêt volontaire" : "Fin d'arrêt volontaire");
		}

		public void ajoutCommentaire(String commentaire) {
			ajoutCommentaire(commentaire, System.currentTimeMillis());
		}

		/**
		 * Ajoute un commentaire daté à la main courante ; il part aussitôt avec les positions en
		 * attente.
		 */
		public void ajoutCommentaire(String commentaire, long date) {
			// Without an open main courante, the comment is dropped rather than queued.
			DonneesSynchro lot = getDonnees();
			if (lot != null) {
				lot.getCommentaires().add(commentaire);
				lot.getDatesCommentaires().add(date);
				// Every comment flushes the batch, so the positions gathered so far leave with it
				// even if there are fewer than 5.
				envoyer();
			}
		}

		public void ajoutZoneValidee(ZoneSensible zone, long date) {
			ajoutCommentaire("Point de passage validé : " + zone.getDescription(), date);
		}

		public boolean isDeneigementScoop() {
			return deneigementScoop;
		}

		public void setDeneigementScoop(boolean deneigement) {
			deneigementScoop = deneigement;
		}

		public boolean isSalageScoop() {
			return salageScoop;
		}

		public void setSalageScoop(boolean salage) {
			salageScoop = salage;
		}

		/**
		 * Active le salage manuel (sans saleuse reliée).
		 */
		public void activationSalageManuelle(boolean active) {
			salageManuelActive = active;
		}

		public int getEtatLame() {
			return etatLame;
		}

		public void changerPositionLame(boolean baissee) {
			// 1 means lowered and 0 means raised. NON_DEFINI means unknown.
			etatLame = baissee ? 1 : 0;
			ajoutCommentaire(baissee ? "Lame baissée" : "Lame relevée");
		}

		public void changerPositionLameNonDefinie() {
			etatLame = NON_DEFINI;
		}

		public int getEtatSalageManuel() {
			return etatSalageManuel;
		}

		/**
		 * @param dosage 0 pour arrêter le salage manuel, le dosage (g/m²) sinon.
		 */
		public void changerEtatSalageManuel(int dosage) {
			// While manual salting is deactivated, the dosage is ignored and no comment is added.
			if (salageManuelActive) {
				etatSalageManuel = dosage;
				ajoutCommentaire(dosage > 0 ? "Salage manuel en cours" : "Fin du salage manuel");
			}
		}

		public void changerEtatSalageManuelNonDefini() {
			etatSalageManuel = NON_DEFINI;
		}

		/**
		 * Mesures de la saleuse venues de Scoop : elles deviennent les dernières mesures connues.
		 */
		public void onDonneeSaleuseReceived(DonneesSaleuse donnee) {
			SaleuseService.recevoirDonnee(donnee);
		}

		public void reinitDonneeSaleuse(DonneesSaleuse donnee) {
			SaleuseService.recevoirDonnee(donnee);
		}
	}

	/**
	 * @return vrai si l'utilisateur a déclaré un arrêt volontaire.
	 */
	public static boolean estEnArretVolontaire() {
		return instance != null && instance.arretVolontaire;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PrismLocationManager.getInstance().requestLocationUpdates(this);
	}

	@Override
	public void onDestroy() {
		// Pending positions and comments are sent before location updates stop.
		envoyer();
		PrismLocationManager.getInstance().removeUpdates(this);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * @return le lot en cours pour la main courante ouverte, ou null si personne n'est identifié.
	 */
	private DonneesSynchro getDonnees() {
		// Checked on every call. A batch built earlier stays in donnees and is still sent by
		// envoyer.
		if (IdentificationControleurFactory.getInstance().getMainCourrante() == null) {
			return null;
		}
		if (donnees == null) {
			donnees = new DonneesSynchro();
			donnees.setMainCourrante(IdentificationControleurFactory.getInstance().getMainCourrante());
		}
		return donnees;
	}

	private synchronized void envoyer() {
		// Only a batch with positions or comments is sent, but the batch is always dropped
		// afterwards. The next getDonnees binds a new one to the current main courante.
		if (donnees != null && (!donnees.getPositions().isEmpty() || !donnees.getCommentaires().isEmpty())) {
			SynchroControleurFactory.getInstance().recevoirPositions(donnees);
		}
		donnees = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The last position and its date are updated even during a voluntary stop or with no main
		// courante, so isGpsConnecte reflects the receiver alone.
		dernierePosition = PositionFactory.positionDepuisLocation(location);
		dateDernierePosition = System.currentTimeMillis();
		DonneesSynchro lot = getDonnees();
		if (lot != null && !arretVolontaire) {
			lot.getPositions().add(dernierePosition);
			// The fifth position of a batch triggers the send.
			if (lot.getPositions().size() >= TAILLE_LOT_POSITIONS) {
				envoyer();
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
