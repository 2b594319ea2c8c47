package tablette;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.neogls.scooptablette.beans.ScoopCircuit;
import com.neogls.scooptablette.beans.ScoopEvent;
import com.neogls.scooptablette.beans.ScoopSensorData;
import com.neogls.scooptablette.beans.ScoopUser;
import com.neogls.scooptablette.beans.ScoopVehicle;
import com.neogls.scooptablette.beans.VehiclePosition;
import com.normetec.prismandroid.scoop.ScoopConnectionImpl;

/**
 * Stand-in de l'application de la tablette Scoop du véhicule (absente ici) : le service de liaison
 * qu'elle publie pour l'action {@link ScoopConnectionImpl#ACTION}. Il garde l'application qui
 * s'enregistre, lui envoie l'état de la tablette et ses changements (utilisateur, véhicule,
 * circuit, activité, position, capteurs, évènements, demande de main courante), et retient le
 * dernier message reçu de chaque sorte.
 */
public class TabletteScoop {

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::recevoir));
	private final Map<Integer, Bundle> recus = new LinkedHashMap<Integer, Bundle>();
	private Messenger application;
	private ScoopUser utilisateur;
	private ScoopVehicle vehicule;
	private ScoopCircuit circuit;
	private int activite = -1;

	/** @return ce que rend le service de liaison à qui s'y lie. */
	public IBinder getBinder() {
		return messenger.getBinder();
	}

	private boolean recevoir(Message message) {
		if (message.what == ScoopConnectionImpl.ENREGISTRER) {
			application = message.replyTo;
			envoyerEtat();
		} else {
			recus.put(message.what, new Bundle(message.getData()));
		}
		return true;
	}

	private void envoyerEtat() {
		Bundle etat = new Bundle();
		etat.putSerializable("utilisateur", utilisateur);
		etat.putSerializable("accompagnants", new ArrayList<Integer>());
		etat.putSerializable("vehicule", vehicule);
		etat.putSerializable("circuit", circuit);
		etat.putInt("activite", activite);
		envoyer(ScoopConnectionImpl.ETAT, etat);
	}

	/** @return l'objet du dernier message de cette sorte reçu de l'application, ou null. */
	@SuppressWarnings("unchecked")
	public <T> T dernier(int quoi) {
		Bundle donnees = recus.get(quoi);
		return donnees == null ? null : (T) donnees.getSerializable(ScoopConnectionImpl.OBJET);
	}

	/** @return les données du dernier message de cette sorte reçu de l'application, ou null. */
	public Bundle donnees(int quoi) {
		return recus.get(quoi);
	}

	private void envoyer(int quoi, Bundle donnees) {
		Message message = Message.obtain(null, quoi);
		message.setData(donnees);
		try {
			application.send(message);
		} catch (RemoteException e) {
			throw new IllegalStateException("Application injoignable", e);
		}
	}

	private void envoyer(int quoi, Serializable objet) {
		Bundle donnees = new Bundle();
		donnees.putSerializable(ScoopConnectionImpl.OBJET, objet);
		envoyer(quoi, donnees);
	}

	/** Le conducteur, le véhicule, le circuit et l'activité choisis sur la tablette. */
	public void identifier(ScoopUser utilisateur, ScoopVehicle vehicule, ScoopCircuit circuit, int activite) {
		this.vehicule = vehicule;
		this.circuit = circuit;
		this.activite = activite;
		this.utilisateur = utilisateur;
		envoyerEtat();
		envoyer(ScoopConnectionImpl.UTILISATEUR, utilisateur);
	}

	/** L'activité choisie sur la tablette ; garder : l'activité en cours de l'application continue. */
	public void activite(int activite, boolean garder) {
		this.activite = activite;
		Bundle donnees = new Bundle();
		donnees.putInt(ScoopConnectionImpl.ENTIER, activite);
		donnees.putBoolean(ScoopConnectionImpl.BOOLEEN, garder);
		envoyer(ScoopConnectionImpl.ACTIVITE, donnees);
	}

	public void position(double longitude, double latitude, double vitesse, double cap) {
		VehiclePosition position = new VehiclePosition();
		position.setLon(longitude);
		position.setLat(latitude);
		position.setSpeed(vitesse);
		position.setHeading(cap);
		envoyer(ScoopConnectionImpl.POSITION, position);
	}

	/** Un évènement saisi sur la tablette. */
	public void evenementCree(ScoopEvent evenement) {
		Bundle donnees = new Bundle();
		donnees.putSerializable(ScoopConnectionImpl.OBJET, evenement);
		donnees.putBoolean(ScoopConnectionImpl.BOOLEEN, false);
		envoyer(ScoopConnectionImpl.EVENEMENT_CREE, donnees);
	}

	public void capteur(String mesure, float valeur) {
		envoyer(ScoopConnectionImpl.CAPTEUR, new ScoopSensorData(mesure, valeur));
	}

	public void demanderMainCourante() {
		envoyer(ScoopConnectionImpl.DEMANDE_MAIN_COURANTE, new Bundle());
	}
}
