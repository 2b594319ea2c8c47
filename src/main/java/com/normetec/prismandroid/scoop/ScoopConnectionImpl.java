/*
 * Keeps a two-way Messenger channel with the Scoop tablet's bound service. connect binds to that
 * service; once it is connected, a Messenger is built on its binder and ENREGISTRER is sent. Every
 * outgoing message carries reponses as replyTo, and the answers arrive on the main looper in
 * recevoir. recevoir caches the tablet state (user, companions, vehicle, circuit, activity) and
 * forwards each change to the ScoopListener. Sends made before the connection, or after disconnect
 * or a loss of the service, are dropped rather than queued, so connect must come first.
 */
package com.normetec.prismandroid.scoop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import com.neogls.scooptablette.beans.DayBookElement;
import com.neogls.scooptablette.beans.MetierBarreauVH;
import com.neogls.scooptablette.beans.MetierLocalisation;
import com.neogls.scooptablette.beans.ScoopCircuit;
import com.neogls.scooptablette.beans.ScoopEvent;
import com.neogls.scooptablette.beans.ScoopSensorData;
import com.neogls.scooptablette.beans.ScoopUser;
import com.neogls.scooptablette.beans.ScoopVehicle;
import com.neogls.scooptablette.beans.VehiclePosition;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;

/**
 * Liaison de l'application avec la tablette Scoop du véhicule, par messages (Messenger) avec le
 * service que la tablette publie pour l'action {@link #ACTION}. L'application s'enregistre auprès
 * d'elle ; la tablette lui renvoie son état (utilisateur, accompagnants, véhicule, circuit,
 * activité) puis ses changements, que la liaison transmet à son écouteur.
 */
public class ScoopConnectionImpl implements ScoopConnection {

	/** Action du service de liaison de la tablette. */
	public static final String ACTION = "com.neogls.scooptablette.LIAISON";

	// Messages de l'application vers la tablette.
	public static final int ENREGISTRER = 1;
	/**
	 * Each code here and below is matched against message.what, by the tablet or by recevoir, so a
	 * value can change only together with the tablet's side.
	 */
	public static final int DESENREGISTRER = 2;
	public static final int ZONE_OMBRE = 3;
	public static final int LOCALISATION = 4;
	public static final int EVENEMENT = 5;
	public static final int SUPPRESSION_EVENEMENT = 6;
	public static final int LISTE_EVENEMENTS = 7;
	public static final int TYPES_EVENEMENTS = 8;
	public static final int MAIN_COURANTE_ACTIVEE = 9;
	public static final int MAIN_COURANTE = 10;
	public static final int SATURATION = 11;
	public static final int BARREAU_VH = 12;
	public static final int ETAT_SYNCHRO = 13;

	// Messages de la tablette vers l'application.
	public static final int ETAT = 101;
	public static final int POSITION = 102;
	public static final int ACTIVITE = 103;
	public static final int UTILISATEUR = 104;
	public static final int CIRCUIT = 105;
	public static final int VEHICULE = 106;
	public static final int SORTIE = 107;
	public static final int EVENEMENT_CREE = 108;
	public static final int DEBUT_PAUSE = 109;
	public static final int FIN_PAUSE = 110;
	public static final int EDITION_EVENEMENT = 111;
	public static final int ANNULATION_EVENEMENT = 112;
	public static final int DEPLACEMENT_EVENEMENT = 113;
	public static final int CAPTEUR = 114;
	public static final int CREATION_EVENEMENT = 115;
	public static final int CCH = 116;
	public static final int DEMANDE_MAIN_COURANTE = 117;
	public static final int EDITION_BARREAU_VH = 118;
	public static final int MAINTIEN = 119;

	/** Clés des données des messages. */
	public static final String OBJET = "objet";
	/**
	 * Keys under which data is put into and read from each message Bundle; ETAT alone uses its own
	 * keys.
	 */
	public static final String ENTIER = "entier";
	public static final String BOOLEEN = "booleen";
	public static final String TEXTE = "texte";
	public static final String LATITUDE = "lat";
	public static final String LONGITUDE = "lon";

	private final Context context;
	private final ScoopListener listener;
	/**
	 * Messenger over a main-looper Handler, set as replyTo on every outgoing message.
	 */
	private final Messenger reponses;
	/**
	 * Null until onServiceConnected and again after a disconnection; envoyer sends nothing while
	 * it is null.
	 */
	private Messenger tablette;
	private ScoopUser currentUser;
	/**
	 * Empty until the first ETAT, which replaces it with the list it carries, or with null if that
	 * key is absent.
	 */
	private ArrayList<Integer> currentCompanions = new ArrayList<Integer>();
	private ScoopVehicle currentVehicle;
	private ScoopCircuit currentCircuit;
	/**
	 * -1 until ETAT or ACTIVITE reports an activity.
	 */
	private int currentActivity = -1;
	/**
	 * Last module filter given to sendMetierEventsList(int), reused by the no-argument form; -1
	 * keeps every module.
	 */
	private int codeModuleMetierEvenements = -1;

	private final ServiceConnection connexion = new ServiceConnection() {
		// Android calls this each time the bound service becomes available, including after its
		// process restarts, so the channel is rebuilt and registration is sent again.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			tablette = new Messenger(service);
			// The empty registration matters for its replyTo, which gives the tablet the Messenger
			// to answer to.
			envoyer(ENREGISTRER, new Bundle());
		}

		// Called when the service's process goes away. The binding stays, and sends are dropped
		// until the next onServiceConnected.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			tablette = null;
		}
	};

	public ScoopConnectionImpl(Context context, ScoopListener listener) {
		this.context = context;
		this.listener = listener;
		// Incoming messages are handled on the main thread, so listener callbacks run on the UI
		// thread. When recevoir returns false, the Handler falls back to its own handleMessage.
		this.reponses = new Messenger(new Handler(Looper.getMainLooper(), this::recevoir));
	}

	public void connect() {
		// setPackage limits the intent to the tablet's package, since Android 5.0 and later refuse
		// implicit intents for bindService. A false result means no matching service was found.
		if (!context.bindService(new Intent(ACTION).setPackage(ScoopUtils.PACKAGE_TABLETTE), connexion, Context.BIND_AUTO_CREATE)) {
			PrismLogs.log("Tablette Scoop introuvable");
		}
	}

	public void disconnect() {
		// Acts only while a Messenger is held. DESENREGISTRER is sent before unbinding so that it
		// leaves through the still-open channel.
		if (tablette != null) {
			envoyer(DESENREGISTRER, new Bundle());
			context.unbindService(connexion);
			tablette = null;
		}
	}

	private void envoyer(int quoi, Bundle donnees) {
		// There is no queue: a message sent while not connected is lost.
		if (tablette == null) {
			return;
		}
		Message message = Message.obtain(null, quoi);
		message.setData(donnees);
		message.replyTo = reponses;
		try {
			tablette.send(message);
		} catch (RemoteException e) {
			PrismLogs.log("Envoi impossible à la tablette Scoop", e);
		}
	}

	/**
	 * Puts one Serializable under OBJET, the key that recevoir also reads for object payloads.
	 */
	private static Bundle objet(Serializable objet) {
		Bundle donnees = new Bundle();
		donnees.putSerializable(OBJET, objet);
		return donnees;
	}

	/**
	 * Returns true for every known code, after updating the cache and notifying the listener;
	 * unknown codes return false.
	 */
	@SuppressWarnings("unchecked")
	private boolean recevoir(Message message) {
		Bundle d = message.getData();
		switch (message.what) {
		// ETAT reads its own keys and updates the cache without notifying the listener. Missing
		// keys give null, and a missing activity gives -1.
		case ETAT:
			currentUser = (ScoopUser) d.getSerializable("utilisateur");
			currentCompanions = (ArrayList<Integer>) d.getSerializable("accompagnants");
			currentVehicle = (ScoopVehicle) d.getSerializable("vehicule");
			currentCircuit = (ScoopCircuit) d.getSerializable("circuit");
			currentActivity = d.getInt("activite", -1);
			break;
		case POSITION:
			listener.onVehiclePositionUpdate((VehiclePosition) d.getSerializable(OBJET));
			break;
		case ACTIVITE:
			// Bundle.getInt gives 0 when ENTIER is absent. The cache is set before the listener
			// runs, so getCurrentActivity inside the callback already returns the new value.
			currentActivity = d.getInt(ENTIER);
			listener.onActivityChanged(currentActivity, d.getBoolean(BOOLEEN));
			break;
		case UTILISATEUR:
			currentUser = (ScoopUser) d.getSerializable(OBJET);
			listener.onUserChanged(currentUser);
			break;
		case CIRCUIT:
			currentCircuit = (ScoopCircuit) d.getSerializable(OBJET);
			listener.onCircuitChanged(currentCircuit);
			break;
		case VEHICULE:
			currentVehicle = (ScoopVehicle) d.getSerializable(OBJET);
			listener.onVehicleChanged(currentVehicle);
			break;
		case SORTIE:
			listener.onApplicationMustExit();
			break;
		case EVENEMENT_CREE:
			listener.onEventCreated((ScoopEvent) d.getSerializable(OBJET), d.getBoolean(BOOLEEN));
			break;
		case DEBUT_PAUSE:
			listener.onPauseBegin(d.getString(TEXTE));
			break;
		case FIN_PAUSE:
			listener.onPauseEnd();
			break;
		case EDITION_EVENEMENT:
			listener.onMetierEventEditionAsked(d.getString(TEXTE));
			break;
		case ANNULATION_EVENEMENT:
			listener.onMetierEventCancellationRequested(d.getString(TEXTE));
			break;
		case DEPLACEMENT_EVENEMENT:
			// Absent coordinates read as 0.0 through getDouble.
			listener.onMetierEventPositionEdited(d.getString(TEXTE), d.getDouble(LATITUDE), d.getDouble(LONGITUDE));
			break;
		case CAPTEUR:
			listener.onSensorDataUpdate((ScoopSensorData) d.getSerializable(OBJET));
			break;
		case CREATION_EVENEMENT:
			listener.onMetierEventCreateFromScoop(d.getString(TEXTE), d.getDouble(LATITUDE), d.getDouble(LONGITUDE), d.getBoolean(BOOLEEN));
			break;
		case CCH:
			listener.onCCHChanged(d.getInt(ENTIER));
			break;
		case DEMANDE_MAIN_COURANTE:
			listener.onDayBookAsked();
			break;
		case EDITION_BARREAU_VH:
			listener.onBarreauVHEditAsked();
			break;
		case MAINTIEN:
			listener.onKeepAlive(d.getInt(ENTIER));
			break;
		default:
			return false;
		}
		return true;
	}

	public ScoopUser getCurrentUser() {
		return currentUser;
	}

	/**
	 * Returns the cached list itself, which may be null after an ETAT without that key.
	 */
	public List<Integer> getCurrentCompanions() {
		return currentCompanions;
	}

	public ScoopVehicle getCurrentVehicle() {
		return currentVehicle;
	}

	public ScoopCircuit getCurrentCircuit() {
		return currentCircuit;
	}

	public int getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Côté gauche puis droit : si le véhicule est dans une zone d'ombre, et la distance (m) à sa
	 * fin ou à son début.
	 */
	public void setShadowZone(boolean gaucheDedans, int distanceGauche, boolean droiteDedans, int distanceDroite) {
		// Index 0 is the left side and index 1 the right: setShadowZone(true, 120, false, 40)
		// sends booleen [true, false] and entier [120, 40].
		Bundle donnees = new Bundle();
		donnees.putBooleanArray(BOOLEEN, new boolean[] { gaucheDedans, droiteDedans });
		donnees.putIntArray(ENTIER, new int[] { distanceGauche, distanceDroite });
		envoyer(ZONE_OMBRE, donnees);
	}

	public void setLocalisation(MetierLocalisation localisation) {
		envoyer(LOCALISATION, objet(localisation));
	}

	public void setActivityDayBookEnabled(boolean active) {
		Bundle donnees = new Bundle();
		donnees.putBoolean(BOOLEEN, active);
		envoyer(MAIN_COURANTE_ACTIVEE, donnees);
	}

	public void setDayBook(ArrayList<DayBookElement> mainCourante) {
		envoyer(MAIN_COURANTE, objet(mainCourante));
	}

	public void setSaturationStatus(boolean definie, boolean sature) {
		Bundle donnees = new Bundle();
		// Index 0 tells whether a status is defined, index 1 whether it is saturated.
		donnees.putBooleanArray(BOOLEEN, new boolean[] { definie, sature });
		envoyer(SATURATION, donnees);
	}

	public void setEtatSynchro(boolean ok) {
		Bundle donnees = new Bundle();
		donnees.putBoolean(BOOLEEN, ok);
		envoyer(ETAT_SYNCHRO, donnees);
	}

	/**
	 * Envoie les types d'évènements que la tablette peut créer.
	 */
	public void initialisationEventTypes() {
		initialisationEventTypesByModuleMetier(-1);
	}

	/**
	 * Envoie les types d'évènements de l'activité Scoop donnée (-1 : tous).
	 */
	public void initialisationEventTypesByModuleMetier(int activityId) {
		envoyer(TYPES_EVENEMENTS, objet(ScoopUtils.instanceOf().getTypesEvenements()));
	}

	/**
	 * Before any filtered call, the stored code is -1, so every event in progress is sent.
	 */
	@Override
	public void sendMetierEventsList() {
		sendMetierEventsList(codeModuleMetierEvenements);
	}

	/**
	 * Envoie à la tablette les évènements en cours du module métier (-1 : tous).
	 */
	public void sendMetierEventsList(int codeMM) {
		// Stored first, so later no-argument calls, such as those made through ScoopConnection,
		// repeat this filter.
		codeModuleMetierEvenements = codeMM;
		ArrayList<ScoopEvent> evenements = new ArrayList<ScoopEvent>();
		// Only events in progress are listed. With codeMM 3, an event whose getCodeModuleMetier()
		// is 3 is kept and one with 5 is skipped.
		for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(context).listerEvenements(IEvenementManager.EN_COURS)) {
			if (codeMM == -1 || e.e.getCodeModuleMetier() == codeMM) {
				evenements.add(Convert.toScoopMetierEvent(e.e));
			}
		}
		// The list is sent even when empty.
		envoyer(LISTE_EVENEMENTS, objet(evenements));
	}

	@Override
	public void removeMetierEvents(String idReference) {
		Bundle donnees = new Bundle();
		// The event is named only by its reference, the same idReference that toScoopMetierEvent
		// puts in tabletId.
		donnees.putString(TEXTE, idReference);
		envoyer(SUPPRESSION_EVENEMENT, donnees);
	}

	@Override
	public void addorUpdateMetierEvent(ScoopEvent evenement) {
		// The same EVENEMENT message serves for both a new and an updated event.
		envoyer(EVENEMENT, objet(evenement));
	}

	@Override
	public void setBarreauVH(MetierBarreauVH barreau) {
		envoyer(BARREAU_VH, objet(barreau));
	}

	/**
	 * @return vrai si l'application peut s'afficher par-dessus la tablette.
	 */
	public boolean canDrawOverlays() {
		// Settings.canDrawOverlays exists from Android 6.0 (API 23).
		return Settings.canDrawOverlays(context);
	}

	/**
	 * Ouvre le réglage qui autorise l'application à s'afficher par-dessus les autres.
	 */
	public void setOVerlayPermissionRequest() {
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The
		// package: URI opens this application's own settings entry.
		context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
