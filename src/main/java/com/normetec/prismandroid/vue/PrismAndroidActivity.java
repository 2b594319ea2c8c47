/*
 * Runs the whole session from the launcher screen. On start it shows either the login zone or,
 * when already identified, the session. Login loads the vehicles (or, with Scoop, polls until the
 * tablet has identified), then authenticates, has the user pick a module and a circuit and runs
 * init. The session then builds the tabs and starts the status-bar and localisation loops and the
 * update checks. Network work runs on new threads and every result goes back through
 * runOnUiThread. The static instance lets other classes reach the screen. Ending a mission or
 * service stops the loops and waits for the sync before it returns to login.
 */
package com.normetec.prismandroid.vue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.service.identification.IdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.identification.VerificationMiseAJourTask;
import com.normetec.prismandroid.service.preferences.ConfigurationControleur;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.update.OnUpdateTaskCompleteListener;
import com.normetec.prismandroid.update.UpdateCartoTask;
import com.normetec.prismandroid.update.UpdateDocumentTask;
import com.normetec.prismandroid.update.UpdateTask;
import com.normetec.prismandroid.update.UpdateTaskManager;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauVHActivity;

import symelin.android.CartoInfo;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;

/**
 * Écran principal (lanceur) : identification, puis les onglets des écrans du module métier
 * identifié, avec la barre d'état, la barre de localisation en temps réel et le bouton d'action
 * permanente. Il envoie vers les permissions tant qu'elles manquent, et offre les actions du menu
 * configurées ("actionsMenu") et "À propos".
 */
public class PrismAndroidActivity extends TabActivity implements ConstantesPrismCommun {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity; the Scoop
	 * polling loop also stops once it points elsewhere.
	 */
	private static PrismAndroidActivity instance;

	/** Paquet de mise à jour de l'application, téléchargé quand elle est sous la version minimale. */
	public static final String MISE_A_JOUR = "prismandroid.zip";

	/**
	 * Its tag selects what a click does in actionPermanente.
	 */
	private Button actionPermanente;
	private ActionPermanenteView actionPermanenteView;
	private IActionPermanente actionPermanenteListener;
	/**
	 * Non-null while the status and localisation loops run; both are created together, so
	 * arreterSuivi checks only this one.
	 */
	private MiseAJourBarreEtat miseAJourBarreEtat;
	private MiseAJourLocalisationTempReelActivity miseAJourLocalisation;
	/**
	 * Created once for each activity, so later sessions (a circuit change, a new login) do not run
	 * the version check again.
	 */
	private VerificationMiseAJourTask verificationMiseAJour;
	/**
	 * Kept in the same order as the codes shown in the vehicle spinner.
	 */
	private final List<Vehicule> vehicules = new ArrayList<Vehicule>();
	/** Noms des onglets affichés. */
	private final List<String> onglets = new ArrayList<String>();

	/**
	 * Returns null before the first onCreate and after this activity is destroyed.
	 */
	public static PrismAndroidActivity getInstance() {
		return instance;
	}

	private IdentificationControleur identification() {
		return IdentificationControleurFactory.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any background thread starts, because the Scoop loop compares against it.
		instance = this;
		setContentView(R.layout.prismandroidactivity);
		actionPermanente = (Button) findViewById(R.id.actionPermanente);
		actionPermanenteView = new ActionPermanenteView(actionPermanente);
		// A short and a long click share the handler, and only the long-click flag differs.
		actionPermanente.setOnClickListener(v -> actionPermanente(false));
		actionPermanente.setOnLongClickListener(v -> actionPermanente(true));
		// The login button hands the connexion action below to ActionUtils.
		findViewById(R.id.boutonConnexion).setOnClickListener(v -> ActionUtils.authentification(this, connexion, v, false));
		// The permissions screen opens on top, but the rest of onCreate still runs.
		if (!PermissionsActivity.check(this)) {
			startActivity(new Intent(this, PermissionsActivity.class));
		}
		// An already identified session (for example after the activity is recreated) goes
		// straight to the tabs.
		if (PrismUtils.estDejaIdentifie()) {
			afficherSession();
		} else {
			afficherIdentification();
		}
	}

	/* ---------------------------------------------------------------- identification */

	/**
	 * Montre la zone d'identification ; les véhicules viennent du serveur (pre_init). Avec Scoop,
	 * l'identification vient de la tablette, et la session s'ouvre quand elle est faite.
	 */
	private void afficherIdentification() {
		findViewById(R.id.zoneIdentification).setVisibility(View.VISIBLE);
		findViewById(R.id.zoneSession).setVisibility(View.GONE);
		boolean scoop = ConfigurationControleurFactory.getInstance().isScoopActive();
		((TextView) findViewById(R.id.messageIdentification)).setText(scoop ? R.string.identificationscoop : R.string.identification);
		findViewById(R.id.formulaireIdentification).setVisibility(scoop ? View.GONE : View.VISIBLE);
		if (!scoop) {
			// preInit goes to the server, so it runs off the UI thread and posts the vehicle list
			// back.
			new Thread(() -> {
				PreInitReponse reponse = identification().preInit();
				runOnUiThread(() -> afficherVehicules(reponse));
			}).start();
		} else {
			// Polls every second until identification is done or another activity has replaced
			// this one as instance, then shows the session.
			new Thread(() -> {
				while (!PrismUtils.estDejaIdentifie() && instance == this) {
					SystemClock.sleep(1000);
				}
				runOnUiThread(this::afficherSession);
			}).start();
		}
	}

	private void afficherVehicules(PreInitReponse reponse) {
		// Cleared first so that repeated calls do not duplicate vehicles; a null reply or a reply
		// with no vehicles leaves the spinner empty.
		vehicules.clear();
		if (reponse != null && reponse.getVehicules() != null) {
			vehicules.addAll(reponse.getVehicules());
		}
		List<String> codes = new ArrayList<String>();
		for (Vehicule v : vehicules) {
			codes.add(v.getCode());
		}
		((Spinner) findViewById(R.id.vehicule)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, codes));
	}

	/** Authentifie, fait choisir le module et le circuit, puis ouvre l'activité (init). */
	private final ActionEnCours connexion = new ActionEnCoursImpl() {
		// Returns true at once, and the result arrives later on the UI thread.
		@Override
		public boolean action(int numAction, Object objet) {
			// The field values are read here on the UI thread, before the background thread
			// starts, because views must not be touched from that thread.
			Spinner vehicule = (Spinner) findViewById(R.id.vehicule);
			final String login = ((EditText) findViewById(R.id.login)).getText().toString();
			final String motDePasse = ((EditText) findViewById(R.id.motDePasse)).getText().toString();
			// With an empty spinner the vehicle code sent is null.
			final String codeVehicule = vehicule.getSelectedItem() != null ? vehicule.getSelectedItem().toString() : null;
			new Thread(() -> {
				boolean ok = identification().authentification(login, motDePasse, codeVehicule);
				runOnUiThread(() -> {
					if (ok) {
						choisirModuleMetier();
					} else {
						message(identification().getMessage());
					}
				});
			}).start();
			return true;
		}
	};

	private void choisirModuleMetier() {
		final List<ModuleMetier> modules = identification().getModulesMetier();
		// With a single module no dialog is shown: it is chosen and the flow goes straight on to
		// the circuit.
		if (modules.size() == 1) {
			identification().choisirModuleMetier(modules.get(0));
			choisirCircuit();
			return;
		}
		String[] libelles = new String[modules.size()];
		for (int i = 0; i < libelles.length; i++) {
			libelles[i] = modules.get(i).getLibelle();
		}
		// The dialog cannot be cancelled, so login only goes on once a module is picked.
		new AlertDialog.Builder(this).setTitle(R.string.choixmodule).setCancelable(false).setItems(libelles, (d, i) -> {
			identification().choisirModuleMetier(modules.get(i));
			choisirCircuit();
		}).show();
	}

	private void choisirCircuit() {
		final List<Circuit> circuits = identification().getCircuits();
		// With no circuit, the activity opens without asking.
		if (circuits.isEmpty()) {
			ouvrirActivite();
			return;
		}
		String[] noms = new String[circuits.size()];
		for (int i = 0; i < noms.length; i++) {
			noms[i] = circuits.get(i).getNom();
		}
		new AlertDialog.Builder(this).setTitle(R.string.choixcircuit).setCancelable(false).setItems(noms, (d, i) -> {
			identification().choisirCircuit(circuits.get(i));
			ouvrirActivite();
		}).show();
	}

	private void ouvrirActivite() {
		new Thread(() -> {
			// init goes to the server off the UI thread; on failure its message replaces the login
			// prompt.
			boolean ok = identification().init();
			runOnUiThread(() -> {
				if (ok) {
					afficherSession();
				} else {
					message(identification().getMessage());
				}
			});
		}).start();
	}

	private void message(String texte) {
		((TextView) findViewById(R.id.messageIdentification)).setText(texte);
	}

	/* ---------------------------------------------------------------- session */

	/**
	 * Montre les onglets du module métier, lance les barres d'état et de localisation, la
	 * synchronisation et la vérification des mises à jour.
	 */
	public void afficherSession() {
		findViewById(R.id.zoneIdentification).setVisibility(View.GONE);
		findViewById(R.id.zoneSession).setVisibility(View.VISIBLE);
		// When tabs are already shown (a circuit change, a new login), the first tab is selected
		// before all tabs are removed, and onglets is emptied to stay in step with the host.
		if (!onglets.isEmpty()) {
			getTabHost().setCurrentTab(0);
			getTabHost().clearAllTabs();
			onglets.clear();
		}
		ModuleMetier mm = identification().getModuleMetier();
		// With no module chosen, the code falls back to CODE_MM_TOUS.
		int code = mm != null ? mm.getCode() : CODE_MM_TOUS;
		// The module's own tab, named after the module, comes first.
		if (code == CODE_MM_ENTRETIEN) {
			ajouterOnglet(mm.getNom(), mm.getLibelle(), ActiviteEntretienActivity.class);
		} else if (code == CODE_MM_FAUCHAGE) {
			ajouterOnglet(mm.getNom(), mm.getLibelle(), ActiviteFauchageActivity.class);
		} else if (code == CODE_MM_ESH) {
			ajouterOnglet(mm.getNom(), mm.getLibelle(), ActiviteSalageActivity.class);
		}
		ConfigurationControleur config = ConfigurationControleurFactory.getInstance();
		// The tab names come from the "mce.onglets" configuration, with creation, map and visu
		// passed as the default list.
		List<String> noms = config.getListe("mce.onglets", CONFIG_MCE_ONGLET_CREATION, CONFIG_MCE_ONGLET_MAP, CONFIG_MCE_ONGLET_VISU);
		// The on-call tab and the VH tab are added only when they are enabled and not already in
		// the list, so none appears twice.
		if (config.isGestionAstreinte() && !noms.contains(CONFIG_MCE_ONGLET_ASTREINTE)) {
			noms.add(CONFIG_MCE_ONGLET_ASTREINTE);
		}
		if (code == CODE_MM_VH && !noms.contains(CONFIG_MCE_ONGLET_VH)) {
			noms.add(CONFIG_MCE_ONGLET_VH);
		}
		// Tabs follow the list order, and any name not matched below is skipped. The map tab also
		// needs the map to be enabled and shown by the configuration.
		for (String nom : noms) {
			if (CONFIG_MCE_ONGLET_CREATION.equals(nom)) {
				ajouterOnglet(nom, getString(R.string.onglet_evts), EvtsActivity.class);
			} else if (CONFIG_MCE_ONGLET_MAP.equals(nom) && PrismUtils.isCartoEnable() && config.isDisplayMapTab()) {
				ajouterOnglet(nom, getString(R.string.onglet_map), PrismMapsActivity.class);
			} else if (CONFIG_MCE_ONGLET_ASTREINTE.equals(nom)) {
				ajouterOnglet(nom, getString(R.string.onglet_astreinte), AstreinteActivity.class);
			} else if (CONFIG_MCE_ONGLET_VISU.equals(nom)) {
				ajouterOnglet(nom, getString(R.string.onglet_visuevts), VisuEvenementsActivity.class);
			} else if (CONFIG_MCE_ONGLET_VH.equals(nom)) {
				ajouterOnglet(nom, getString(R.string.onglet_vh), BarreauVHActivity.class);
			}
		}
		// The loops and update checks start only once the tabs exist.
		demarrerSuivi();
		verifierMisesAJour();
	}

	/**
	 * L'hôte des onglets de la mise en page, celui que TabActivity rend sur un appareil (un hôte
	 * qui en rendrait un autre, sans TabWidget, ne saurait pas vider ses onglets).
	 */
	@Override
	public TabHost getTabHost() {
		return (TabHost) findViewById(android.R.id.tabhost);
	}

	private void ajouterOnglet(String nom, String libelle, Class<? extends Activity> ecran) {
		// The tab tag is the name, which is also the id under which the local activity manager
		// keeps the tab's activity; getMap relies on this for CONFIG_MCE_ONGLET_MAP.
		getTabHost().addTab(getTabHost().newTabSpec(nom).setIndicator(libelle).setContent(new Intent(this, ecran)));
		onglets.add(nom);
	}

	private void demarrerSuivi() {
		// Stops any running loops first, so a second session does not leave two sets of loops
		// running.
		arreterSuivi();
		SynchroControleurFactory.getInstance().applicationDemarre();
		actionPermanenteView.initialisation();
		miseAJourBarreEtat = new MiseAJourBarreEtat(this, (ImageView) findViewById(R.id.imageGps), (ImageView) findViewById(R.id.imageNet),
				(ImageView) findViewById(R.id.imageThermo), (ImageView) findViewById(R.id.imageSaleuse), (ImageView) findViewById(R.id.imageUtic));
		new Thread(miseAJourBarreEtat).start();
		miseAJourLocalisation = new MiseAJourLocalisationTempReelActivity(this);
		// init runs before the thread is started.
		miseAJourLocalisation.init();
		new Thread(miseAJourLocalisation).start();
	}

	private void arreterSuivi() {
		if (miseAJourBarreEtat != null) {
			miseAJourBarreEtat.stop();
			miseAJourLocalisation.stop();
			miseAJourBarreEtat = null;
		}
	}

	/**
	 * Vérifie la version minimale de l'application (et télécharge sa mise à jour si elle est
	 * dessous), puis télécharge la carto quand celle de la version configurée manque (adresse
	 * "urlMaj").
	 */
	private void verifierMisesAJour() {
		// The version check runs once per activity, while the map check below runs on each
		// session.
		if (verificationMiseAJour == null) {
			verificationMiseAJour = new VerificationMiseAJourTask();
			verificationMiseAJour.start();
			new Thread(() -> {
				try {
					// verifier runs on the background thread; the download is started back on the
					// UI thread because it shows a progress bar.
					if (VerificationMiseAJourTask.verifier()) {
						runOnUiThread(() -> telechargerDocument(MISE_A_JOUR, tache -> PrismLogs.log("Mise à jour téléchargée : " + tache.getResult())));
					}
				} catch (Exception e) {
					PrismLogs.log("Vérification de la version minimale impossible", e);
				}
			}).start();
		}
		String version = PrismUtils.getCartoVectorielleVersion();
		// For example, with version 12 the database checked has the suffix "_v12", and if it is
		// missing the url is urlMaj followed by "carto_v12.zip".
		if (PrismUtils.isCartoEnable() && !MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + version).exists()) {
			String url = ConfigurationControleurFactory.getInstance().getUrlMiseAJour() + "carto_v" + version + ".zip";
			new UpdateTaskManager(this, miseAJourTerminee).setupTask(new UpdateCartoTask(url, true));
		}
	}

	/** Télécharge un document de l'adresse de mise à jour, avec la barre de progression. */
	public void telechargerDocument(String nom, OnUpdateTaskCompleteListener listener) {
		// The name is appended directly to the update address: MISE_A_JOUR gives urlMaj followed
		// by "prismandroid.zip".
		new UpdateTaskManager(this, listener).setupTask(new UpdateDocumentTask(ConfigurationControleurFactory.getInstance().getUrlMiseAJour() + nom));
	}

	private final OnUpdateTaskCompleteListener miseAJourTerminee = new OnUpdateTaskCompleteListener() {
		@Override
		public void onUpdateTaskComplete(UpdateTask task) {
			// A null result means the download failed or was cancelled, and only a downloaded map
			// resets the default localisation info.
			if (task.getResult() != null) {
				symelin.localisation.CartoLocalisationAndroid.initialisationLocalisationInfoDefaut();
			}
		}
	};

	/* ---------------------------------------------------------------- menu */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each configured action's item id is its position in this list, which
		// onOptionsItemSelected reads back. Before identification only "About" is shown.
		List<String> actions = ConfigurationControleurFactory.getInstance().getListe(CONFIG_ACTIONS_MENU, ACTIONS_MENU_DEFAUT);
		if (PrismUtils.estDejaIdentifie()) {
			for (String action : actions) {
				// The label is the string resource "menu_<action>" if it exists, otherwise the
				// action name itself; for example "deconnexion" uses menu_deconnexion.
				int libelle = getResources().getIdentifier("menu_" + action, "string", getPackageName());
				menu.add(Menu.NONE, actions.indexOf(action), Menu.NONE, libelle != 0 ? getString(libelle) : action);
			}
		}
		menu.add(Menu.NONE, R.id.menuApropos, Menu.NONE, R.string.apropos);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, because the items depend on whether the user is
		// identified.
		menu.clear();
		return onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// "About" is checked first because its id is not a list position.
		if (item.getItemId() == R.id.menuApropos) {
			startActivity(new Intent(this, AProposActivity.class));
			return true;
		}
		// The same configured list is read again and the item id used as the index. An action not
		// matched below does nothing.
		String action = ConfigurationControleurFactory.getInstance().getListe(CONFIG_ACTIONS_MENU, ACTIONS_MENU_DEFAUT).get(item.getItemId());
		if (ACTION_MENU_MAINCOURANTE.equals(action)) {
			startActivity(new Intent(this, MainCouranteActivity.class));
		} else if (ACTION_MENU_DECONNEXION.equals(action)) {
			terminer(() -> identification().finDeService());
		} else if (ACTION_MENU_FIN_MISSION.equals(action)) {
			terminer(() -> identification().finMission());
		} else if (ACTION_MENU_CHANGE_CIRCUIT.equals(action)) {
			changerCircuit();
		} else if (ACTION_MENU_CHANGEMDP.equals(action)) {
			changerMotDePasse();
		}
		return true;
	}

	/**
	 * Fin de mission ou de service : la synchronisation envoie ce qui reste, puis l'identification
	 * est de nouveau demandée.
	 */
	private void terminer(Runnable fin) {
		// The loops stop first, then the mission or service end runs on the UI thread.
		arreterSuivi();
		fin.run();
		// Any message reaching this handler is handled on the main thread: it disconnects and
		// shows the login zone again.
		Handler retour = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				identification().deconnexion();
				afficherIdentification();
			}
		};
		// The handler goes to the sync controller on a background thread, so the UI is not blocked
		// while the sync finishes.
		new Thread(() -> SynchroControleurFactory.getInstance().applicationVaDeconnecter(retour)).start();
	}

	private void changerCircuit() {
		final List<Circuit> circuits = identification().getCircuits();
		String[] noms = new String[circuits.size()];
		for (int i = 0; i < noms.length; i++) {
			noms[i] = circuits.get(i).getNom();
		}
		// Unlike at login, this dialog can be cancelled and then leaves the circuit unchanged.
		new AlertDialog.Builder(this).setTitle(R.string.choixcircuit).setItems(noms, (d, i) -> {
			identification().choisirCircuit(circuits.get(i));
			new Thread(() -> {
				// The tabs are rebuilt only when the new activity succeeds; on failure nothing is
				// shown.
				if (identification().nouvelleActivite()) {
					runOnUiThread(this::afficherSession);
				}
			}).start();
		}).show();
	}

	private void changerMotDePasse() {
		final LinearLayout champs = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_mot_de_passe, null);
		new AlertDialog.Builder(this).setTitle(R.string.menu_changerMdp).setView(champs).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, (d, i) -> {
					String ancien = ((EditText) champs.findViewById(R.id.ancienMotDePasse)).getText().toString();
					String nouveau = ((EditText) champs.findViewById(R.id.nouveauMotDePasse)).getText().toString();
					new Thread(() -> {
						// The change goes to the server off the UI thread, and its reply message
						// is shown in a dialog.
						ChangeMdpReponse reponse = identification().changerMotDePasse(ancien, nouveau);
						runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(reponse.getMessage()).setPositiveButton(R.string.ok, null).show());
					}).start();
				}).show();
	}

	/* ---------------------------------------------------------------- action permanente */

	/**
	 * Action du bouton permanent selon son état : capture GPS, relevé d'état de chaussée,
	 * validation du point de passage proche (un clic long en fait le relevé).
	 */
	private boolean actionPermanente(boolean clicLong) {
		// The button's tag selects the action, and an unknown tag does nothing.
		Object tag = actionPermanente.getTag();
		if (ACTION_PERMANENTE_CAPTURE_GPS.equals(tag)) {
			Position position = LocalisationTempsReel.getInstance().getDernierePosition();
			// Without a known position yet, the capture is skipped.
			if (position != null) {
				ActionUtils.captureGPS(this, position, actionPermanente);
			}
		} else if (ACTION_PERMANENTE_RELEVE_TEMPERATURE.equals(tag)) {
			ActionUtils.creationEvenement(this, RELEVE_CHAUSSEE);
		} else if (ACTION_PERMANENTE_POINT_PASSAGE.equals(tag) && miseAJourLocalisation != null) {
			if (clicLong) {
				miseAJourLocalisation.actionValidationPointPassageClicLong();
			} else {
				miseAJourLocalisation.actionValidationPointPassage();
			}
		}
		// Returning true consumes the long click.
		return true;
	}

	public Button getActionPermanente() {
		return actionPermanente;
	}

	public void afficheActionPermanente(boolean visible) {
		actionPermanente.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setActionPermanenteListener(IActionPermanente listener) {
		this.actionPermanenteListener = listener;
	}

	public void notifyActionPermanente(IActionPermanente.ACTION_TYPE type, int etat) {
		notifyActionPermanente(type, etat, null, null);
	}

	/**
	 * Transmet l'évènement à l'écran qui écoute le bouton permanent (la zone reçue avec sa
	 * distance est transmise seule) ; un point de passage proche s'affiche sur le bouton.
	 */
	public void notifyActionPermanente(final IActionPermanente.ACTION_TYPE type, final int etat, final String texte, final Object donnee) {
		// A zone that arrives with its distance is unwrapped so the listener gets the zone alone;
		// other data goes through unchanged.
		final Object zone = donnee instanceof ZoneSensibleAvecDistance ? ((ZoneSensibleAvecDistance) donnee).z : donnee;
		// This may be called from the loop threads, so the UI work is posted to the UI thread.
		runOnUiThread(() -> {
			if (type == IActionPermanente.ACTION_TYPE.POINT_PASSAGE) {
				// State 1 shows the nearby point's text on the button; any other state puts the
				// default view back.
				if (etat == 1) {
					actionPermanenteView.initVuePointParticulier(texte);
				} else {
					actionPermanenteView.initialisation();
				}
			}
			if (actionPermanenteListener != null) {
				actionPermanenteListener.notifyAction(type, etat, texte, zone);
			}
		});
	}

	public void miseAjourPointPassagePatrouille() {
		runOnUiThread(() -> actionPermanenteView.initialisation());
	}

	/* ---------------------------------------------------------------- zones d'ombre */

	private String getDescription(ZoneSensibleAProximite zones) {
		// The right-hand zone wins when both sides are inside; with neither side inside, the
		// message is empty.
		return zones.estVdDedans() ? zones.vd.z.getDescription() : zones.estVgDedans() ? zones.vg.z.getDescription() : "";
	}

	/** Alerte d'entrée dans une zone d'ombre (depuis la boucle de localisation). */
	public void afficherAlerteZoneOmbre(final ZoneSensibleAProximite zones) {
		// Posted to the UI thread because it is called from the localisation loop.
		runOnUiThread(() -> PrismUtils.afficherDialog(new AlertDialog.Builder(this).setTitle(R.string.zoneombre)
				.setMessage(getDescription(zones)).setPositiveButton(R.string.ok, null)));
	}

	/** Alerte de zone d'ombre avant une saisie : l'utilisateur peut saisir quand même. */
	public void afficherAlerteZoneOmbre(final Activity ecran, ZoneSensibleAProximite zones, final ActionEnCours action, final View vue) {
		// Built on the calling screen rather than this activity. "Yes" creates the event anyway,
		// and cancel drops it.
		PrismUtils.afficherDialog(new AlertDialog.Builder(ecran).setTitle(R.string.zoneombre).setMessage(getDescription(zones))
				.setPositiveButton(R.string.yes, (d, i) -> ActionUtils.creationEvenement(ecran, action, vue)).setNegativeButton(R.string.cancel, null));
	}

	public MiseAJourLocalisationTempReelActivity getMiseAJourLocalisationTempsReel() {
		return miseAJourLocalisation;
	}

	/** @return l'onglet carte s'il est ouvert. */
	public PrismMapsActivity getMap() {
		// The tab's activity is found by its tag; the result is null if the map tab was never
		// created.
		Activity carte = getLocalActivityManager().getActivity(CONFIG_MCE_ONGLET_MAP);
		return carte instanceof PrismMapsActivity ? (PrismMapsActivity) carte : null;
	}

	public void bringToFront() {
		// REORDER_TO_FRONT brings the running instance forward instead of opening a new one.
		startActivity(new Intent(this, PrismAndroidActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	/** Quitte l'application : arrêt des boucles et fermeture de l'écran principal. */
	public void quitter() {
		arreterSuivi();
		// The update check is stopped only here, on quit, not in onDestroy.
		if (verificationMiseAJour != null) {
			verificationMiseAJour.stopper();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		arreterSuivi();
		// Cleared only if no newer instance has taken its place, so a screen created before this
		// one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
