package com.normetec.prismandroid.service.scoop;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.Convert;
import com.normetec.prismandroid.scoop.ScoopConnection;
import com.normetec.prismandroid.scoop.ScoopConnectionImpl;
import com.normetec.prismandroid.scoop.ScoopException;
import com.normetec.prismandroid.scoop.ScoopListener;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.identification.VerificationMiseAJourTask;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReel;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.normetec.prismandroid.vue.vh.BarreauVHActivity;
import com.neogls.prismandroid.R;
import com.neogls.scooptablette.beans.DayBookElement;
import com.neogls.scooptablette.beans.MetierLocalisation;
import com.neogls.scooptablette.beans.ScoopCircuit;
import com.neogls.scooptablette.beans.ScoopEvent;
import com.neogls.scooptablette.beans.ScoopSensorData;
import com.neogls.scooptablette.beans.ScoopUser;
import com.neogls.scooptablette.beans.ScoopVehicle;
import com.neogls.scooptablette.beans.VehiclePosition;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Service de connexion à la centrale Scoop.
 *
 */
public class ScoopService extends Service implements ScoopListener {

	/** Tag pour le Logcat. */
	private static final String LOGCAT_TAG = "ScoopService";

	/** Identifiant de la notification. */
	private static final int NOTIFICATION_ID = 5650;

	/**
	 * Used both as the notification channel id and as its first display name; onStartCommand
	 * registers the same id a second time with the application name as label.
	 */
	private static final String NOTIFICATION_CHANEL_NAME = "default-scoop";

	/** Instance courante du service. */
	static ScoopService instance;

	/** Position courante du véhicule. */
	private VehiclePosition vehiclePosition;

	/** Vérification de la mise à jour de l'application. */
	private VerificationMiseAJourTask verificationMiseAjour;

	/** Vérification de l'espace disque utilisé. */
	private MiseAJourSpaceDisk verificationSpacedisk;

	private MiseAJourLocalisationScoop miseAJourLocalisationScoop;

	/** Service de communication avec la centrale Scoop. */
	private ScoopConnectionImpl scoop;

	/**
	 * Reloaded from ScoopUtils on each onStartCommand; onEventCreated compares incoming event
	 * types to it, ignoring case, to detect arrival at and departure from a site.
	 */
	private String REFID_ARRET_EN_PROTECTION = "";

	/** Service de localisation. */
	private LocalisationService.LocalisationBinder localisationService;

	/**
	 * Module that is currently active, as last set by onActivityChanged. While it is null,
	 * position updates only reset the shadow zone and the localisation sent to Scoop, and
	 * onEventCreated ignores events.
	 */
	private ModuleMetier moduleMetierCourant = null;

	/**
	 * Binder to the salting service, set and cleared by connSaleuse. It is bound from
	 * onVehiclePositionUpdate only while the current module is the VH module, and it is read by
	 * onSensorDataUpdate when present.
	 */
	private SaleuseService.SaleuseBinder serviceSaleuse;

	/** Outils de récupération des données saleuse lors d'un changement de module métier */
	private DonneesSaleuse donneesSaleuse;

	/** Outils de transfert des localisation lors d'un changement de position */
	private MiseAJourLocalisationTempReel majLocalisationTempsReel;

	/**
	 * Set by onCircuitChanged when a circuit arrives while Scoop's activity does not match the
	 * current module, so the circuit choice waits for the next onActivityChanged; that method and
	 * onCircuitChanged clear it.
	 */
	private boolean changementCircuitOnActiviyChanged = false;

	/**
	 * Circuit kept for the deferred change. It may be null, in which case choisirCircuit receives
	 * null and no selection comment is written.
	 */
	private Circuit circuitOnActiviyChanged;

	/**
	 * Restarts the whole Scoop session on each start request. The existing connection and workers
	 * are stopped first, so a repeated start replaces them instead of running two connections or
	 * duplicate worker threads. START_STICKY asks the system to recreate the service after killing
	 * it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOGCAT_TAG, "onStartCommand");
		if (scoop != null)
			scoop.disconnect();
		if (verificationSpacedisk != null)
			verificationSpacedisk.stopper();
		if (verificationMiseAjour != null)
			verificationMiseAjour.stopper();

		/* Initialisations de l'application */
		REFID_ARRET_EN_PROTECTION = ScoopUtils.getRfidArretEnProtection();

		// The service is passed both as the Context and as the ScoopListener that receives every
		// callback handled below.
		scoop = new ScoopConnectionImpl(this, this);
		scoop.connect();
		// The disk-space checker is handed the connection, so it has to be created after scoop.
		verificationSpacedisk = new MiseAJourSpaceDisk(this, scoop);
		verificationSpacedisk.start();
		verificationMiseAjour = new VerificationMiseAJourTask();
		verificationMiseAjour.start();
		// This Runnable runs on its own plain thread; onVehiclePositionUpdate reads sensitive-zone
		// proximity from it, and onDestroy stops it.
		majLocalisationTempsReel = new MiseAJourLocalisationTempReel(this);
		new Thread(majLocalisationTempsReel).start();
		// From API 26, a notification channel is required and a started service must call
		// startForeground to keep running in the background.
		if (Build.VERSION.SDK_INT>=26){
			Log.d(LOGCAT_TAG,"create notification");
			NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Without a NotificationManager the service stays started but never enters the
			// foreground.
			if (notificationManager==null) {
				Log.d(LOGCAT_TAG, "Unable to create notification, exiting");
				return START_STICKY;
			}
			// IMPORTANCE_MIN with no sound and no badge keeps the permanent notification as
			// discreet as the platform allows.
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANEL_NAME, NOTIFICATION_CHANEL_NAME, NotificationManager.IMPORTANCE_MIN);
			notificationChannel.setSound(null, null);
			notificationChannel.setShowBadge(false);
			notificationManager.createNotificationChannel(notificationChannel);

			Notification.Builder notificationBuilder = new Notification.Builder(getBaseContext().getApplicationContext(), NOTIFICATION_CHANEL_NAME);
			notificationBuilder.setContentTitle(getBaseContext().getApplicationContext().getText(R.string.app_is_running));
			notificationBuilder.setSmallIcon(R.drawable.ico);
			notificationBuilder.setOngoing(true);
			// Registering an existing channel id again does not add a second channel; it updates
			// the label, here to the application name.
			NotificationChannel chan1 = new NotificationChannel(NOTIFICATION_CHANEL_NAME, getBaseContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
			notificationManager.createNotificationChannel(chan1);
			notificationBuilder.setChannelId(NOTIFICATION_CHANEL_NAME);
			// A fixed NOTIFICATION_ID means repeated starts replace the same notification instead
			// of stacking new ones.
			startForeground(NOTIFICATION_ID, notificationBuilder.build());
		}

		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Publishes this instance so getInstance can reach the running service from static code;
		// onDestroy resets it to null.
		instance = this;
		Log.d(LOGCAT_TAG, "Create ScoopService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOGCAT_TAG, "onDestroy");
		// Unbinds only services whose binder has arrived. The unbind goes through the application
		// context because Android requires the same context that was used to bind.
		if (localisationService != null) {
			getApplicationContext().unbindService(connLocalisation);
		}
		if (serviceSaleuse != null) {
			getApplicationContext().unbindService(connSaleuse);
		}
		// The connection and the workers stopped here are created in onStartCommand.
		scoop.disconnect();
		verificationMiseAjour.stopper();
		verificationSpacedisk.stopper();
		majLocalisationTempsReel.stop();
		instance = null;
	}

	public VehiclePosition getVehiclePosition() {
		return vehiclePosition;
	}

	/**
	 * Returns null before onCreate and after onDestroy, so static callers have to check the
	 * result.
	 */
	public static ScoopService getInstance() {
		return instance;
	}

	public LocalisationService.LocalisationBinder getLocalisationService() {
		return localisationService;
	}

	/**
	 * Returning null means clients can only start this service, never bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOGCAT_TAG, "onBind");
		return null;
	}

	/**
	 * Called by the connection for each vehicle fix. It forwards the fix to the localisation
	 * service, refreshes weather data in the VH module and reports sensitive-zone proximity to
	 * Scoop. It then returns the derived road localisation (commune, axis, PR, direction) to
	 * Scoop.
	 */
	@Override
	public void onVehiclePositionUpdate(final VehiclePosition vehiclePosition) {
		Log.d(LOGCAT_TAG, "onVehiclePositionUpdate : " + vehiclePosition);

		// With no active module nothing is tracked: Scoop is told the vehicle is outside any zone
		// (both flags false, both distances -1) and receives an empty localisation. The fix is not
		// even stored.
		if ( moduleMetierCourant == null ) {
			//par defaut on n'est dans aucune Zone Sensible
			scoop.setShadowZone(false, -1, false, -1);
			scoop.setLocalisation(new MetierLocalisation());
			return;
		}

		// Stored only once a module is active, so getVehiclePosition returns the last fix that was
		// actually processed.
		this.vehiclePosition = vehiclePosition;
		final Location location = new Location(LOGCAT_TAG);
		location.setLongitude(vehiclePosition.getLon());
		location.setLatitude(vehiclePosition.getLat());
		location.setSpeed((float)vehiclePosition.getSpeed());
		location.setBearing((float)vehiclePosition.getHeading());
		// The timestamp is the tablet's current clock, not a time carried by the fix.
		location.setTime(System.currentTimeMillis());
		// bindService is asynchronous and the binder only arrives later through connLocalisation,
		// so localisationService may still be null below right after this call.
		if(localisationService==null){
			connectLocalisationService();
		}
		// The fix is forwarded only while both a main courante and a circuit are set in the
		// identification controller; otherwise it is logged as an error and dropped.
		if(localisationService!=null && IdentificationControleurFactory.getInstance().getMainCourrante() != null
				&& IdentificationControleurFactory.getInstance().getCircuit()!=null) {
			localisationService.setFLU(vehiclePosition.isFlu());
			localisationService.changeLocation(location);
		}
		else{
			Log.e(LOGCAT_TAG, "ERREUR impossible a changer la position localisationService null " + location);
			PrismLogs.log("ERREUR message impossible a changer la position localisationService null " + location);
		}

		// The salting service is bound lazily on the first fix seen in the VH module. Each later
		// VH fix that arrives before the binder asks for the bind again.
		if ( serviceSaleuse == null && estModuleMetierVH(moduleMetierCourant)){
			Log.d(LOGCAT_TAG, "init connectSaleuseService");
			connectSaleuseService();
		}

		if ( serviceSaleuse != null && estModuleMetierVH(moduleMetierCourant)) {
			// donneesSaleuse is shared with onSensorDataUpdate, so equipment states set there
			// (clutch, blade, flows, width) survive while only the weather fields are refreshed
			// here.
			if ( donneesSaleuse == null){
				donneesSaleuse = new DonneesSaleuse();
				donneesSaleuse.init();
				Log.d(LOGCAT_TAG, "init donneesSaleuse");
			}
			// Only the four weather measurements are copied from the salting service's latest
			// reading.
			DonneesSaleuse derniereDonnee = serviceSaleuse.getDerniereDonnee();
			if ( derniereDonnee != null){
				donneesSaleuse.setTemperatureAir(derniereDonnee.getTemperatureAir());
				donneesSaleuse.setTemperaturePointRose(derniereDonnee.getTemperaturePointRose());
				donneesSaleuse.setTemperatureSol(derniereDonnee.getTemperatureSol());
				donneesSaleuse.setTauxHumidite(derniereDonnee.getTauxHumidite());

				if( localisationService != null){
					localisationService.onDonneeSaleuseReceived(donneesSaleuse);
				}
			}
		}

		final Position miseAjourLocalisation = new Position();
		miseAjourLocalisation.setX((float) vehiclePosition.getLon());
		miseAjourLocalisation.setY((float) vehiclePosition.getLat());
		miseAjourLocalisation.setDate(System.currentTimeMillis());
		miseAjourLocalisation.setVitesse((float) vehiclePosition.getSpeed());
		miseAjourLocalisation.setCap((float) vehiclePosition.getHeading());
		Log.d(LOGCAT_TAG, "miseAJourLocalisation : " + miseAjourLocalisation);

		/*
		 * Gestion des zones sensibles.
		 */
		if (PrismUtils.estGestionZoneSensible()) {

			// These defaults mean "outside, distance unknown". They are also sent unchanged when
			// there is no proximity data or when the speed is -1 or lower.
			boolean proximiteLatGauche = false;
			boolean proximiteLatDroite = false;
			int distanceZoneSensibleMax = -1;
			int distanceZoneSensibleMin = -1;

			ZoneSensibleAProximite zoneSensibleAProximite = majLocalisationTempsReel.getZoneSensibleAProximite();
			if (vehiclePosition.getSpeed() > -1
					&& zoneSensibleAProximite
							!= null) {

				// vg drives the proximiteLatGauche and distanceZoneSensibleMin pair, and vd the
				// proximiteLatDroite and distanceZoneSensibleMax pair. Inside a zone the distance
				// to its end is reported; outside, the distance to its start. Example:
				// vg.estDedans false with distanceDebut 120 sends (false, 120) for that pair.
				if (zoneSensibleAProximite.vg != null) {
					proximiteLatGauche = zoneSensibleAProximite.vg.estDedans;

					if (zoneSensibleAProximite.vg.estDedans)
					{
						distanceZoneSensibleMin = zoneSensibleAProximite.vg.distanceFin;
					}
					else
					{
						distanceZoneSensibleMin = zoneSensibleAProximite.vg.distanceDebut;
					}
				}
				if (zoneSensibleAProximite.vd != null) {
					proximiteLatDroite = zoneSensibleAProximite.vd.estDedans;

					if (zoneSensibleAProximite.vd.estDedans) {
						distanceZoneSensibleMax = zoneSensibleAProximite.vd.distanceFin;
					} else {
						distanceZoneSensibleMax = zoneSensibleAProximite.vd.distanceDebut;
					}
				}
			}

			Log.d(LOGCAT_TAG, "setShadowZone : " + proximiteLatGauche + " " + distanceZoneSensibleMin
					+ " " + proximiteLatDroite + " " + distanceZoneSensibleMax);
			// Sent on each processed fix while zone management is on, so Scoop's shadow-zone
			// display follows the latest proximity.
			scoop.setShadowZone(proximiteLatGauche,
					distanceZoneSensibleMin, proximiteLatDroite, distanceZoneSensibleMax);
		}
		Log.d(LOGCAT_TAG,"metierLocalisation");
		// Commune, axis and current PR are read from the LocalisationTempsReel singleton as it
		// stands, not computed here; fields it cannot provide stay unset.
		final LocalisationTempsReel localisation = LocalisationTempsReel.getInstance();

		final MetierLocalisation metierLocalisation = new MetierLocalisation();
		if ( localisation.getCommune() != null)
			metierLocalisation.setCommune(localisation.getCommune());
		if ( localisation.getAxe() != null)
			metierLocalisation.setAxe(localisation.getAxe());

		final LocalisantPr localisantPr = localisation.getPrCourant();
		// PR label: an optional "(department)" prefix, then the PR number, "+" and the distance
		// from that PR. Example: department 38, PR 12, distance 350 gives "(38)12+350". A
		// department of -1 gives "12+350", and a PR of -1 leaves the PR unset.
		if ( localisantPr != null){
			String departement = "";
			if ( localisantPr.aDepartement() && localisantPr.getDepartement()!= -1)
				departement = "("+localisantPr.getDepartement()+")";

			if ( localisantPr.getPr()!= -1){
				metierLocalisation.setPr(departement+localisantPr.getPr()+"+"+localisantPr.getDistancePr());
			}
		}
		// "(?)" marks an unknown direction and leaves sens unset; any other value has its
		// parentheses stripped, so "(1)" is sent as "1".
		if ( !"(?)".equals(localisation.getSensPr()))
			metierLocalisation.setSens(localisation.getSensPr().replace("(","").replace(")",""));

		Log.d(LOGCAT_TAG,"metierLocalisation : "+metierLocalisation.getCommune()+ " - "+metierLocalisation.getAxe()+" - "+
			 metierLocalisation.getPr()+ " - "+metierLocalisation.getSens());
		scoop.setLocalisation(metierLocalisation);

	}

	@Override
	public void onActivityChanged(int activityId) {
		// The single-argument form treats the change as a real one, with keepCurrentActivity
		// false.
		onActivityChanged(activityId, false);
	}

	@Override
	public void onActivityChanged(int activityId, boolean keepCurrentActivity) {

		// Start time for the total duration that is logged at the end of the method.
		long startTime = GregorianCalendar.getInstance().getTimeInMillis();

		// Before switching, the module that was running is written into the main courante.
		if (moduleMetierCourant != null && IdentificationControleurFactory.getInstance().getMainCourrante() != null) {
			IdentificationControleurFactory.getInstance().getMainCourrante().setCodeModuleMetier(moduleMetierCourant
					.getCode());
		}

		Log.d(LOGCAT_TAG, "onActivityChanged,current from prism: " + (moduleMetierCourant != null ? moduleMetierCourant.getLibelle() : "-1") + " now from scoop " + activityId + " -- " + keepCurrentActivity);
		Log.d(LOGCAT_TAG, "[onActivityChanged]Code MM actual: " + (IdentificationControleurFactory.getInstance().getMainCourrante() != null ? IdentificationControleurFactory.getInstance().getMainCourrante().getCodeModuleMetier() : "null"));

		// A null module disables the activity day book on the Scoop side, and below it ends any
		// running mission.
		final ModuleMetier moduleMetier = Convert.fromScoop(activityId);
		scoop.setActivityDayBookEnabled(moduleMetier != null);

		Log.d(LOGCAT_TAG, "onActivityChanged, moduleMetier : " + (moduleMetier != null ? moduleMetier.getLibelle() : "-1"));
		// Event types are reinitialised for the raw activity id before any mission work, even when
		// it maps to no module.
		scoop.initialisationEventTypesByModuleMetier(activityId);

		final ScoopUser scoopUser = scoop.getCurrentUser();
		List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());

		final ScoopVehicle scoopVehicle = scoop.getCurrentVehicle();
		final ScoopCircuit scoopCircuit = scoop.getCurrentCircuit();

		Log.d(LOGCAT_TAG, "onActivityChanged, scoopUser : " + scoopUser);
		Log.d(LOGCAT_TAG, "onActivityChanged, companions : " + (companions == null ? "null" : companions.size()));
		Log.d(LOGCAT_TAG, "onActivityChanged, scoopVehicle : " + scoopVehicle);
		Log.d(LOGCAT_TAG, "onActivityChanged, scoopCircuit : " + scoopCircuit);

		Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onActivityChanged, utilisateur : " + utilisateur);

		Vehicule vehicule = Convert.fromScoop(scoopVehicle);
		Log.d(LOGCAT_TAG, "onActivityChanged, vehicule : " + vehicule);

		// A new activity gets the default circuit, not Scoop's current circuit, which is only
		// logged. A ScoopException leaves the circuit null, and a circuit deferred by
		// onCircuitChanged may still override it below.
		Circuit circuit = null;
		try {
			circuit = ScoopUtils.instanceOf().getCircuitDefaut();
		} catch (ScoopException e) {
			e.printStackTrace();
		}
		Log.d(LOGCAT_TAG,"onActivityChanged, circuit : " + circuit);

		// Captured before the mission calls below, so the later check uses the state as it was on
		// entry.
		boolean aPatrouilleAReprendreEnCours = IdentificationControleurFactory.getInstance().aUnePatrouilleEnCours();
		Log.d(LOGCAT_TAG, "onActivityChanged, aPatrouilleAReprendreEnCours: " + aPatrouilleAReprendreEnCours);

		// When not yet identified and not a keep request, identification is attempted with the
		// default circuit; a null module makes essaiConnexionPrism end the service instead.
		if (!keepCurrentActivity && !PrismUtils.estDejaIdentifie()){
			Log.d(LOGCAT_TAG, "onActivityChanged, IdentificationControleur depuis onActivityChanged");
			essaiConnexionPrism(moduleMetier, utilisateur, companions, vehicule, circuit);
		} else {
			Log.d(LOGCAT_TAG, "onActivityChanged, Déjà identifé à PRISM");
			if (interventionEnPatrouillage(moduleMetier, moduleMetierCourant))
				interventionEnPatrouillage(moduleMetierCourant, moduleMetier);
		}

		if (moduleMetier != null) {

			// estPassageEnIntervention acts when it returns true (it clears intervention actions
			// and starts the departure), so it is evaluated exactly once and its result is reused.
			boolean passageEnIntervention = estPassageEnIntervention(moduleMetier,
					moduleMetierCourant);
			Log.d(LOGCAT_TAG, "onActivityChanged, moduleMetierCourant: "
					+ (moduleMetierCourant != null ? moduleMetierCourant.getLibelle() + "(" + moduleMetierCourant.getCode() + ")" : "null") + " --> intervention: " + passageEnIntervention);
			// Leaving the intervention module for anything other than a new intervention. With a
			// patrol to resume and a target module code of 0, only the intervention is closed so
			// the patrol carries on. Otherwise the mission is ended and a fresh activity starts on
			// the new module, unless keepCurrentActivity is set.
			if (estModuleMetierIntervention(moduleMetierCourant) && !passageEnIntervention) {
				Log.d(LOGCAT_TAG, "onActivityChanged, estModuleMetierIntervention(moduleMetierCourant) && !passageEnIntervention");
				if (aPatrouilleAReprendreEnCours && (moduleMetier.getCode() == 0)) {
					Log.d(LOGCAT_TAG, "onActivityChanged, aUnePatrouilleEnCours");
					IdentificationControleurFactory.getInstance().finIntervention();
				} else {
					Log.d(LOGCAT_TAG, "onActivityChanged, not aUnePatrouilleEnCours");
					Log.d(LOGCAT_TAG, "onActivityChanged: Choix du module métier: " + moduleMetier.getLibelle());
					if (!keepCurrentActivity) {
						IdentificationControleurFactory
								.getInstance()
								.finMission();
						IdentificationControleurFactory
								.getInstance()
								.choisirModuleMetier(moduleMetier);
						IdentificationControleurFactory.getInstance().choisirCircuit(circuit);
						IdentificationControleurFactory.getInstance().nouvelleActivite();
					}
				}
			} else if (!passageEnIntervention) {
				Log.d(LOGCAT_TAG, "[onActivityChanged]Choix du module métier: " + moduleMetier.getLibelle());
				if (!keepCurrentActivity) {
					if (moduleMetierCourant != null) {
						Log.d(LOGCAT_TAG, "[onActivityChanged]finMission");
						IdentificationControleurFactory.getInstance().finMission();
					}
					Log.d(LOGCAT_TAG, "[onActivityChanged]choisirModuleMetier");
					IdentificationControleurFactory.getInstance().choisirModuleMetier(moduleMetier);
					Log.d(LOGCAT_TAG, "[onActivityChanged]choisirCircuit");
					IdentificationControleurFactory.getInstance().choisirCircuit(circuit);
					Log.d(LOGCAT_TAG, "[onActivityChanged]nouvelleActivite");
					IdentificationControleurFactory.getInstance().nouvelleActivite();
				}
			}
			// Updated only after the mission calls above, which compare against the previous
			// module.
			moduleMetierCourant = moduleMetier;

			/* Changement de circuit */
			if(changementCircuitOnActiviyChanged) {
				changementCircuitOnActiviyChanged=false;
				Log.d(LOGCAT_TAG,"onActivityChanged, Traitement du changement de circuit");
				IdentificationControleurFactory.getInstance().choisirCircuit(circuitOnActiviyChanged);
				if(circuitOnActiviyChanged!=null && circuitOnActiviyChanged != circuit) {
					String libelle = "Sélection du circuit:" + circuitOnActiviyChanged.getNom();
					Log.d(LOGCAT_TAG, "onActivityChanged, ajout du commentaire de sélection : " + circuitOnActiviyChanged);
					long temp = System.currentTimeMillis();
					ajoutCommentaire(libelle, temp);
				}
			}

			// Entering the intervention module records the intervention start time and a comment;
			// any other module clears the intervention state in PrismUtils.
			if (estModuleMetierIntervention(moduleMetier))
				notifyEventIntervention(getApplicationContext().getString(R.string.departintervention),
						GregorianCalendar.getInstance(), "dateDeclenchementIntervention");
			else
				PrismUtils.razIntervention();

			Log.d(LOGCAT_TAG, "onActivityChanged: sendMetierEventsList");
			// Sends Scoop the event list for the new module code; the no-module branch sends -1
			// instead.
			scoop.sendMetierEventsList(moduleMetier.getCode());

		} else {
			Log.d(LOGCAT_TAG, "onActivityChanged: Aucun module métier");
			// Ending the mission is best-effort here: any exception is logged and the activity
			// change still completes.
			if (moduleMetierCourant != null) {
				try {
					IdentificationControleurFactory
							.getInstance()
							.finMission();
				} catch (Exception e) {
					Log.d(LOGCAT_TAG, "onActivityChanged: Fin de mission en erreur");
				}
			}
			moduleMetierCourant = moduleMetier;
			scoop.sendMetierEventsList(-1);
		}

		//on sort du mode salage, et de deneigement, par defaut
		if ( localisationService != null){
			DonneesSaleuse donneesSaleuse = new DonneesSaleuse();
			donneesSaleuse.init();
			localisationService.setDeneigementScoop(false);
			localisationService.setSalageScoop(false);
			localisationService.setCch("NR", true);
			localisationService.reinitDonneeSaleuse( donneesSaleuse);
		}
		long endTime = GregorianCalendar.getInstance().getTimeInMillis();
		long duree = endTime - startTime;
		Log.d(LOGCAT_TAG, "onActivityChanged total: " + duree + "ms");
	}

	/**
	 * Converti une liste d'utilisateurs scoop vers une liste d'utilisateurs Prism.
	 *
	 * @param scoopUsers Liste des utilisateurs Scoop.
	 * @return Liste des utilisateurs Prism.
	 */
	private List<Utilisateur> getAccompagnateurs(List<Integer> scoopUsers) {
		// Null, not an empty list, is returned when Scoop provides no companion list; callers log
		// it as "null" and pass it on as is.
		List<Utilisateur> pr = null;
		if (scoopUsers != null) {
			pr = new ArrayList<Utilisateur>(scoopUsers.size());
			for (int scoopUser : scoopUsers) {
				// A companion that cannot be mapped is skipped instead of aborting the list.
				// Example: ids [4, 7, 9] with no match for 7 give two users. Errors other than the
				// two logged ones are dropped silently.
				try {
					pr.add(ScoopUtils.instanceOf().getUtilisateur(scoopUser));
				} catch (ScoopException e) {
					if (e.getScoopError().equals(ScoopException.ScoopError.aucuneCorrespondance)) {
						Log.e(LOGCAT_TAG, "Aucune correspondance Utilisateur pour " + scoopUser);
					} else if (e.getScoopError().equals(ScoopException.ScoopError.elementPrismInconnu)) {
						Log.e(LOGCAT_TAG, "Element PrismInconnu");
					}
				}
			}
		}
		return pr;
	}


	/**
	 * Détermine si l'on passe du module de patrouillage au module d'intervention.
	 *
	 * @param moduleMetier          Le future module métier.
	 * @param moduleMetierCourant   Le module métier courant
	 * @return Résultat du test.
	 */
	private boolean interventionEnPatrouillage(ModuleMetier moduleMetier, ModuleMetier moduleMetierCourant) {
		// Both reference modules are looked up again from the controller's module list on each
		// call, and only codes are compared. The result is true only for a move from the patrol
		// module to the intervention module; the method itself changes nothing.
		ModuleMetier mmIntervention = MetierCommun
				.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());
		ModuleMetier mmPatrouillage = MetierCommun
				.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance().getModulesMetier());

		return mmIntervention != null
				&& moduleMetier != null
				&& moduleMetier.getCode() == mmIntervention.getCode()
				&& moduleMetierCourant != null
				&& moduleMetierCourant.getCode() == mmPatrouillage.getCode();
	}

	@Override
	public void onUserChanged(final ScoopUser scoopUser) {
		// A Scoop user that converts to null ends the service and clears the last known position;
		// any other user has its profile applied, then identification is retried with Scoop's
		// current circuit, vehicle, companions and activity.
		Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onUserChanged, utilisateur : " + utilisateur);
		if ( utilisateur == null ) {
			IdentificationControleurFactory.getInstance().finDeService();
			if(localisationService!=null){
				localisationService.razDernierePosition();
				}
		} else {
			// The profile is set before the identification attempt at the end of this branch.
			IdentificationControleurFactory.getInstance().setProfilPourScoop(utilisateur.getIdProfil());

			final ScoopCircuit scoopCircuit = scoop.getCurrentCircuit();
			final ScoopVehicle scoopVehicle = scoop.getCurrentVehicle();
			final List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());

			int activityId = scoop.getCurrentActivity();
	        Log.d(LOGCAT_TAG, "onUserChanged, scoopUser : " + scoopUser);
	        Log.d(LOGCAT_TAG, "onCircuitChanged, companions : " + (companions == null ? "null" : companions.size()));
	        Log.d(LOGCAT_TAG, "onUserChanged, scoopVehicle : " + scoopVehicle);
	        Log.d(LOGCAT_TAG, "onUserChanged, activityId : " + activityId);

			Circuit circuit = Convert.fromScoop(scoopCircuit);
			Log.d(LOGCAT_TAG, "onUserChanged, circuit : " + circuit);
			Vehicule vehicule = Convert.fromScoop(scoopVehicle);
			Log.d(LOGCAT_TAG, "onUserChanged, vehicule : " + vehicule);
			ModuleMetier moduleMetier = Convert.fromScoop(activityId);
	        Log.d(LOGCAT_TAG, "onUserChanged, moduleMetier : " + moduleMetier);
	        Log.d(LOGCAT_TAG, "IdentificationControleur depuis onUserChanged");
	        essaiConnexionPrism(moduleMetier, utilisateur, companions, vehicule, circuit);
		}
		
	}

	@Override
	public void onCircuitChanged(final ScoopCircuit scoopCircuit) {
		// Before identification, a circuit change only retries identification. Once identified, a
		// null circuit falls back to the default. If Scoop's activity still maps to the current
		// module, the circuit is applied at once; otherwise it is stored and applied by the next
		// onActivityChanged.
		Log.d(LOGCAT_TAG, "onCircuitChanged, now " + scoopCircuit);
		// Any earlier pending change is discarded, so only the latest circuit can be deferred.
		changementCircuitOnActiviyChanged = false;
		Circuit circuit = Convert.fromScoop(scoopCircuit);
		Log.d(LOGCAT_TAG, "onCircuitChanged, circuit : " + circuit);

		final ScoopUser scoopUser = scoop.getCurrentUser();
		List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());
		final ScoopVehicle scoopVehicle = scoop.getCurrentVehicle();
		int activityId = scoop.getCurrentActivity();
		Log.d(LOGCAT_TAG, "onCircuitChanged, scoopUser : " + scoopUser);
		Log.d(LOGCAT_TAG, "onCircuitChanged, companions : " + (companions == null ? "null" : companions.size()));
		Log.d(LOGCAT_TAG, "onCircuitChanged, scoopVehicle : " + scoopVehicle);
		Log.d(LOGCAT_TAG, "onCircuitChanged, activityId : " + activityId);

		Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onCircuitChanged, utilisateur : " + utilisateur);
		Vehicule vehicule = Convert.fromScoop(scoopVehicle);
		Log.d(LOGCAT_TAG, "onCircuitChanged, vehicule : " + vehicule);
		ModuleMetier moduleMetier = Convert
				.fromScoop(activityId);
		Log.d(LOGCAT_TAG, "onCircuitChanged, moduleMetier : " + moduleMetier + (moduleMetier != null ? "-- " + moduleMetier
				.getNom() : ""));

		if ( !PrismUtils.estDejaIdentifie()) {
			Log.d(LOGCAT_TAG, "onCircuitChanged, IdentificationControleur depuis onCircuitChanged");
			essaiConnexionPrism(moduleMetier, utilisateur, companions, vehicule, circuit);
		} else {
			Log.d(LOGCAT_TAG, "onCircuitChanged, IdentificationControleur estDejaIdentifie");
			Circuit circuitDefaut = null;
			try {
				circuitDefaut = ScoopUtils.instanceOf().getCircuitDefaut();
			} catch (ScoopException e) {
				e.printStackTrace();
			}
			if(circuit == null) {
				Log.d(LOGCAT_TAG, "onCircuitChanged, circuitDefaut : " + circuitDefaut);
				circuit = circuitDefaut;
			}
			/* Changement de module métier */
			if(moduleMetierCourant != null && moduleMetier != null &&
					moduleMetier.getCode() == moduleMetierCourant.getCode()){
				changementCircuitOnActiviyChanged = false;
				Log.d(LOGCAT_TAG,"onCircuitChanged, Traitement du changement de circuit");
				IdentificationControleurFactory.getInstance().changementModuleMetier(moduleMetier, false,false,false,false);
				IdentificationControleurFactory.getInstance().choisirCircuit(circuit);
				// The comment is added only when the circuit is a different object from the
				// default one; identity, not equality, is compared.
				if(circuit!=null && circuit != circuitDefaut) {
					String libelle = "Sélection du circuit:" + circuit.getNom();
					Log.d(LOGCAT_TAG, "onCircuitChanged, ajout du commentaire de sélection : " + circuit);
					long temp = System.currentTimeMillis();
					ajoutCommentaire(libelle, temp);
				}
			} else{
				// Also covers the case where either module is null, so the circuit waits until an
				// activity is known.
				Log.d(LOGCAT_TAG,"onCircuitChanged, changement de circuit à faire dans OnActivityChanged");
				changementCircuitOnActiviyChanged = true;
				circuitOnActiviyChanged = circuit;
			}
		}
	}

	@Override
	public void onVehicleChanged(final ScoopVehicle scoopVehicle) {
		Log.d(LOGCAT_TAG, "onVehiculeChanged, now " + scoopVehicle);
		Vehicule vehicule = Convert.fromScoop(scoopVehicle);
		Log.d(LOGCAT_TAG, "onVehicleChanged, vehicule : " + vehicule);
		if(vehicule==null) {
			try {
				vehicule = ScoopUtils.instanceOf().getVehiculeDefaut();
			} catch (ScoopException e) {
				e.printStackTrace();
			}
		}

		ScoopUser scoopUser = scoop.getCurrentUser();
		List<Utilisateur> companions = getAccompagnateurs(scoop.getCurrentCompanions());
		final ScoopCircuit scoopCircuit = scoop.getCurrentCircuit();
		int activityId = scoop.getCurrentActivity();
		Log.d(LOGCAT_TAG, "onVehicleChanged, scoopUser : " + scoopUser);
		Log.d(LOGCAT_TAG, "onVehicleChanged, scoopAccomapganteur : " + (companions == null ? "null" : companions.size()));
		Log.d(LOGCAT_TAG, "onVehicleChanged, scoopCircuit : " + scoopCircuit);
		Log.d(LOGCAT_TAG, "onVehicleChanged, activityId : " + activityId);

		Utilisateur utilisateur = Convert.fromScoop(scoopUser);
		Log.d(LOGCAT_TAG, "onVehicleChanged, utilisateur : " + utilisateur);
		Circuit circuit = Convert
				.fromScoop(scoopCircuit);
		Log.d(LOGCAT_TAG, "onVehicleChanged, vehicule : " + vehicule);
		ModuleMetier moduleMetier = Convert
				.fromScoop(activityId);
		Log.d(LOGCAT_TAG, "onVehicleChanged, moduleMetier : " + moduleMetier);
		Log.d(LOGCAT_TAG, "IdentificationControleur depuis onVehicleChanged");
		essaiConnexionPrism(moduleMetier, utilisateur, companions, vehicule, circuit);
	}

	@Override
	public void onApplicationMustExit() {
		ScoopUtils.instanceOf().prepareExit();
		Log.d(LOGCAT_TAG, "onApplicationMustExit service disconnect");
		scoop.disconnect();
	}

	@Override
	public void onEventCreated(ScoopEvent metierEvent, boolean openMetierApp) {
		Log.d(LOGCAT_TAG, "onEventCreated event récupéré : " + metierEvent.getTabletId() + " -- type: " + metierEvent.getEventType() + " -- terminsaison:" + metierEvent.isTermination());
		// Events are ignored while no module is active.
		if (moduleMetierCourant== null)
			return;
		Evenement evenement = null;
		// Only events with a tablet id are converted. The last argument is true only in the
		// intervention module for events that are not protected stops.
		if ( metierEvent.getTabletId() != null) {
			evenement = ScoopUtils.instanceOf().receptionEvenement(metierEvent, moduleMetierCourant.getCode(), estModuleMetierIntervention(moduleMetierCourant)
					&& !metierEvent.getEventType().equalsIgnoreCase(REFID_ARRET_EN_PROTECTION));
		}
		// A protected-stop event marks arrival on site when it is not a termination. A termination
		// marks departure, and in the intervention module also the end of the intervention, whose
		// start date is then cleared.
		if (metierEvent.getEventType().equalsIgnoreCase(REFID_ARRET_EN_PROTECTION)) {
			if (estModuleMetierIntervention(moduleMetierCourant)){
				Log.d(LOGCAT_TAG, "onEventCreated - ModuleMetierIntervention");
				Calendar d = GregorianCalendar.getInstance();
				if (!metierEvent.isTermination())
					notifyEventIntervention(getApplicationContext().getString(R.string.arriveeSurSite), d, "dateArriveeSite");
				else {
					notifyEventIntervention(getApplicationContext().getString(R.string.departDuSite), d, "dateDepartSite");
					notifyEventIntervention(getApplicationContext().getString(R.string.finIntervention), d, "dateFinIntervention");
					PrismUtils.razIntervention("dateDeclenchementIntervention");
				}

			}
			else {
				Log.d(LOGCAT_TAG, "onEventCreated - autre Module Metier");
				Calendar d = GregorianCalendar.getInstance();
				if (!metierEvent.isTermination())
					notifyEventIntervention(getApplicationContext().getString(R.string.arriveeSurSite), d, "dateArriveeSite");
				else
					notifyEventIntervention(getApplicationContext().getString(R.string.departDuSite), d, "dateDepartSite");
			}
		}
		Log.d(LOGCAT_TAG, "onEventCreated - estModuleMetierIntervention: " + estModuleMetierIntervention(moduleMetierCourant));
		// Other events created during an intervention update the intervention's current event with
		// the mapped event.
		if (estModuleMetierIntervention(moduleMetierCourant) && evenement != null && !metierEvent.getEventType().equalsIgnoreCase(REFID_ARRET_EN_PROTECTION)) {
			Log.d(LOGCAT_TAG, "onEventCreated en intervention mise à jour des dates : ");
			PrismUtils.miseAJourEvenementInterventionEnCours(evenement);
		}

		if (evenement!=null) {
			Log.d(LOGCAT_TAG, "onEventCreated evenement retourné : " + evenement.getIdReference());
			Log.d(LOGCAT_TAG, "openMetierApp : " + openMetierApp);
			// openMetierApp opens the event form in the application; otherwise the mapped event is
			// converted back and passed to addorUpdateMetierEvent on the connection.
			if (openMetierApp) {
				Log.d(LOGCAT_TAG, "onEventCreated evenement a ouvrir par fiche evenement : " + evenement.getIdReference());
				ActionUtils.modificationEvenement(PrismApplication.getContext(), evenement);
			} else
			{
				ScoopEvent scoopEvenement = Convert
						.toScoopMetierEvent(evenement);
				getScoopConnection().addorUpdateMetierEvent((scoopEvenement));
			}
		}
		else
		{
			Log.d(LOGCAT_TAG, "onEventCreated evenement non retourné");
		}

	}

	/**
	 * Notifie les informations liées aux evenements lors des interventions.
	 *
	 * @param titre       Texte à afficher dans le gestionnaire de commentaires.
	 * @param d           Date de l'information
	 * @param codeAction  Code de l'action souhaitée
	 */
	private void notifyEventIntervention(String titre, Calendar d, final String codeAction) {
		// Read once so the comment date and any fallback date share the same instant.
		long systemTimeMillis = System.currentTimeMillis();

		// With a date, the title gets " - " and the formatted date appended. Without one, an
		// existing dateDeclenchementIntervention parameter is reused for that code, otherwise the
		// current time is used. The chosen time is stored in the controller's action map under
		// codeAction, saved in the agents' intervention parameters, written as a comment and
		// applied to the current intervention event.
		if (d != null)
			titre += " - " + PrismUtils.toString(d);
		else {
			// Reprend la date de déclenchement déjà connue si elle existe
			if (codeAction.equals("dateDeclenchementIntervention") &&
					PrismUtils
							.getParametresActionInterventions()
							.containsKey(
									"dateDeclenchementIntervention")
					&& !GLS.estVide(PrismUtils.getParametresActionInterventions()
					.get("dateDeclenchementIntervention"))) {
				d = GLSDate.toDate(
						PrismUtils
								.getParametresActionInterventions()
								.get("dateDeclenchementIntervention"),
						GLSDate.formatDate);
			}


			if (d == null) {
				d = GregorianCalendar.getInstance();
				d.setTimeInMillis(systemTimeMillis);
			}
		}
		IdentificationControleurFactory.getInstance().getActionsInterventions().put(codeAction, d.getTimeInMillis());
		PrismUtils
				.miseAJourParametresInterventionAgents(codeAction, GLSDate.toDate(GLSDate.toDate(d.getTimeInMillis())));

		ajoutCommentaire(titre, systemTimeMillis);
		PrismUtils.modifierEvenementInterventionEnCours(codeAction, d.getTimeInMillis(), null, false);
	}

	/**
	 * Notifie l'arrivée ou le départ du site.
	 *
	 * @param titre  		Texte à afficher dans le gestionnaire de commentaires.
	 * @param dateHeure		Le calendar à afficher
	 * @param codeAction	Le code de l'action saisie
	 */
	private void notifyArriveeDepartSite(String titre, Calendar dateHeure, final String codeAction) {
		// A lighter counterpart of notifyEventIntervention: it updates only the agents'
		// intervention parameters and writes the comment, without touching the controller's action
		// map or the current intervention event.
		long systemTimeMillis = System.currentTimeMillis();

		if (dateHeure != null)
			titre += " - " + PrismUtils.toString(dateHeure);
		else {
			dateHeure = GregorianCalendar.getInstance();
			dateHeure.setTimeInMillis(systemTimeMillis);
		}

		PrismUtils.miseAJourParametresInterventionAgents(codeAction, GLSDate.toDate(GLSDate.toDate(dateHeure.getTimeInMillis())));
		ajoutCommentaire(titre, systemTimeMillis);
	}

	/**
	 * Connexion au service de localisation.
	 *
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			localisationService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			localisationService = (LocalisationService.LocalisationBinder) service;
			// Runs on each new connection, including a reconnection after the service was lost.
			localisationService.initialiseService();
		}
	};

	/**
	 * Requests an asynchronous bind through the application context, matching the unbind in
	 * onDestroy. A refused bind or an exception is only logged, and callers keep seeing a null
	 * localisationService until connLocalisation delivers the binder.
	 */
	private void connectLocalisationService() {
		try {
			Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
			if (!getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE)) {
				Log.e(LOGCAT_TAG, "Impossible de bind le service.");
				return;
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
		}
	}


	@Override
	public void onPauseBegin(final String motif) {
		// Marks a voluntary stop and writes the reason as a comment, defaulting to "Pause" when
		// Scoop sends no reason. Without the localisation service the pause is only logged.
		if(localisationService != null){
			localisationService.setArretVolontaire(true);
			localisationService.ajoutCommentaire((motif==null) ? "Pause" : motif);
		}
		else {
			Log.e(LOGCAT_TAG, "ERREUR message impossible a integrer localisationService null");
			PrismLogs.log("ERREUR message imossible a integrer localisationService null");
		}
	}

	@Override
	public void onPauseEnd() {
		// Clears the voluntary-stop flag; no comment is written for the end of a pause.
		if(localisationService != null){
			localisationService.setArretVolontaire(false);
		}
		else {
			Log.e(LOGCAT_TAG, "ERREUR message impossible a integrer localisationService null");
			PrismLogs.log("ERREUR message imossible a integrer localisationService null");
		}

	}

	@Override
	public void onMetierEventEditionAsked(final String eventId) {
		// Sans permission de dessiner au dessus des autres applications, on la demande
		if ( !scoop.canDrawOverlays() ) {
			scoop.setOVerlayPermissionRequest();
			return;
		}

		try {
			ScoopUtils.instanceOf()
					.ficheEvenement(eventId);
		} catch (ScoopException e) {
			// Only a failure to open the form is logged; other ScoopError values are ignored.
			if (e.getScoopError() == ScoopException.ScoopError.ouvertureFicheEvenementImpossible) {
				Log.e(LOGCAT_TAG, "onMetierEventEditionAsked exception evenement (" + eventId + ") : " + e.getMessage());
			}
		}
	}
	
	@Override
	public void onMetierEventCancellationRequested( final String eventId ) {
		// The event is closed only when a user is identified and the profile may close it;
		// otherwise the request is ignored without a log. An unknown id is logged.
		final Evenement evenement = ScoopUtils.instanceOf().getEvenementFromId(this, eventId);
		if ( evenement != null){
			if ( IdentificationControleurFactory.getInstance().getUtilisateur() != null) {
				if (ProfilUtils.peutCloturerEvenement(evenement) ) {
					PrismUtils.terminerEvenement(evenement);
				}
			}
		}
		else {
			Log.e(LOGCAT_TAG, "onMetierEventCancellationRequested impossible evenement ("+ eventId +") non trouvé");
		}
	}


	@Override
	public void onMetierEventPositionEdited( final String eventId, final double lat, double lon ) {
		// Relocates and saves the event at the new coordinates, then sends the full event list so
		// Scoop shows the moved event.
		final Evenement evenement = ScoopUtils.instanceOf().getEvenementFromId(this, eventId);
		if ( evenement != null){
			// localiseEtSauvegarde takes longitude first, so the arguments are swapped relative to
			// this callback's (lat, lon) order.
			ScoopUtils.instanceOf().localiseEtSauvegarde( evenement, (float)lon, (float)lat);
			// Goes through the static instance, which is null once onDestroy has run.
			if ( ScoopService.getInstance() != null) {
				ScoopService.getInstance().getScoopConnection().sendMetierEventsList();
			}
		}
		else {
			Log.e(LOGCAT_TAG, "onMetierEventPositionEdited impossible evenement ("+ eventId +") non trouvé");
		}
	}

	@Override
	public void onSensorDataUpdate(ScoopSensorData donnee) {
		if ( donneesSaleuse == null){
			donneesSaleuse = new DonneesSaleuse();
			donneesSaleuse.init();
			Log.d(LOGCAT_TAG, "init donneesSaleuse");
		}
		if ( serviceSaleuse != null) {
			DonneesSaleuse derniereDonnee = serviceSaleuse.getDerniereDonnee();
			if ( derniereDonnee != null){
				donneesSaleuse.setTemperatureAir(derniereDonnee.getTemperatureAir());
				donneesSaleuse.setTemperaturePointRose(derniereDonnee.getTemperaturePointRose());
				donneesSaleuse.setTemperatureSol(derniereDonnee.getTemperatureSol());
				donneesSaleuse.setTauxHumidite(derniereDonnee.getTauxHumidite());
			}
		}

		Log.d(LOGCAT_TAG, "onSensorDataUpdate : " + donnee.getItem() + " ("+donnee.getValue()+")");
		Log.d(LOGCAT_TAG, "onDonneesSaleuseReceived before : " + donneesSaleuse);
		// HW_SALTING_S is read as an int with three states. 0 leaves salting undefined, and a
		// value above 1 means off (clutch 0, flow 0). Any other value means on, with clutch 1 and
		// flow 1000. Example: 2.0 switches salting off, while 1.7 truncates to 1 and switches it
		// on.
		if ("HW_SALTING_S".equals(donnee.getItem())) {
			if ((int)donnee.getValue() == 0) { // Valeur basse
				donneesSaleuse.setEmbrayageSaleuse(DonneesSaleuse.NON_DEFINI);
				donneesSaleuse.setDebitSel(DonneesSaleuse.NON_DEFINI);
				if ( localisationService != null){
					localisationService.changerEtatSalageManuelNonDefini();
				}
			} else 	if ((int)donnee.getValue() > 1) { // Valeur haute
				donneesSaleuse.setEmbrayageSaleuse(0);
				donneesSaleuse.setDebitSel(0);
				if ( localisationService != null){
					localisationService.changerEtatSalageManuel(0);
					localisationService.setSalageScoop(false);
				}
			} else {
				donneesSaleuse.setEmbrayageSaleuse(1);
				donneesSaleuse.setDebitSel(1000);
				if ( localisationService != null){
					localisationService.changerEtatSalageManuel(1000);
					localisationService.setSalageScoop(true);
				}
			}
		} else if ("HW_SNOWBLADE_S".equals(donnee.getItem())) {
			if ((int)donnee.getValue() == 0) { // Valeur basse
				if ( localisationService != null && !localisationService.isDeneigementScoop()){
					donneesSaleuse.setLameBaissee(DonneesSaleuse.NON_DEFINI);
					localisationService.changerPositionLameNonDefinie();
				}
			} else 	if ((int)donnee.getValue() > 1) { // Valeur haute
				donneesSaleuse.setLameBaissee(0);
				if ( localisationService != null){
					localisationService.changerPositionLame(false);
					localisationService.setDeneigementScoop(false);
				}
			} else {
				donneesSaleuse.setLameBaissee(1);
				if ( localisationService != null){
					localisationService.changerPositionLame(true);
					localisationService.setDeneigementScoop(true);
				}
			}
		} else if ("LARGEUR_EPANDAGE".equals(donnee.getItem())) {
			if( donnee.getValue() == 0.0 || donnee.getValue() == -1 )
			{
				donneesSaleuse.setLargeurTravail(DonneesSaleuse.NON_DEFINI);
			}
			else if( localisationService != null && localisationService.isSalageScoop() ){
				donneesSaleuse.setLargeurTravail(donnee.getValue());
			}
			else {
				donneesSaleuse.setLargeurTravail(DonneesSaleuse.NON_DEFINI);
			}

		} else if ("GRAMMAGE_SEL".equals(donnee.getItem())) {
			// Unlike the other items, a 0 or -1 reading for GRAMMAGE_SEL while salting is on
			// stores -1 rather than NON_DEFINI.
			if( (int)donnee.getValue() == 0 || (int)donnee.getValue() == -1 )
			{
				if( localisationService != null && localisationService.isSalageScoop() )
					donneesSaleuse.setDebitSel(-1);
				else
					donneesSaleuse.setDebitSel(DonneesSaleuse.NON_DEFINI);
			}
			else if( localisationService != null && localisationService.isSalageScoop() ){
				donneesSaleuse.setDebitSel( (int)donnee.getValue() );
			}
			else {
				donneesSaleuse.setDebitSel(DonneesSaleuse.NON_DEFINI);
			}
		} else if ("DOSAGE_SAUMURE".equals(donnee.getItem())) {
			if( (int)donnee.getValue() == 0 || (int)donnee.getValue() == -1 )
			{
				donneesSaleuse.setDebitSaumure(DonneesSaleuse.NON_DEFINI);
			}
			else if( localisationService != null && localisationService.isSalageScoop() ){
				donneesSaleuse.setDebitSaumure((int)donnee.getValue());
			}
			else {
				donneesSaleuse.setDebitSaumure(DonneesSaleuse.NON_DEFINI);
			}
		}
		// The whole record is sent after each item, so the localisation service always receives
		// the combined state rather than single changes.
		if ( localisationService != null){
			localisationService.onDonneeSaleuseReceived( donneesSaleuse);
		}

	}

	/**
	 * Exposed as the ScoopConnection interface; it is null until onStartCommand has run.
	 */
	public ScoopConnection getScoopConnection()
	{
		return scoop;
	}

	/**
	 * Reloads all event types, unlike the per-activity initialisation done in onActivityChanged.
	 */
	public void initialiseMetierEvents()
	{
		Log.d(LOGCAT_TAG, "initialiseMetierEvents");
		scoop.initialisationEventTypes();
	}


	@Override
	public void onMetierEventCreateFromScoop(String eventType, double latitude, double longitude, boolean actionWait) {
		// Creation is delegated to ScoopUtils with the intervention flag of the current module; a
		// ScoopException is logged and the request dropped.
		try {
			ScoopUtils.instanceOf().evenementCreate(eventType, latitude, longitude, actionWait, estModuleMetierIntervention(moduleMetierCourant));
		} catch (ScoopException e) {
			Log.e(LOGCAT_TAG, "Création de l'évènement " + eventType + " demandée par Scoop impossible", e);
		}
	}

	/**
	 * Asks for a bind when needed, but the binder arrives asynchronously, so a comment written
	 * while unbound is only logged as an error and is not kept.
	 */
	private void ajoutCommentaire(String commentaire, long date) {
		if(localisationService == null){
			connectLocalisationService();
		}
		if(localisationService!= null ){
			localisationService.ajoutCommentaire(commentaire, date);
			}
		else {
			Log.e(LOGCAT_TAG, "ERREUR message impossible a integrer localisationService null"+commentaire);
			PrismLogs.log("ERREUR message imossible a integrer localisationService null"+commentaire);
		}
	}

	/**
	 * Tente l'identification à Prism avec les données reçues de Scoop.
	 * @param moduleMetier	Le module métier de Prism
	 * @param utilisateur		L'utilisateur Prism
	 * @param scoopAccompagnant		Les accompagnant d'un utilisateur Prism
	 * @param vehicule		Le véhicule Prism
	 * @param circuit		Le circuit Prism
	 */
	private void essaiConnexionPrism(final ModuleMetier moduleMetier, Utilisateur utilisateur,
									 final List<Utilisateur> scoopAccompagnant, Vehicule vehicule, Circuit circuit ){
		// A null module ends the service instead of identifying. Otherwise each missing user,
		// vehicle or circuit is replaced by its default from ScoopUtils, and stays null if that
		// lookup throws.
		if ( moduleMetier != null) {
			if(utilisateur==null) {
				try {
					utilisateur = ScoopUtils.instanceOf().getUtilisateurDefaut();
					Log.d(LOGCAT_TAG, "essaiConnexionPrism, utilisateurDefaut : " + utilisateur);
				} catch (ScoopException e) {
					e.printStackTrace();
				}
			}
			if(vehicule==null) {
				try {
					vehicule = ScoopUtils.instanceOf().getVehiculeDefaut();
					Log.d(LOGCAT_TAG, "essaiConnexionPrism, vehiculeDefaut : " + vehicule);
				} catch (ScoopException e) {
					e.printStackTrace();
				}
			}
			if(circuit==null) {
				try {
					circuit = ScoopUtils.instanceOf().getCircuitDefaut();
					Log.d(LOGCAT_TAG, "essaiConnexionPrism, circuitDefaut : " + circuit);
				} catch (ScoopException e) {
					e.printStackTrace();
				}
			}
			// The ScoopSeConnecter call sits inside the log statement, so removing or disabling
			// this log line would also remove the identification itself; its returned state is
			// only logged.
			Log.d(LOGCAT_TAG, "etatIdentification : " + IdentificationControleurFactory.getInstance().
					ScoopSeConnecter(utilisateur, "", scoopAccompagnant, vehicule, moduleMetier, circuit));
		} else {
			Log.d(LOGCAT_TAG, "fin de Service");
			IdentificationControleurFactory.getInstance().finDeService();
		}
	}

	/**
	 * Asynchronous bind like connectLocalisationService. Until connSaleuse receives the binder,
	 * serviceSaleuse stays null, and a refused bind is only logged.
	 */
	private void connectSaleuseService() {
		Intent i = new Intent(getApplicationContext(), SaleuseService.class);
		if ( !getApplicationContext().bindService(i, connSaleuse, Context.BIND_AUTO_CREATE) ){
			Log.e(LOGCAT_TAG, "Impossible de bind le service saleuse.");
		}
	}

	/**
	 * Only stores or clears the binder; unlike connLocalisation, no initialisation call is made on
	 * connect.
	 */
	final ServiceConnection connSaleuse = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
			serviceSaleuse = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
			serviceSaleuse = (SaleuseService.SaleuseBinder) service;
		}
	};

	@Override
	public void onCCHChanged(int cch) {
		try{
		if ( localisationService != null){
			if( cch != -1 ){
				localisationService.setCch("C"+cch, true);
				localisationService.ajoutCommentaire(getResources().getString(R.string.selectionCCH) + "C"+cch);
				Log.d(LOGCAT_TAG, "onCCHChanged: "+ getResources().getString(R.string.selectionCCH)+ "C"+cch);
			}
			else {
				localisationService.setCch(null, true);
				localisationService.ajoutCommentaire("Déselection CCH");
			}
		}
		}catch (Exception e){
			Log.d(LOGCAT_TAG, "onCCHChanged: " + e);
		}
	}

	/**
	 * Although named like a test, it acts when true. On a switch from the patrol module to the
	 * intervention module it clears recorded intervention actions, flags patrol parameters for a
	 * module change and starts the intervention departure. It dereferences moduleMetier, so it
	 * needs a non-null module; onActivityChanged checks this first.
	 */
	public static boolean estPassageEnIntervention(ModuleMetier moduleMetier,
															  ModuleMetier moduleMetierPrecedent) {

		ModuleMetier mmIntervention = MetierCommun
				.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());
		ModuleMetier mmPatrouillage = MetierCommun
				.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance().getModulesMetier());

		if (mmIntervention != null && moduleMetier.getCode() == mmIntervention.getCode() &&
				moduleMetierPrecedent != null && moduleMetierPrecedent.getCode() == mmPatrouillage.getCode()) {
			IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
			IdentificationControleurFactory.getInstance().setSaisieParametresPatrouilleChangementModule(true);
			IdentificationControleurFactory.getInstance().departIntervention(moduleMetier);
			return true;
		}
		return false;
	}


		/**
		 * Retourne si le module métier pass en paramètre est le module métier Intervention.
		 *
		 * @param moduleMetier Le module métier à tester.
		 * @return <code>true</code> si le module métier est de type Intervention, <code>false</code> sinon.
		 */
	public static boolean estModuleMetierIntervention(final ModuleMetier moduleMetier) {
		// Matches by code against the intervention module in the controller's list; false when
		// that module or the argument is null.
		final ModuleMetier mmIntervention = MetierCommun
				.getModuleMetierIntervention(IdentificationControleurFactory.getInstance()
						.getModulesMetier());
		return mmIntervention != null && moduleMetier != null
				&& moduleMetier.getCode() == mmIntervention.getCode();
	}
	
	/**
	 * Retourne si le module métier pass en paramètre est le module métier VH.
	 *
	 * @param moduleMetier Le module métier à tester.
	 * @return <code>true</code> si le module métier est de type VH, <code>false</code> sinon.
	 */
	public static boolean estModuleMetierVH(final ModuleMetier moduleMetier) {
		Log.d(LOGCAT_TAG,"init donneesSaleuse : estModuleMetierVH = "+moduleMetier.getCode());
		// Matches by code against the controller's VH module; false when no VH module is
		// configured.
		final ModuleMetier mmVH = MetierCommun
				.getModuleMetierVh(IdentificationControleurFactory.getInstance()
						.getModulesMetier());
		return mmVH != null && moduleMetier != null
				&& moduleMetier.getCode() == mmVH.getCode();
	}


	@Override
	public void onDayBookAsked() {
		Log.d(LOGCAT_TAG, "onDayBookAsked");
		AsyncTask<Void, Void, MainCouranteReponse> task = new AsyncTask<Void, Void, MainCouranteReponse>() {
			@Override
			protected MainCouranteReponse doInBackground(Void... voids) {
				MainCouranteRequete mainCouranteRequete = new MainCouranteRequete();
				mainCouranteRequete.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
				HttpCommunication http = new HttpCommunication();
				// The request carries the controller's current main courante, which may be null
				// before identification.
				MainCouranteReponse reponse = http.chargerMainCouranteHTML(mainCouranteRequete);

				// A failed load sends a day book of two empty entries (an hour ago and now).
				if(reponse == null) {
					MainCouranteReponse exemple = new MainCouranteReponse();
					List<MainCouranteReponse.EntreeDeMainCourante> listExemple = new ArrayList<>();
					MainCouranteReponse.EntreeDeMainCourante exempleJournal = exemple.new EntreeDeMainCourante();
					// 3600 * 1000 is one hour in milliseconds (3,600,000), well within int range
					// before it is widened for the subtraction.
					exempleJournal.date = System.currentTimeMillis() - (3600 * 1000);
					exempleJournal.valeur = "";
					listExemple.add(exempleJournal);
					exempleJournal = exemple.new EntreeDeMainCourante();
					exempleJournal.date = System.currentTimeMillis();
					exempleJournal.valeur = "";
					listExemple.add(exempleJournal);
					exemple.setValeurs(listExemple);
					reponse = exemple;
				}

				return reponse;
			}

			@Override
			protected void onPostExecute(MainCouranteReponse mainCouranteReponses) {
				// Conversion happens on the main thread, after the network work is done.
				ArrayList<DayBookElement> dayBookElement = Convert.convertMainCouranteRepsone(mainCouranteReponses);
				scoop.setDayBook(dayBookElement);
			}
		};

		task.execute();

	}

	public void setSaturationStatus(boolean isSaturationDefined, boolean saturationStatus) {
		// Forwards directly to the connection, so it can only be called after onStartCommand has
		// created scoop.
		scoop.setSaturationStatus(isSaturationDefined, saturationStatus);
	}

	/**
	 * Mise à jour localisation saleuse si service actif
	 * @param deneigement
	 */
	public void setDeneigementScoop( boolean deneigement) {
		if ( localisationService != null)
			localisationService.setDeneigementScoop(deneigement);
	}

	/**
	 * Mise à jour localisation saleuse si service actif
	 * @param salage
	 */
	public void setSalageScoop( boolean salage) {
		if ( localisationService != null)
			localisationService.setSalageScoop(salage);
	}

	/**
	 * Lancer l'activité de réglage des données saleuse
	 */
	@Override
	public void onBarreauVHEditAsked() {
		Intent intent = new Intent(getApplicationContext(), BarreauVHActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, which
		// has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	public ModuleMetier getModuleMetierCourant(){
		return moduleMetierCourant;
	}

	/**
	 * Keep-alive notices are accepted without any action, and the timeout value is not used.
	 */
	@Override
	public void onKeepAlive(int timeout){

	}
}
