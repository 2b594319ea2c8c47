package com.normetec.prismandroid.vue.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.normetec.prismandroid.PrismApplication;
import com.neogls.prismandroid.R;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursModificationEvenement;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import android.widget.Toast;
import symelin.android.CartoInfo;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleur;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;

import gls.outils.GLS;
import gls.outils.GLSDate;

/**
 * Outils communs aux écrans : contexte et dialogues, lecture de la configuration, état de
 * l'identification, intervention en cours, captures GPS et réglages de la carte.
 */
public final class PrismUtils implements ConstantesPrismCommun {

	/** Autorité du FileProvider de l'application (photos et rapports). */
	public static final String PROVIDER = "com.normetec.prismandroid.cd17.recette.provider";

	/** Réglage de l'appareil : une saleuse est reliée au véhicule. */
	public static final String PREF_SALEUSE_UTILISEE = "saleuseUtilisee";

	/** Dates des étapes de l'intervention en cours, par code d'action. */
	private static final Map<String, String> parametresActionInterventions = new HashMap<String, String>();

	/** Évènement qui porte l'intervention en cours. */
	private static Evenement interventionEnCours;

	/** Positions capturées en roulant, pour saisir un évènement plus tard. */
	private static final List<Position> capturesGPS = new ArrayList<Position>();

	/** Vrai tant que le suivi est arrêté parce que la localisation est coupée. */
	private static boolean arretAutomatiqueEnCours;

	/**
	 * Static helpers only; this class is never instantiated.
	 */
	private PrismUtils() {
	}

	private static ConfigurationControleur config() {
		return ConfigurationControleurFactory.getInstance();
	}

	private static IdentificationControleur identification() {
		return IdentificationControleurFactory.getInstance();
	}

	/* ---------------------------------------------------------------- contexte et dialogues */

	/**
	 * @return l'écran principal s'il est ouvert (pour afficher des dialogues), sinon le contexte de
	 *         l'application.
	 */
	public static Context getPrismContext() {
		// Dialogs need an activity window. The application context is the fallback for when the
		// main screen is not open.
		return PrismAndroidActivity.getInstance() != null ? PrismAndroidActivity.getInstance() : PrismApplication.getContext();
	}

	public static String getString(int id) {
		return PrismApplication.getContext().getString(id);
	}

	public static String toString(Calendar calendrier) {
		// Day first, 24-hour clock, no seconds.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(calendrier.getTime());
	}

	public static void afficherDialog(Dialog dialog) {
		dialog.show();
	}

	public static void afficherDialog(AlertDialog.Builder builder) {
		builder.create().show();
	}

	public static void afficherDialog(Context context, AlertDialog.Builder builder) {
		builder.create().show();
	}

	public static void afficherDialog(Context context, AlertDialog.Builder builder, int largeurDp, int tailleTexte) {
		afficherDialog(context, builder.create(), largeurDp, tailleTexte);
	}

	/**
	 * Affiche le dialogue avec la largeur donnée (en dp) et la taille de texte donnée pour son
	 * message.
	 */
	public static void afficherDialog(Context context, Dialog dialog, int largeurDp, int tailleTexte) {
		// Shown first because an AlertDialog builds its message view only on show, so findViewById
		// would find nothing earlier.
		dialog.show();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		// dp to pixels: 300 dp at density 2.0 gives 600 px. The cast truncates.
		params.width = (int) (largeurDp * context.getResources().getDisplayMetrics().density);
		dialog.getWindow().setAttributes(params);
		View message = dialog.findViewById(android.R.id.message);
		// Dialogs without a message view, such as item lists, keep their text size.
		if (message instanceof TextView) {
			((TextView) message).setTextSize(tailleTexte);
		}
	}

	/* ---------------------------------------------------------------- configuration */

	public static boolean getBooleanConfig(String cle, boolean defaut) {
		return config().getBoolean(cle, defaut);
	}

	public static boolean estClicLong() {
		return getBooleanConfig(CONFIG_MCE_CLIC_LONG, false);
	}

	public static boolean estClicLong(String cle) {
		return getBooleanConfig(cle, false);
	}

	public static boolean isDebugMode() {
		return config().getDebug();
	}

	public static boolean aCentreFixe() {
		return !GLS.estVide(config().getCentre());
	}

	public static boolean aDelegationFixe() {
		return !GLS.estVide(config().getDelegation());
	}

	/**
	 * @return le temps d'attente maximal, en secondes, de la dernière synchronisation à la
	 *         fermeture.
	 */
	public static int getTempsMaxAttenteFermeture() {
		// 10 seconds when the key is not configured.
		return config().getInt("mce.fermeture.attente", 10);
	}

	/**
	 * @return le volume des alertes sonores sur l'échelle [0, max], ou -1 pour laisser le volume
	 *         réglé par l'utilisateur.
	 */
	public static int getVolumeSonoreAlerteEvenement(int max) {
		int pourcentage = config().getInt(CONFIG_VOLUME_SONORE, CONFIG_VOLUME_SONORE_DEFAUT);
		// Integer arithmetic rounds down. Example: max 15 at 50 % gives 750 / 100 = 7.
		return pourcentage == CONFIG_VOLUME_SONORE_MANUEL ? -1 : max * pourcentage / 100;
	}

	public static int getTailleMaxPhotoCompresseeNature(String codeNature) {
		return getIntNature(CONFIG_LIMITE_TAILLE_PHOTO_COMPRESSION, codeNature, CONFIG_LIMITE_TAILLE_PHOTO_COMPRESSION_DEFAUT);
	}

	public static int getLargeurPhotoCompresseeNature(String codeNature) {
		return getIntNature(CONFIG_LARGEUR_PHOTO_COMPRESSION, codeNature, CONFIG_LARGEUR_PHOTO_COMPRESSION_DEFAUT);
	}

	public static int getQualitePhotoCompresseeNature(String codeNature) {
		return getIntNature(CONFIG_QUALITE_PHOTO_COMPRESSION, codeNature, CONFIG_QUALITE_PHOTO_COMPRESSION_DEFAUT);
	}

	/**
	 * @return la valeur propre à la nature ("cle.code"), sinon la valeur générale de la clé.
	 */
	private static int getIntNature(String cle, String codeNature, int defaut) {
		// Per-nature key first, then the general key, then the default. Example: for code ABC,
		// "cle.ABC" and then "cle". A null code looks up "cle.null".
		return config().getInt(cle + "." + codeNature, config().getInt(cle, defaut));
	}

	public static boolean isSQLBarreauVHEnable() {
		return getBooleanConfig(CONFIG_BARREAU_VH_SQLITE, false);
	}

	/* ---------------------------------------------------------------- identification */

	public static boolean estDejaIdentifie() {
		return identification().estIdentifie();
	}

	public static String getIdMaincourante() {
		// Null when the identification has no main courante.
		return identification().getMainCourrante() != null ? identification().getMainCourrante().getId() : null;
	}

	/**
	 * With no module selected, the user is in no module, so every module test is false.
	 */
	private static boolean estModuleMetier(String nom) {
		ModuleMetier mm = identification().getModuleMetier();
		return mm != null && nom.equals(mm.getNom());
	}

	private static boolean estModuleMetier(int code) {
		ModuleMetier mm = identification().getModuleMetier();
		return mm != null && mm.getCode() == code;
	}

	public static boolean estEnVH() {
		return estModuleMetier(NOM_MM_VH);
	}

	public static boolean estEnESH() {
		return estModuleMetier(NOM_MM_ESH);
	}

	public static boolean estEnAstreinte() {
		return estModuleMetier(CODE_MM_ASTREINTE);
	}

	public static boolean estModuleMetierFauchage() {
		return estModuleMetier(CODE_MM_FAUCHAGE);
	}

	public static Nature getNature(String code) {
		return identification().natureForCode(code);
	}

	public static boolean isConfirmDepartInterventionAstreinte() {
		return getBooleanConfig(CONFIG_MCE_ASTREINTE_DEPART_INTERVENTION_CONFIRM, CONFIG_MCE_ASTREINTE_DEPART_INTERVENTION_CONFIRM_DEFAUT);
	}

	public static boolean estAlerteThermosondeActivee() {
		return getBooleanConfig(CONFIG_ALERTE_THERMOSONDE, false);
	}

	public static boolean isAlerteSonoreMm(String nomModuleMetier) {
		return config().getListe(CONFIG_ALERTE_SONORE_MM).contains(nomModuleMetier);
	}

	public static boolean estSaleuseUtilisee() {
		// Read from the device's default shared preferences, not from the server configuration.
		// False until it is set.
		return PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext()).getBoolean(PREF_SALEUSE_UTILISEE, false);
	}

	public static boolean estActionMMFauchageActive() {
		return getBooleanConfig(CONFIG_MCE_AFFICHER_BOUTON_ACTION_FAUCHAGE, false);
	}

	public static boolean peutCapturerSaisieGPS() {
		return getBooleanConfig(CONFIG_AUTORISER_CAPTURE_SAISIE_GPS, false);
	}

	/** @return vrai si le module métier en cours fait partie de ceux où la capture GPS est offerte. */
	public static boolean estMMCaptureGPS() {
		ModuleMetier mm = identification().getModuleMetier();
		// False when no module is selected. Otherwise the module's name must be in the configured
		// list or its default.
		return mm != null && config().getListe(CONFIG_MM_CAPTURE_SAISIE_GPS, MM_CAPTURE_SAISIE_GPS_DEFAUT).contains(mm.getNom());
	}

	public static boolean aActionVH(String code) {
		return config().getListe(CONFIG_ACTIONS_VH, ACTIONS_VH_DEFAUT).contains(code);
	}

	public static boolean estGestionZoneOmbre() {
		return getBooleanConfig(CONFIG_GESTION_ZONE_OMBRE, false);
	}

	public static boolean estGestionZoneSensible() {
		return getBooleanConfig(CONFIG_GESTION_ZONE_SENSIBLE, false);
	}

	public static boolean estGestionZoneSensibleFauchage() {
		return getBooleanConfig(CONFIG_MCE_AFFICHER_ZONE_FAUCHAGE, false);
	}

	public static boolean validationPointPassageAuto() {
		return getBooleanConfig(CONFIG_MCE_POINT_PASSAGE_AUTO, false);
	}

	public static boolean estModePointPassageAutomatique() {
		// Any other value, an unset key included, means manual mode.
		return CONFIG_MCE_POINT_PASSAGE_MODE_AUTO.equals(config().get(CONFIG_MCE_POINT_PASSAGE_MODE, CONFIG_MCE_POINT_PASSAGE_MODE_MANUEL));
	}

	public static int getSeuilValidationPointPassage() {
		return config().getInt(CONFIG_MCE_DISTANCE_POINT_PASSAGE_AUTO, CONFIG_MCE_DISTANCE_POINT_PASSAGE_AUTO_DEFAUT);
	}

	public static boolean peutAfficherLocalisationTempsReel() {
		// Needs the map to be enabled. After that, real-time display is on unless it is configured
		// off.
		return isCartoEnable() && getBooleanConfig(CONFIG_AFFICHER_LOCALISATION_TEMPS_REEL, true);
	}

	/* ---------------------------------------------------------------- entretien */

	/**
	 * @return les activités d'entretien de la configuration : "activites" liste les codes, et
	 *         "code.libelle" / "code.activiteAnnexe" donnent le libellé et l'activité annexe.
	 */
	public static List<ActiviteEntretien> parseActivites() {
		List<ActiviteEntretien> activites = new ArrayList<ActiviteEntretien>();
		// Order follows the configured list.
		for (String code : config().getListe(LISTE_CODE_ACTIVITES_ENTRETIEN)) {
			ActiviteEntretien activite = activite(code);
			// The annex activity is built from its code alone and never gets an annex of its own.
			String annexe = config().get(code + "." + SUFFIXE_ACTIVITE_ANNEXE, null);
			if (!GLS.estVide(annexe)) {
				activite.setActiviteAnnexe(activite(annexe));
			}
			activites.add(activite);
		}
		return activites;
	}

	private static ActiviteEntretien activite(String code) {
		ActiviteEntretien activite = new ActiviteEntretien();
		activite.setCode(code);
		// A code with no configured label uses the code itself as its label.
		activite.setLibelle(config().get(code + "." + SUFFIXE_LIBELLE_ACTIVITE, code));
		return activite;
	}

	public static boolean estActiviteEntretienAuto(ActiviteEntretien activite) {
		// A null activity is never automatic.
		return activite != null && config().getListe(ACTION_MCE_ACTIVITES_ENTRETIEN_AUTO).contains(activite.getCode());
	}

	/* ---------------------------------------------------------------- évènements */

	/**
	 * @return l'écran de saisie d'un évènement ; hors d'un écran, il s'ouvre dans une nouvelle
	 *         tâche.
	 */
	public static Intent getIntentCreationEvenement(Context context, boolean nouvelleTache) {
		Intent intent = new Intent(context, CreerEvenementActivity.class);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (nouvelleTache || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Ouvre la saisie d'un évènement de cette nature (sans code, la nature est choisie d'abord).
	 */
	public static void ajouterEvenement(Context context, Evenement evenement, Nature nature, Position captureGps, boolean extraBloque,
			boolean positionnementDeporte) {
		Intent intent = getIntentCreationEvenement(context, false);
		intent.putExtra("nature", nature);
		intent.putExtra("captureGps", captureGps);
		intent.putExtra(ActionEnCoursModificationEvenement.EXTRA_BLOQUE, extraBloque);
		intent.putExtra(CreerEvenementActivity.EXTRA_POSITIONNEMENT_DEPORTE, positionnementDeporte);
		context.startActivity(intent);
	}

	/**
	 * Ouvre la saisie d'un nouvel évènement, de nature à choisir, à la localisation de celui donné.
	 */
	public static void ajouterEvenement(Context context, Evenement evenement, Position captureGps, boolean extraBloque) {
		// A blank nature with an empty location field; the given event's values are loaded into it
		// when present. evenement must not be null.
		Nature nature = new Nature();
		nature.setLocalisation(new ChampLocalisation());
		if (evenement.getValeurNature() != null) {
			nature.chargerValeurs(evenement.getValeurNature());
		}
		ajouterEvenement(context, evenement, nature, captureGps, extraBloque, false);
	}

	/**
	 * @return un évènement de l'appareil pour les valeurs saisies dans la nature.
	 */
	public static Evenement nouvelEvenement(Nature nature, int codeModuleMetier) {
		Evenement evenement = new Evenement(nature.getValeurNature());
		// Situation and reference ids share the same value: vehicle code, "-", then the
		// millisecond clock. With no vehicle the id starts with the dash.
		String id = (identification().getVehicule() != null ? identification().getVehicule().getCode() : "") + "-" + System.currentTimeMillis();
		evenement.setIdSituation(id);
		evenement.setIdReference(id);
		evenement.setDateCreation(System.currentTimeMillis());
		evenement.setCodeModuleMetier(codeModuleMetier);
		// Each identity part is optional; a missing part leaves its field unset.
		if (identification().getUtilisateur() != null) {
			evenement.setCodeUtilisateur(identification().getUtilisateur().getLogin());
			evenement.setIdCreateur(identification().getUtilisateur().getId());
		}
		if (identification().getDelegation() != null) {
			evenement.setDelegation(identification().getDelegation().getNom());
		}
		if (identification().getCentre() != null) {
			evenement.setCentre(identification().getCentre().getNom());
		}
		return evenement;
	}

	/**
	 * Localise la nature à la position : point de la localisation, et route, PR et commune quand
	 * la carto les trouve.
	 */
	public static void localiser(Nature nature, Position position) {
		ValeurChampLocalisation valeur = nature.getLocalisation().getValeurChamp();
		// A one-point location: the X and Y arrays each hold the single position.
		valeur.setPositionDebut(position);
		valeur.setX(new float[] { position.getX() });
		valeur.setY(new float[] { position.getY() });
		valeur.setLocalisationParGps(true);
		// The road reference is searched only when the map is enabled. With no result, only the
		// point is set.
		RetourLocalisationPr pr = isCartoEnable() ? MetierLocalisation.getPrAtClic(position, VOIE_DEFAUT, MetierLocalisation.getDistanceMaxRecherche(nature.getLocalisation())) : null;
		if (pr != null) {
			valeur.setCommune(pr.commune);
			valeur.setAxe(pr.axe);
			valeur.setDeptDebut(pr.departementpr);
			valeur.setPrDebut(GLS.getInt(pr.pr));
			valeur.setAbsPrDebut(GLS.getInt(pr.abscissepr));
		}
	}

	/**
	 * Clôt l'évènement : nouvelle version inactive, envoyée avec la prochaine synchronisation.
	 */
	public static void terminerEvenement(Evenement evenement) {
		// State first, then version, then save, so the saved version carries the closure.
		evenement.setEtat(ETAT_INACTIF);
		evenement.setNumVersion(evenement.getNumVersion() + 1);
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
		// Closing the current intervention's event also clears the intervention and its step
		// dates.
		if (estInterventionEnCours(evenement)) {
			razIntervention();
		}
	}

	public static String getLibelleLocalisation(Evenement evenement) {
		ValeurChampLocalisation l = evenement.getValeurNature() != null ? evenement.getValeurNature().getLocalisation() : null;
		if (l == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(GLS.getString(l.getAxe()));
		// -1 means no PR, and only then is "PR n+abs" left out. Example: "A1 PR 12+350 - Ville".
		if (l.getPrDebut() != -1) {
			sb.append(" PR ").append(l.getPrDebut()).append('+').append(l.getAbsPrDebut());
		}
		if (!GLS.estVide(l.getCommune())) {
			sb.append(" - ").append(l.getCommune());
		}
		// trim removes the leading space left when the axis is empty.
		return sb.toString().trim();
	}

	/**
	 * @return vrai si l'on peut saisir : à l'arrêt, ou si la saisie en roulant est permise ; sinon
	 *         un message le dit.
	 */
	public static boolean dialogPeutCreerDesEvenementsEnRoulant() {
		Position position = LocalisationTempsReel.getInstance().getDernierePosition();
		// Entry is allowed when entry in motion is permitted, when no position is known yet, or at
		// or below the minimum speed.
		if (getBooleanConfig(CONFIG_AUTORISER_SAISIE_EN_ROULANT, false) || position == null || position.getVitesse() <= VITESSE_MIN_SAISIE) {
			return true;
		}
		afficherDialog(new AlertDialog.Builder(getPrismContext()).setMessage(R.string.saisieenroulant).setPositiveButton(R.string.ok, null));
		return false;
	}

	/** @return vrai si le véhicule est dans une zone d'ombre signalée. */
	public static boolean estDansZoneOmbre() {
		PrismAndroidActivity activite = PrismAndroidActivity.getInstance();
		ZoneSensibleAProximite zone = activite != null && activite.getMiseAJourLocalisationTempsReel() != null
				? activite.getMiseAJourLocalisationTempsReel().getZoneSensibleAProximite() : null;
		// False when there is no main screen, when shadow-zone handling is off, or when there is
		// no nearby zone.
		return estGestionZoneOmbre() && zone != null && zone.estDedans();
	}

	/* ---------------------------------------------------------------- captures GPS */

	/**
	 * Garde la position ; au-delà du maximum configuré, la plus ancienne est oubliée.
	 */
	public static boolean ajouterCaptureGPS(Position position) {
		// Newest last. If the configured maximum has dropped, several of the oldest go at once,
		// and a maximum of 0 keeps nothing, not even the new position.
		capturesGPS.add(position);
		while (capturesGPS.size() > config().getInt(CONFIG_MAX_CAPTURE_SAISIE_GPS, MAX_CAPTURE_SAISIE_GPS_DEFAUT)) {
			capturesGPS.remove(0);
		}
		// Always true.
		return true;
	}

	public static boolean aPositionsGPSCapturees() {
		return !capturesGPS.isEmpty();
	}

	/**
	 * Propose les positions capturées (ou la position actuelle) ; la position choisie est passée à
	 * l'action de l'écran, puis oubliée.
	 */
	public static <A extends Activity & ActionEnCours> void afficherChoixCaptureGPS(final A activite, final View vue) {
		// A snapshot: the dialog indexes this copy, so captures added while it is open do not
		// shift the choices.
		final List<Position> captures = new ArrayList<Position>(capturesGPS);
		// One extra slot for the current position, always the last one.
		String[] choix = new String[captures.size() + 1];
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.FRANCE);
		for (int i = 0; i < captures.size(); i++) {
			choix[i] = getString(R.string.captureGPS) + " " + format.format(new Date(captures.get(i).getDate()));
		}
		choix[captures.size()] = getString(R.string.positionactuelle);
		afficherDialog(new AlertDialog.Builder(activite).setItems(choix, (dialog, i) -> {
			if (i < captures.size()) {
				// remove(Object) matches with equals. The chosen capture is dropped before the
				// form opens, so it is offered only once.
				capturesGPS.remove(captures.get(i));
				ActionUtils.lancer(activite, activite, -1, captures.get(i), vue, "Ouverture de la fiche de saisie", Toast.LENGTH_LONG, 200);
			} else {
				ActionUtils.creationEvenement(activite, activite, vue);
			}
		}));
	}

	/* ---------------------------------------------------------------- interventions */

	public static Map<String, String> getParametresActionInterventions() {
		// The live map, not a copy, so changes made by callers affect the current intervention.
		return parametresActionInterventions;
	}

	public static void miseAJourParametresInterventionAgents(String code, String date) {
		parametresActionInterventions.put(code, date);
	}

	/** Oublie l'intervention en cours et ses dates. */
	public static void razIntervention() {
		// Dates and the current event are cleared together; the event itself is not saved.
		parametresActionInterventions.clear();
		interventionEnCours = null;
	}

	/**
	 * Forgets one step date only; the current event keeps what was already written.
	 */
	public static void razIntervention(String code) {
		parametresActionInterventions.remove(code);
	}

	/**
	 * Part sur l'intervention de l'évènement : passage au module intervention (la patrouille
	 * reprendra ensuite) et date de déclenchement.
	 */
	public static void departSurIntervention(Evenement evenement, boolean changerModule) {
		// Set first, because the last step writes into this event.
		interventionEnCours = evenement;
		long maintenant = System.currentTimeMillis();
		ModuleMetier intervention = MetierCommun.getModuleMetierIntervention(identification().getModulesMetier());
		// Switches module only when asked, when an intervention module exists, and when not
		// already in it.
		if (changerModule && intervention != null && !estModuleMetier(CODE_MM_INTERVENTION)) {
			identification().departIntervention(intervention);
		}
		identification().getActionsInterventions().put(ACTION_INTERVENTION_DECLENCHEMENT, maintenant);
		// The same instant goes to three places: the identification's action times, the step dates
		// kept here, and the event.
		miseAJourParametresInterventionAgents(ACTION_INTERVENTION_DECLENCHEMENT, GLSDate.toDate(GLSDate.toDate(maintenant)));
		modifierEvenementInterventionEnCours(ACTION_INTERVENTION_DECLENCHEMENT, maintenant, null, false);
	}

	/**
	 * L'évènement créé en intervention devient l'intervention en cours et reçoit ses dates.
	 */
	public static void miseAJourEvenementInterventionEnCours(Evenement evenement) {
		// The dates are written before the save, so the saved version carries them.
		ecrireDatesIntervention(evenement);
		sauvegarderNouvelleVersion(evenement);
	}

	/** L'évènement devient l'intervention en cours et reçoit ses dates, sans être enregistré. */
	public static void ecrireDatesIntervention(Evenement evenement) {
		interventionEnCours = evenement;
		// Copies every step date recorded so far, including dates from before this event became
		// current.
		for (Map.Entry<String, String> date : parametresActionInterventions.entrySet()) {
			ecrireValeur(evenement, date.getKey(), date.getValue());
		}
	}

	/**
	 * La fiche a enregistré l'évènement : s'il est l'intervention en cours, c'est cette version
	 * qui la suit.
	 */
	public static void evenementEnregistre(Evenement evenement) {
		// Matched by reference id, so a reloaded copy of the same event replaces the one held
		// here.
		if (estInterventionEnCours(evenement)) {
			interventionEnCours = evenement;
		}
	}

	private static boolean estInterventionEnCours(Evenement evenement) {
		// Compared by reference id, not by object identity.
		return interventionEnCours != null && GLS.egal(interventionEnCours.getIdReference(), evenement.getIdReference());
	}

	/**
	 * Écrit une date d'action (ou la valeur donnée) dans l'évènement de l'intervention en cours, et
	 * le clôt si demandé.
	 */
	public static void modifierEvenementInterventionEnCours(String code, long date, Object valeur, boolean terminer) {
		// With no current intervention, nothing is written or saved.
		if (interventionEnCours == null) {
			return;
		}
		// A given value wins over the date.
		ecrireValeur(interventionEnCours, code, valeur != null ? valeur.toString() : GLSDate.toDate(GLSDate.toDate(date)));
		if (terminer) {
			// terminerEvenement also clears the intervention, because this event is the current
			// one.
			terminerEvenement(interventionEnCours);
		} else {
			sauvegarderNouvelleVersion(interventionEnCours);
		}
	}

	private static void ecrireValeur(Evenement evenement, String nomChamp, String texte) {
		// The event must have a nature value, or this throws.
		List<ValeurChamp> valeurs = evenement.getValeurNature().getValeurs();
		ValeurChampCollectionChoixUnique valeur = null;
		for (ValeurChamp v : valeurs) {
			// If several values match, the last one is the one updated.
			if (nomChamp.equals(v.getNomChamp()) && v instanceof ValeurChampCollectionChoixUnique) {
				valeur = (ValeurChampCollectionChoixUnique) v;
			}
		}
		// A missing field is appended, so writing the same code twice updates it instead of adding
		// a duplicate.
		if (valeur == null) {
			valeur = new ValeurChampCollectionChoixUnique();
			valeur.setNomChamp(nomChamp);
			valeurs.add(valeur);
		}
		valeur.setValeur(texte);
	}

	private static void sauvegarderNouvelleVersion(Evenement evenement) {
		// Every change is a new version, one higher than the last.
		evenement.setNumVersion(evenement.getNumVersion() + 1);
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
	}

	/* ---------------------------------------------------------------- astreintes */

	public static List<Astreinte> getAstreintes() {
		return identification().getAstreintes();
	}

	/** @return les astreintes de la délégation et du centre identifiés (ou sans délégation/centre). */
	public static List<Astreinte> filtrerAstreintesParDelegationCentre(List<Astreinte> astreintes) {
		String delegation = identification().getDelegation() != null ? identification().getDelegation().getNom() : null;
		String centre = identification().getCentre() != null ? identification().getCentre().getNom() : null;
		List<Astreinte> filtre = new ArrayList<Astreinte>();
		for (Astreinte a : astreintes) {
			// An empty value on either side acts as a wildcard. An astreinte with no delegation
			// matches every user, and a user with no delegation keeps every astreinte; the centre
			// works the same way.
			if ((GLS.estVide(a.getDelegation()) || delegation == null || a.getDelegation().equals(delegation))
					&& (GLS.estVide(a.getCentre()) || centre == null || a.getCentre().equals(centre))) {
				filtre.add(a);
			}
		}
		return filtre;
	}

	/** @return les astreintes en cours maintenant. */
	public static List<Astreinte> filtrerAstreintesParDate(List<Astreinte> astreintes) {
		Date maintenant = new Date();
		List<Astreinte> filtre = new ArrayList<Astreinte>();
		for (Astreinte a : astreintes) {
			// Start inclusive, end exclusive, and a missing date leaves that side open. Example:
			// 8:00 to 18:00 includes 8:00 sharp but not 18:00.
			if ((a.getDateDebut() == null || !a.getDateDebut().after(maintenant)) && (a.getDateFin() == null || a.getDateFin().after(maintenant))) {
				filtre.add(a);
			}
		}
		return filtre;
	}

	/* ---------------------------------------------------------------- localisation et zones */

	/** @return vrai quand la localisation de l'appareil est coupée. */
	public static boolean isLocationPowerSaveModeInactive() {
		LocationManager lm = (LocationManager) PrismApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
		// True when location is off. isLocationEnabled exists from API 28.
		return !lm.isLocationEnabled();
	}

	/** Reprend le suivi arrêté automatiquement quand la localisation revient. */
	public static void testGpsReactive(LocalisationService.LocalisationBinder service) {
		// The flag makes the restart happen once per cut. Repeated calls do nothing until
		// arretAutomatique runs again.
		if (arretAutomatiqueEnCours) {
			arretAutomatiqueEnCours = false;
			service.initialiseService();
			service.ajoutCommentaire("Reprise du suivi : localisation réactivée");
		}
	}

	/** Arrête le suivi tant que la localisation est coupée. */
	public static void arretAutomatique(LocalisationService.LocalisationBinder service) {
		// Runs once per cut: the last position is cleared a single time however often this is
		// called.
		if (!arretAutomatiqueEnCours) {
			arretAutomatiqueEnCours = true;
			service.razDernierePosition();
			service.ajoutCommentaire("Arrêt automatique du suivi : localisation désactivée");
		}
	}

	public static boolean estEnArretVolontaire() {
		return LocalisationService.estEnArretVolontaire();
	}

	private static List<ZoneSensible> getZonesSensibles(int type, String axe) {
		List<ZoneSensible> zones = new ArrayList<ZoneSensible>();
		for (ZoneSensible z : identification().getMapZonesSensibles().values()) {
			// A null axe keeps zones of every axis.
			if (z.getType() == type && (axe == null || axe.equals(z.getAxe()))) {
				zones.add(z);
			}
		}
		return zones;
	}

	/** @return les points de passage (zones sensibles de type 5) du circuit. */
	public static List<ZoneSensible> getPointsPassageTournee() {
		return getZonesSensibles(CODE_POINT_PASSAGE, null);
	}

	/** @return les points particuliers (zones sensibles de type 11) de l'axe. */
	public static List<ZoneSensible> getPointsParticuliers(String axe) {
		return getZonesSensibles(CODE_POINT_PARTICULIER, axe);
	}

	/**
	 * @return la zone non encore validée dont un point est le plus proche de la position, s'il est
	 *         à moins du seuil (m).
	 */
	public static ZoneSensibleAvecDistance getZonesSensiblesProches(Position position, List<ZoneSensible> zones, List<ZoneSensible> validees,
			int seuil) {
		ZoneSensibleAvecDistance proche = null;
		float[] distance = new float[1];
		for (ZoneSensible z : zones) {
			// Already validated zones and zones without points are skipped.
			if (validees.contains(z) || z.getX() == null || z.getX().length == 0) {
				continue;
			}
			// Every point of a zone is tried, so a zone counts by its closest point.
			for (int i = 0; i < z.getX().length; i++) {
				Location.distanceBetween(position.getY(), position.getX(), z.getY()[i], z.getX()[i], distance);
				// Keeps the closest point overall, and on a tie the first one found stays.
				// Example: threshold 50, points at 30 m and 20 m gives the 20 m point.
				if (distance[0] <= seuil && (proche == null || distance[0] < proche.distanceDebut)) {
					// Both distances are truncated to whole metres, e.g. 19.8 m becomes 19.
					proche = new ZoneSensibleAvecDistance(z, true, (int) distance[0], (int) distance[0]);
				}
			}
		}
		return proche;
	}

	/** @return la couleur d'affichage de la zone (nom de couleur de la configuration). */
	public static int getCouleur(ZoneSensible zone) {
		String couleur = zone.getCouleur();
		if (COULEUR_ROUGE.equals(couleur)) {
			return Color.RED;
		} else if (COULEUR_ORANGE.equals(couleur)) {
			// Custom shades for orange and green. Unknown or null names give grey.
			return Color.rgb(255, 140, 0);
		} else if (COULEUR_BLEUE.equals(couleur)) {
			return Color.BLUE;
		} else if (COULEUR_VERTE.equals(couleur)) {
			return Color.rgb(0, 150, 0);
		}
		return Color.GRAY;
	}

	public static String getCommentairePointPassage(ZoneSensible zone, String pseudo) {
		// Without a pseudo, only the description.
		return zone.getDescription() + (GLS.estVide(pseudo) ? "" : " - " + pseudo);
	}

	public static String getLibelleBarreau(BarreauVH barreau) {
		// Fallback label, e.g. "A1 PR3-PR7".
		return !GLS.estVide(barreau.getLibelle()) ? barreau.getLibelle()
				: barreau.getAxe() + " PR" + barreau.getPrDebut() + "-PR" + barreau.getPrFin();
	}

	/* ---------------------------------------------------------------- saisie de la localisation */

	/**
	 * @return la voie par défaut propre au centre, au module métier ou au profil (selon
	 *         "voie.affectation.type"), sinon la voie donnée.
	 */
	public static String getAffectationVoieDefaut(String voie) {
		String type = config().get(CONFIG_VOIE_AFFECTATION_TYPE, null);
		String cle = null;
		// If the type is unset, or the identity part it names is missing, the given voie is
		// returned.
		if (CONFIG_VOIE_AFFECTATION_TYPE_CENTRE.equals(type) && identification().getCentre() != null) {
			cle = identification().getCentre().getNom();
		} else if (CONFIG_VOIE_AFFECTATION_TYPE_MODULE_METIER.equals(type) && identification().getModuleMetier() != null) {
			cle = identification().getModuleMetier().getNom();
		} else if (CONFIG_VOIE_AFFECTATION_TYPE_PROFIL.equals(type) && identification().getProfil() != null) {
			cle = identification().getProfil().getName();
		}
		// The key is the affectation constant, a dot, then the centre, module or profile name. If
		// that key is missing, the given voie is used.
		return cle == null ? voie : config().get(CONFIG_VOIE_AFFECTATION + "." + cle, voie);
	}

	/**
	 * @return les sens de l'axe (positif, négatif, double sens) quand la gestion des directions
	 *         est active.
	 */
	public static Direction getDirection(ValeurChampLocalisation localisation) {
		// Null when directions are off or the axis is empty.
		if (!getBooleanConfig(CONFIG_GESTION_DIRECTIONS, false) || GLS.estVide(localisation.getAxe())) {
			return null;
		}
		Direction direction = new Direction();
		direction.setLibelle(localisation.getAxe());
		List<ValeurSens> sens = new ArrayList<ValeurSens>();
		// Always the same three senses, in this order.
		sens.add(new ValeurSens(LIBELLE_SENS_POSITIF, SENS_POSITIF));
		sens.add(new ValeurSens(LIBELLE_SENS_NEGATIF, SENS_NEGATIF));
		sens.add(new ValeurSens(LIBELLE_DOUBLE_SENS, DOUBLE_SENS));
		direction.setListeSens(sens);
		return direction;
	}

	/** Trafic et catégorie de la route, lus dans la configuration ("trafic.axe", "categorie.axe"). */
	public static void remplirCaracteristiques(ValeurChampLocalisation localisation) {
		// Missing keys give empty strings.
		localisation.setTrafic(config().get(PARAMETRE_LOCALISATION_TRAFIC + "." + localisation.getAxe(), ""));
		localisation.setCategorie(config().get(PARAMETRE_LOCALISATION_CATEGORIE + "." + localisation.getAxe(), ""));
	}

	/**
	 * @return vrai si le point de début d'une localisation linéaire est à plus de 10 m du début de
	 *         son tracé.
	 */
	public static boolean estErreurDistanceLocalisationPointDebutLineaire(ChampLocalisation champ) {
		// Only linear locations with a start point and at least one traced point are checked.
		if (!PARAMETRE_LOCALISATION_TYPE_LINEAIRE.equals(champ.getType()) || champ.getPositionDebut() == null || champ.getX() == null
				|| champ.getX().length == 0) {
			return false;
		}
		float[] distance = new float[1];
		// Compares the start point with the first traced point.
		Location.distanceBetween(champ.getPositionDebut().getY(), champ.getPositionDebut().getX(), champ.getY()[0], champ.getX()[0], distance);
		return distance[0] > DISTANCE_ERREUR_DISTANCE_POINT_LINEAIRE;
	}

	public static List<String> getValeurs(ChampMultiCheckBox champ) {
		return champ.getValeurs();
	}

	/** @return les noms des tunnels de la configuration ("tunnels"). */
	public static List<String> getTunnels() {
		return config().getListe(CONFIG_TUNNELS);
	}

	/**
	 * @return les tunnels : "tunnels.T" liste les tubes du tunnel T, "tunnels.T.tube" les zones
	 *         sensibles qui sont ses points particuliers.
	 */
	public static List<Tunnel> getTunnelsPourListe() {
		List<Tunnel> tunnels = new ArrayList<Tunnel>();
		for (String nom : getTunnels()) {
			Tunnel tunnel = new Tunnel();
			tunnel.setLibelle(nom);
			// Tubes are listed under "tunnels.<name>", and their points under
			// "tunnels.<name>.<tube>".
			for (String nomTube : config().getListe(CONFIG_TUNNELS + "." + nom)) {
				Tube tube = new Tube();
				tube.setLibelle(nomTube);
				for (String id : config().getListe(CONFIG_TUNNELS + "." + nom + "." + nomTube)) {
					// Ids missing from the zone map are skipped. Ids that are found must be
					// numeric, or parseInt throws.
					ZoneSensible zone = identification().getMapZonesSensibles().get(id);
					if (zone != null) {
						PointParticulier point = new PointParticulier();
						point.setId(Integer.parseInt(id));
						point.setLibelle(zone.getDescription());
						point.setAxe(zone.getAxe());
						tube.getPp().add(point);
					}
				}
				tunnel.getTubes().add(tube);
			}
			tunnels.add(tunnel);
		}
		return tunnels;
	}

	/* ---------------------------------------------------------------- carte */

	public static boolean isCartoEnable() {
		return getBooleanConfig("mce.carto", true);
	}

	/** @return vrai si la carto vectorielle est au format SpatiaLite (ancien format). */
	public static boolean estAncienneCarto() {
		return getBooleanConfig(CONFIG_LOCALISATION_SPATIALITE, false);
	}

	/** @return vrai si la carto de l'ancien format est demandée et que son fichier manque. */
	public static boolean estErreurCartoSpatialLite() {
		// The file name ends in "_v" and the version, "_v1" by default.
		return estAncienneCarto() && !MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + getCartoVectorielleVersion()).exists();
	}

	public static String getVersionCartoVectorielleMin() {
		return config().get(CONFIG_MIN_VERSION_CARTO_VECTORIELLE_EMBARQUE, "1");
	}

	public static String getVersionCartoFondMin() {
		return config().get(CONFIG_MIN_VERSION_CARTO_FOND_EMBARQUE, "1");
	}

	/** @return la version de la carto vectorielle que l'appareil utilise : celle qu'exige le serveur. */
	public static String getCartoVectorielleVersion() {
		// Always the same value as the minimum version.
		return getVersionCartoVectorielleMin();
	}

	public static String getSQLSchemaRoutierVersion() {
		return config().get(CONFIG_MIN_VERSION_SQL_SCHEMA_ROUTIER, "1");
	}

	public static boolean isSQLBassinOrageEnable() {
		return getBooleanConfig(CONFIG_BASSIN_ORAGE_SQLITE, false);
	}

	/** @return le répertoire de stockage de l'application, sans "/" final. */
	public static String getCheminStockageSystem() {
		String chemin = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage();
		// Only one trailing slash is removed.
		return chemin.endsWith("/") ? chemin.substring(0, chemin.length() - 1) : chemin;
	}

	public static int getZoneUTM() {
		return config().getZoneUtm();
	}

	/** @return le code EPSG de la projection UTM nord de la zone configurée (32630 par défaut). */
	public static int getEpsg() {
		// UTM north codes are 32600 plus the zone, e.g. zone 31 gives 32631.
		return 32600 + getZoneUTM();
	}

	public static List getAxesFiltres(List axes) {
		List<String> filtre = config().getListe(CONFIG_MCE_RECHERCHE + ".axes");
		if (!filtre.isEmpty()) {
			// Changes the given list in place and returns it. An empty filter keeps every axis.
			axes.retainAll(filtre);
		}
		return axes;
	}

	public static int getZoomLevel() {
		return config().getInt(CONFIG_MCE_ZOOM_LEVEL, CONFIG_MCE_ZOOM_LEVEL_DEFAUT);
	}

	public static int getZoomLevelMin() {
		return config().getInt(CONFIG_MCE_ZOOM_LEVEL_MIN, CONFIG_MCE_ZOOM_LEVEL_MIN_DEFAUT);
	}

	public static int getZoomLevelMax() {
		return config().getInt(CONFIG_MCE_ZOOM_LEVEL_MAX, CONFIG_MCE_ZOOM_LEVEL_MAX_DEFAUT);
	}

	public static int getZoomClass2Level() {
		return config().getInt(CONFIG_MCE_ZOOM_CLASS2_LEVEL, CONFIG_MCE_ZOOM_CLASS2_LEVEL_DEFAUT);
	}

	public static int getZoomEvtsLevel() {
		return config().getInt(CONFIG_MCE_ZOOM_EVTS_LEVEL, CONFIG_MCE_ZOOM_EVTS_LEVEL_DEFAUT);
	}

	public static int getZoomPrLevel() {
		return config().getInt(CONFIG_MCE_ZOOM_PR_LEVEL, CONFIG_MCE_ZOOM_PR_LEVEL_DEFAUT);
	}

	public static int getZoomPloLevel() {
		return config().getInt(CONFIG_MCE_ZOOM_PLO_LEVEL, CONFIG_MCE_ZOOM_PLO_LEVEL_DEFAUT);
	}

	public static boolean estServerWMSAvailable() {
		return getBooleanConfig(CONFIG_SERVER_WMS_AVAILABLE, false);
	}

	public static boolean estServerWMSBase() {
		return getBooleanConfig(CONFIG_SERVER_WMS_BASE, false);
	}

	public static boolean aSchemaRoutierWMS() {
		return getBooleanConfig(CONFIG_SCHEMA_ROUTIER_WMS_AVALAIBLE, false);
	}

	public static String getServeurWMSPrism() {
		return config().get(CONFIG_SCHEMA_ROUTIER_WMS, "");
	}

	public static String getServeurWMSPrismMap() {
		return config().get(CONFIG_SCHEMA_ROUTIER_WMS_MAP, "");
	}

	public static boolean estFondCartoNiveauGris() {
		return getBooleanConfig(CONFIG_MCE_CARTO_FILTRE_NIVEAU_GRIS, false);
	}

	public static boolean afficheTraceGpsCarto() {
		return getBooleanConfig(CONFIG_AFFICHER_GPS_CARTO_TRACE, CONFIG_AFFICHER_GPS_CARTO_TRACE_DEFAUT);
	}

	public static boolean affichePointPassage() {
		return getBooleanConfig(CONFIG_AFFICHAGE_POINT_PASSAGE_MCE, true);
	}

	public static boolean peutAfficherBarreauxVHCarto() {
		// Road sections are shown only in the VH module, and only when they are enabled in the
		// configuration.
		return config().isBarreauxEnable() && estEnVH();
	}

	public static boolean estActiviteMapModeCreationAstreinte(Activity activite) {
		return activite instanceof PrismMapsActivity && ((PrismMapsActivity) activite).isCreationInterventionAstreinte();
	}

	/** Met l'écran (et l'application) en arrière-plan. */
	public static void passerActiviteInvisible(Activity activite) {
		// true moves the whole task back, whichever activity is at its root.
		activite.moveTaskToBack(true);
	}
}
