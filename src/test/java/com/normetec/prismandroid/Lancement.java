package com.normetec.prismandroid;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

import serveur.ServeurCentral;

/**
 * Ce que fait l'hôte Android pour lancer l'application sous Robolectric : le serveur central de
 * remplacement, les réglages qui le désignent, les permissions accordées, les services liés, puis
 * l'écran principal ouvert comme par le lanceur et l'identification saisie.
 */
public class Lancement {

	public ServeurCentral serveur;
	/** Le service de localisation lié aux écrans. */
	public LocalisationService.LocalisationBinder localisation;
	/** Dossier où le serveur range ce que l'appareil envoie. */
	public File stockage;
	public ActivityController<PrismAndroidActivity> controleur;
	public PrismAndroidActivity ecran;

	/** Démarre le serveur, règle l'application pour lui et accorde les permissions. */
	public Lancement() throws Exception {
		this(true);
	}

	/**
	 * Démarre le serveur et règle l'application pour lui (adresse et mises à jour).
	 *
	 * @param permissions vrai pour accorder les permissions qu'exige l'écran des permissions
	 */
	public Lancement(boolean permissions) throws Exception {
		this(permissions, new File("stubs/data"));
	}

	/** @param donnees les données du serveur (référentiel et mises à jour) */
	public Lancement(boolean permissions, File donnees) throws Exception {
		// A new temporary directory for each instance, so files uploaded in one run never appear
		// in another.
		stockage = Files.createTempDirectory("serveur").toFile();
		// Port 0 lets the system pick a free port. The real address is read back through `getUrl`
		// for the settings below.
		serveur = new ServeurCentral(0, donnees, stockage);
		serveur.demarrer();
		Application application = RuntimeEnvironment.getApplication();
		// `commit()` writes synchronously, so the server address is stored before the services
		// below are created.
		PreferenceManager.getDefaultSharedPreferences(application).edit().putString("serveurUrl", serveur.getUrl())
				.putString("urlMaj", serveur.getUrlMiseAJour()).commit();
		if (permissions) {
			accorderPermissions(application);
		}
		shadowOf((android.location.LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
		// The binder returned by `onBind` is registered for the service's intent, so screens that
		// bind to the service receive this instance.
		localisation = (LocalisationService.LocalisationBinder) lierService(application, LocalisationService.class,
				Robolectric.buildService(LocalisationService.class).create().get());
		lierService(application, SaleuseService.class, Robolectric.buildService(SaleuseService.class).create().get());
	}

	/** Accorde les permissions obligatoires et l'accès à tous les fichiers. */
	public static void accorderPermissions(Application application) throws Exception {
		shadowOf(application).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		// An external directory must exist before all-files access means anything to the storage
		// code.
		ShadowEnvironment.addExternalDir(Files.createTempDirectory("stockage").toString());
		((AppOpsManager) application.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				application.getApplicationInfo().uid, application.getPackageName(), AppOpsManager.MODE_ALLOWED);
	}

	private static android.os.IBinder lierService(Application application, Class<?> classe, android.app.Service service) {
		Intent intent = new Intent(application, classe);
		android.os.IBinder binder = service.onBind(intent);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application, classe), binder);
		return binder;
	}

	/** Envoie une position GPS comme le GPS de l'appareil (une par seconde au plus). */
	public static void position(double longitude, double latitude) {
		android.location.Location gps = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		gps.setLongitude(longitude);
		gps.setLatitude(latitude);
		gps.setTime(System.currentTimeMillis());
		try {
			// Keeps successive calls at least one second apart.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		com.normetec.prismandroid.service.PrismLocationManager.getInstance().setTestProviderLocation(android.location.LocationManager.GPS_PROVIDER, gps);
		// Runs the main-thread queue so location listeners have handled the fix before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ouvre l'écran principal comme le lanceur. */
	public PrismAndroidActivity ouvrir() {
		Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), PrismAndroidActivity.class.getName());
		controleur = Robolectric.buildActivity(PrismAndroidActivity.class, lanceur).setup();
		ecran = controleur.get();
		return ecran;
	}

	/**
	 * S'identifie par l'écran (login, mot de passe, premier véhicule), choisit le module et le
	 * circuit, et attend les onglets.
	 */
	public void identifier(String login, String motDePasse, int module, int circuit) {
		// The vehicle list comes from the server. Typing before it is filled would leave no
		// vehicle to select.
		attendre(() -> ((android.widget.Spinner) ecran.findViewById(R.id.vehicule)).getCount() > 0);
		((EditText) ecran.findViewById(R.id.login)).setText(login);
		((EditText) ecran.findViewById(R.id.motDePasse)).setText(motDePasse);
		ecran.findViewById(R.id.boutonConnexion).performClick();
		// Module and circuit are two successive list dialogs, answered in this order.
		choisir(module);
		choisir(circuit);
		attendre(() -> ecran.findViewById(R.id.zoneSession).getVisibility() == View.VISIBLE);
		// la carto d'exemple se télécharge à l'ouverture de la session
		File carto = symelin.localisation.MetierLocalisation.getDatabaseName(symelin.android.CartoInfo.VECTORIELLE, "_v1");
		// The file can exist before its tronçons are loaded, so both conditions are awaited.
		attendre(() -> carto.exists() && !gls.localisation.LocalisationInfo.getTroncons(gls.localisation.LocalisationInfo.COUCHE_ROUTES).isEmpty());
	}

	/**
	 * Ouvre l'écran d'un onglet comme le fait l'hôte des onglets : son activité a l'écran principal
	 * pour parent.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T onglet(String nom) throws ClassNotFoundException {
		Intent intent = shadowOf(shadowOf(ecran.getTabHost()).getSpecByTag(nom)).getContentAsIntent();
		ActivityController<T> onglet = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		// The parent is set before `setup()`, so the tab's `onCreate` already sees the main
		// screen.
		shadowOf(onglet.get()).setParent(ecran);
		// l'hôte garde l'activité de l'onglet sous son nom
		Object activite = org.robolectric.util.ReflectionHelpers.callConstructor(Class.forName("android.app.LocalActivityManager$LocalActivityRecord"),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, nom),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		org.robolectric.util.ReflectionHelpers.setField(activite, "activity", onglet.get());
		((java.util.Map<String, Object>) org.robolectric.util.ReflectionHelpers.getField(ecran.getLocalActivityManager(), "mActivities")).put(nom, activite);
		// Kept so that `fermer` can destroy it.
		onglets.add(onglet);
		return onglet.setup().get();
	}

	/** Touche l'élément de la liste du prochain dialogue. */
	public void choisir(int element) {
		// Waits for a showing dialog other than the one last clicked. Otherwise the same dialog
		// would be answered twice.
		attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != dernierDialogue
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		dernierDialogue = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dernierDialogue).clickOnItem(element);
	}

	private AlertDialog dernierDialogue;
	private final java.util.List<ActivityController<?>> onglets = new java.util.ArrayList<ActivityController<?>>();

	/** Fait tourner la file du fil principal jusqu'à ce que la condition soit vraie (10 s au plus). */
	public static void attendre(BooleanSupplier condition) {
		long fin = System.currentTimeMillis() + 10000;
		while (true) {
			// The queue runs before each check, so a condition met by pending messages passes at
			// once. It is checked at least once even past the 10 s limit, then polled every 50 ms.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("Condition non remplie après 10 s");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Ferme l'écran, oublie l'identification et arrête le serveur. */
	public void fermer() {
		// Tab activities are destroyed before their parent screen.
		for (ActivityController<?> onglet : onglets) {
			onglet.pause().stop().destroy();
		}
		if (controleur != null) {
			ecran.quitter();
			controleur.pause().stop().destroy();
		}
		// These singletons outlive the screen. Resetting them lets the next `Lancement` start
		// disconnected.
		SynchroControleurFactory.getInstance().applicationVaQuitter(new Handler(Looper.getMainLooper()));
		IdentificationControleurFactory.getInstance().deconnexion();
		serveur.arreter();
	}
}
