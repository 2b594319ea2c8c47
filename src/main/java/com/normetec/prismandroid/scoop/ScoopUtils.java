package com.normetec.prismandroid.scoop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.neogls.scooptablette.beans.ScoopEvent;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

/**
 * Correspondances entre la tablette Scoop et l'application, lues dans la configuration (clés
 * "scoop.*", valeurs "cleScoop:valeurPrism,..."), et actions demandées par la tablette sur les
 * évènements.
 */
public class ScoopUtils implements ConstantesPrismCommun {

	/** Paquet de l'application de la tablette Scoop. */
	public static final String PACKAGE_TABLETTE = "com.neogls.scooptablette";

	/**
	 * Created when the class loads. preInit belongs to the instance, so every caller shares one
	 * cached answer.
	 */
	private static final ScoopUtils INSTANCE = new ScoopUtils();
	private PreInitReponse preInit;

	public static ScoopUtils instanceOf() {
		return INSTANCE;
	}

	/**
	 * Démarre le service Scoop si la configuration active Scoop.
	 */
	public static void demarrerServiceScoop(Context context) {
		if (ConfigurationControleurFactory.getInstance().isScoopActive()) {
			// Android 8 and later require the started service to call startForeground shortly
			// after this.
			context.startForegroundService(new Intent(context, ScoopService.class));
		}
	}

	/**
	 * @return le type Scoop de l'évènement "arrêt en protection".
	 */
	public static String getRfidArretEnProtection() {
		// "ARRET_PROTECTION" is used when the configuration has no such key.
		return ConfigurationControleurFactory.getInstance().get("scoop.arretprotection", "ARRET_PROTECTION");
	}

	/**
	 * @return la couleur des textes sur le fond sombre de la tablette.
	 */
	public static int getColorText() {
		return Color.WHITE;
	}

	/**
	 * @return la version de l'application de la tablette, ou "?" si elle n'est pas installée.
	 */
	public static String getScoopVersion() {
		try {
			// getPackageInfo throws NameNotFoundException when the tablet app is not installed.
			return "Scoop " + PrismApplication.getContext().getPackageManager().getPackageInfo(PACKAGE_TABLETTE, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "Scoop ?";
		}
	}

	/**
	 * @return les correspondances de la clé de configuration.
	 */
	static Map<String, String> getCorrespondances(String cle) {
		// The configuration order is kept. A repeated key keeps its first position but takes the
		// last value.
		Map<String, String> correspondances = new LinkedHashMap<String, String>();
		for (String element : ConfigurationControleurFactory.getInstance().getListe(cle)) {
			String[] paire = element.split(":");
			// Entries without exactly one colon are skipped. "7:dupont" gives "7" → "dupont",
			// while "a:b:c" and "abc" are ignored.
			if (paire.length == 2) {
				correspondances.put(paire[0].trim(), paire[1].trim());
			}
		}
		return correspondances;
	}

	/**
	 * @return les utilisateurs et véhicules de la zone (demandés une fois au serveur).
	 */
	PreInitReponse getPreInit() {
		// A null answer is not cached, so the server is asked again on the next call. A non-null
		// answer is kept for good.
		if (preInit == null) {
			preInit = IdentificationControleurFactory.getInstance().preInit();
		}
		return preInit;
	}

	Utilisateur utilisateurDeLogin(String login) {
		// A null login or a missing preInit answer gives null. The first matching login wins.
		if (login != null && getPreInit() != null) {
			for (Utilisateur u : getPreInit().getUtilisateurs()) {
				if (login.equals(u.getLogin())) {
					return u;
				}
			}
		}
		return null;
	}

	Vehicule vehiculeDeCode(String code) {
		if (code != null && getPreInit() != null) {
			for (Vehicule v : getPreInit().getVehicules()) {
				if (code.equals(v.getCode())) {
					return v;
				}
			}
		}
		return null;
	}

	Circuit circuitDId(String id) {
		for (Circuit c : IdentificationControleurFactory.getInstance().getCircuits()) {
			if (c.getId().equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static String getValeurDefaut(String cle) throws ScoopException {
		String valeur = getCorrespondances(PARAMETRE_SCOOP_CONFIG).get(cle);
		// The whole configuration list is parsed again on each call.
		if (valeur == null) {
			throw new ScoopException(ScoopException.ScoopError.aucuneCorrespondance, "Pas de " + cle + " dans " + PARAMETRE_SCOOP_CONFIG);
		}
		return valeur;
	}

	private static <T> T connu(T element, String valeur) throws ScoopException {
		// Turns a failed lookup into elementPrismInconnu and names the configured value.
		if (element == null) {
			throw new ScoopException(ScoopException.ScoopError.elementPrismInconnu, "Élément inconnu : " + valeur);
		}
		return element;
	}

	public Circuit getCircuitDefaut() throws ScoopException {
		String id = getValeurDefaut(PARAMETRE_SCOOP_CONFIG_CIRCUIT_DEFAUT);
		return connu(circuitDId(id), id);
	}

	public Vehicule getVehiculeDefaut() throws ScoopException {
		String code = getValeurDefaut(PARAMETRE_SCOOP_CONFIG_VEHICULE_DEFAUT);
		return connu(vehiculeDeCode(code), code);
	}

	public Utilisateur getUtilisateurDefaut() throws ScoopException {
		String login = getValeurDefaut(PARAMETRE_SCOOP_CONFIG_UTILISATEUR_DEFAUT);
		return connu(utilisateurDeLogin(login), login);
	}

	/**
	 * @return l'utilisateur de l'application qui correspond à l'utilisateur Scoop de cet id.
	 */
	public Utilisateur getUtilisateur(int idScoop) throws ScoopException {
		// The Scoop id is looked up as its decimal text, e.g. 7 as "7". No mapping gives
		// aucuneCorrespondance; a mapped login unknown to preInit gives elementPrismInconnu.
		String login = getCorrespondances(PARAMETRE_SCOOP_UTILISATEUR).get(String.valueOf(idScoop));
		if (login == null) {
			throw new ScoopException(ScoopException.ScoopError.aucuneCorrespondance, "Utilisateur Scoop " + idScoop);
		}
		return connu(utilisateurDeLogin(login), login);
	}

	public boolean estInterfaceScoopActivee() {
		return ConfigurationControleurFactory.getInstance().isScoopActive();
	}

	/**
	 * Signale à la tablette l'état de la synchronisation avec le serveur.
	 */
	public void informeEtatSynchro(boolean ok) {
		// Ignored while the service is not running or has no connection.
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
			((ScoopConnectionImpl) ScoopService.getInstance().getScoopConnection()).setEtatSynchro(ok);
		}
	}

	/**
	 * @return les types Scoop des natures de l'application.
	 */
	ArrayList<String> getTypesEvenements() {
		// Returns the mapped values, not the keys, in configuration order. Duplicate values are
		// kept.
		return new ArrayList<String>(getCorrespondances(PARAMETRE_SCOOP_EVENT).values());
	}

	/**
	 * Enregistre l'évènement créé (ou terminé) sur la tablette : un nouvel évènement de la nature
	 * correspondant à son type, à sa position ; un évènement terminé clôt celui de même référence.
	 *
	 * @return l'évènement enregistré, ou null si son type n'a pas de nature.
	 */
	public Evenement receptionEvenement(ScoopEvent evenementScoop, int codeMM, boolean intervention) {
		// A reference already stored is never created twice. Only a termination is applied to it;
		// nothing else is updated.
		Evenement existant = getEvenementFromId(PrismApplication.getContext(), evenementScoop.getTabletId());
		if (existant != null) {
			if (evenementScoop.isTermination() && !existant.isTermine()) {
				PrismUtils.terminerEvenement(existant);
			}
			return existant;
		}
		String codeNature = getCorrespondances(PARAMETRE_SCOOP_EVENT_SCOOP).get(evenementScoop.getEventType());
		Nature modele = codeNature == null ? null : IdentificationControleurFactory.getInstance().natureForCode(codeNature);
		if (modele == null) {
			return null;
		}
		// The nature is copied so that locating it does not alter the shared model returned by
		// natureForCode.
		Nature nature = DeepCopy.copy(modele);
		Position position = new Position();
		// X holds longitude and Y latitude, narrowed to float.
		position.setX((float) evenementScoop.getLon());
		position.setY((float) evenementScoop.getLat());
		PrismUtils.localiser(nature, position);
		Evenement evenement = PrismUtils.nouvelEvenement(nature, codeMM);
		evenement.setIdReference(evenementScoop.getTabletId());
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
		return evenement;
	}

	/**
	 * @return l'évènement de l'appareil de cette référence, ou null.
	 */
	public Evenement getEvenementFromId(Context context, String idReference) {
		// Scans and deserializes every stored event on each call.
		for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(context).listerEvenements(IEvenementManager.TOUS)) {
			if (e.e.getIdReference().equals(idReference)) {
				return e.e;
			}
		}
		return null;
	}

	/**
	 * Déplace l'évènement au point donné (nouvelle localisation et nouvelle version).
	 */
	public void localiseEtSauvegarde(Evenement evenement, float x, float y) {
		Nature nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode(evenement.getValeurNature().getCode()));
		nature.chargerValeurs(evenement.getValeurNature());
		Position position = new Position();
		position.setX(x);
		position.setY(y);
		PrismUtils.localiser(nature, position);
		evenement.setValeurNature(nature.getValeurNature());
		// sauvegarderEvenement skips only a version lower than the stored one. The bump marks the
		// move as a new version.
		evenement.setNumVersion(evenement.getNumVersion() + 1);
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
	}

	/**
	 * La tablette demande la sortie : fin de service et fermeture de l'écran principal.
	 */
	public void prepareExit() {
		// The service ends even when there is no main activity to close.
		IdentificationControleurFactory.getInstance().finDeService();
		if (PrismAndroidActivity.getInstance() != null) {
			PrismAndroidActivity.getInstance().quitter();
		}
	}

	/**
	 * Ouvre la fiche de l'évènement de cette référence.
	 */
	public void ficheEvenement(String idReference) throws ScoopException {
		Evenement evenement = getEvenementFromId(PrismApplication.getContext(), idReference);
		if (evenement == null) {
			throw new ScoopException(ScoopException.ScoopError.ouvertureFicheEvenementImpossible, "Évènement inconnu : " + idReference);
		}
		ActionUtils.modificationEvenement(PrismApplication.getContext(), evenement);
	}

	/**
	 * Ouvre la fiche de création d'un évènement du type Scoop donné, localisé à la position.
	 */
	public void evenementCreate(String type, double latitude, double longitude, boolean actionWait, boolean intervention) throws ScoopException {
		String codeNature = getCorrespondances(PARAMETRE_SCOOP_EVENT_SCOOP).get(type);
		Nature modele = codeNature == null ? null : IdentificationControleurFactory.getInstance().natureForCode(codeNature);
		if (modele == null) {
			throw new ScoopException(ScoopException.ScoopError.creationEvenementImpossible, "Type Scoop sans nature : " + type);
		}
		Nature nature = DeepCopy.copy(modele);
		Position position = new Position();
		position.setX((float) longitude);
		position.setY((float) latitude);
		PrismUtils.localiser(nature, position);
		// Only opens the creation form; nothing is saved here.
		PrismUtils.ajouterEvenement(PrismApplication.getContext(), null, nature, null, false, true);
	}
}
