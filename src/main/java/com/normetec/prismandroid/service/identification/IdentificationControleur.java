package com.normetec.prismandroid.service.identification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.preference.PreferenceManager;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.synchro.SynchroControleur;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.util.AucunCentre;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.Profil;

/**
 * Qui est identifié sur l'appareil : l'utilisateur et son profil, le véhicule, la délégation et le
 * centre, les modules métier, le module et le circuit choisis, la main courante ouverte, les
 * natures d'évènements, les zones sensibles, les astreintes et la configuration reçue du serveur
 * (réponses pre_init, authentification et init).
 */
public class IdentificationControleur implements ConstantesPrismCommun {

	private Utilisateur utilisateur;
	private Profil profil;
	private Vehicule vehicule;
	private Delegation delegation;
	private Centre centre;
	/**
	 * Never null before authentification or after deconnexion, so callers can iterate it without a
	 * null check.
	 */
	private List<ModuleMetier> modulesMetier = new ArrayList<ModuleMetier>();
	private List<Circuit> circuits = new ArrayList<Circuit>();
	private ModuleMetier moduleMetier;
	/** Module de patrouillage quitté pour une intervention, à reprendre ensuite. */
	private ModuleMetier moduleMetierPatrouille;
	private Circuit circuit;
	private MainCourante mainCourante;
	private List<Nature> natures = new ArrayList<Nature>();
	private List<NatureOuRaccourci> naturesEtRaccourcis = new ArrayList<NatureOuRaccourci>();
	private Map<String, ZoneSensible> mapZonesSensibles = new HashMap<String, ZoneSensible>();
	/**
	 * Kept across init and finMission; only deconnexion clears it, so validations survive a new
	 * activity.
	 */
	private final Map<String, Long> mapZonesSensiblesValidees = new HashMap<String, Long>();
	private final List<ZoneSensible> zonesSensiblesValideesPatrouilles = new ArrayList<ZoneSensible>();
	private List<Astreinte> astreintes = new ArrayList<Astreinte>();
	/**
	 * Null until the first successful init and after deconnexion.
	 */
	private Map<String, String> configurationMap;
	private ActiviteEntretien activiteEnCours;
	/**
	 * Cleared when an intervention ends, when a module change forgets the intervention, and on
	 * deconnexion.
	 */
	private final Map<String, Long> actionsInterventions = new HashMap<String, Long>();
	private boolean saisieParametresPatrouilleChangementModule;
	private String message;

	/**
	 * @return les utilisateurs et véhicules proposés à l'identification, ou null si le serveur ne
	 *         répond pas.
	 */
	public PreInitReponse preInit() {
		PreInitRequete requete = new PreInitRequete();
		requete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
		return new HttpCommunication().chargerPreInit(requete);
	}

	/**
	 * Identifie l'utilisateur dans le véhicule. Sans mot de passe, l'identification vient de Scoop.
	 *
	 * @return vrai si le serveur accepte l'identification ; sinon {@link #getMessage()} dit
	 *         pourquoi.
	 */
	public boolean authentification(String login, String motDePasse, String codeVehicule) {
		AuthentificationRequete requete = new AuthentificationRequete();
		requete.setLogin(login);
		requete.setMotDePasse(motDePasse);
		requete.setCodeVehicule(codeVehicule);
		requete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
		AuthentificationReponse reponse = new HttpCommunication().authentification(requete);
		// A null answer means the server did not respond; the message explains the false return.
		if (reponse == null) {
			message = "Serveur injoignable";
			return false;
		}
		// The server message is kept even on success.
		message = reponse.getMessage();
		if (!reponse.isAuthentifie()) {
			return false;
		}
		utilisateur = reponse.getUtilisateur();
		profil = reponse.getProfil();
		vehicule = reponse.getVehicule();
		delegation = reponse.getDelegation();
		// AucunCentre stands in for a missing centre, so getCentre is not null after a successful
		// authentification.
		centre = reponse.getCentre() != null ? reponse.getCentre() : new AucunCentre();
		modulesMetier = reponse.getModulesMetier();
		circuits = reponse.getCircuits();
		// The first module is chosen by default, and the circuit is reset so init never sends a
		// circuit from an earlier identification.
		moduleMetier = modulesMetier.isEmpty() ? null : modulesMetier.get(0);
		circuit = null;
		return true;
	}

	/**
	 * Ouvre le service (main courante) pour le module métier et le circuit choisis, et reçoit les
	 * natures, les zones sensibles, les astreintes et la configuration.
	 *
	 * @return vrai si le service est ouvert.
	 */
	public boolean init() {
		// Requires a successful authentification first, since utilisateur and vehicule are
		// dereferenced here.
		InitRequete requete = new InitRequete();
		requete.setLogin(utilisateur.getLogin());
		requete.setCodeVehicule(vehicule.getCode());
		// With no module chosen, CODE_MM_TOUS is sent; with no circuit, CODE_AUCUN_CIRCUIT_STRING.
		requete.setCodeModuleMetier(moduleMetier != null ? moduleMetier.getCode() : CODE_MM_TOUS);
		requete.setIdCircuit(circuit != null ? circuit.getId() : CODE_AUCUN_CIRCUIT_STRING);
		requete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
		InitReponse reponse = new HttpCommunication().init(requete);
		// On failure nothing is replaced, so the previous natures, zones and configuration stay in
		// place.
		if (reponse == null || reponse.getMainCourante() == null) {
			message = "Ouverture du service impossible";
			return false;
		}
		mainCourante = reponse.getMainCourante();
		natures = reponse.getNatures();
		// natureForCode searches only natures; getNatures returns the natures followed by the
		// raccourcis.
		naturesEtRaccourcis = new ArrayList<NatureOuRaccourci>(natures);
		naturesEtRaccourcis.addAll(reponse.getRaccourcis());
		// A new map on each init, so zones from a previous service do not linger.
		mapZonesSensibles = new HashMap<String, ZoneSensible>();
		for (ZoneSensible zone : reponse.getZonesSensibles()) {
			mapZonesSensibles.put(zone.getId(), zone);
		}
		astreintes = reponse.getAstreintes();
		configurationMap = reponse.getConfiguration();
		return true;
	}

	/**
	 * @return la réponse du serveur, ou null s'il ne répond pas.
	 */
	public ChangeMdpReponse changerMotDePasse(String ancien, String nouveau) {
		ChangeMdpRequete requete = new ChangeMdpRequete();
		requete.setLogin(utilisateur.getLogin());
		requete.setAncienMotDePasse(ancien);
		requete.setNouveauMotDePasse(nouveau);
		return new HttpCommunication().changeMdp(requete);
	}

	/**
	 * Identification envoyée par Scoop : l'utilisateur est déjà reconnu par la tablette, le service
	 * s'ouvre directement sur le module (de ce code) et le circuit (de cet id) donnés.
	 *
	 * @return vrai si l'utilisateur est identifié et le service ouvert.
	 */
	public boolean ScoopSeConnecter(Utilisateur utilisateurScoop, String motDePasse, List<Utilisateur> accompagnants,
			Vehicule vehiculeScoop, ModuleMetier moduleMetierScoop, Circuit circuitScoop) {
		// authentification resets the module to the first one and the circuit to null, so the
		// matching below must run after it.
		if (utilisateurScoop == null || vehiculeScoop == null
				|| !authentification(utilisateurScoop.getLogin(), motDePasse, vehiculeScoop.getCode())) {
			return false;
		}
		for (ModuleMetier module : modulesMetier) {
			// Modules match on code and circuits on id. With no match, the default from
			// authentification stays; with several matches, the last one wins.
			if (moduleMetierScoop != null && module.getCode() == moduleMetierScoop.getCode()) {
				choisirModuleMetier(module);
			}
		}
		for (Circuit c : circuits) {
			if (circuitScoop != null && c.getId().equals(circuitScoop.getId())) {
				choisirCircuit(c);
			}
		}
		return init();
	}

	public boolean estIdentifie() {
		// Only an open main courante counts as identified; authentification alone is not enough.
		return mainCourante != null;
	}

	public void choisirModuleMetier(ModuleMetier moduleMetier) {
		this.moduleMetier = moduleMetier;
	}

	public void choisirCircuit(Circuit circuit) {
		this.circuit = circuit;
	}

	/**
	 * Ouvre une nouvelle activité (main courante) sur le module et le circuit choisis.
	 */
	public boolean nouvelleActivite() {
		return init();
	}

	/**
	 * Change de module métier ; les indicateurs terminent d'abord la mission, ouvrent ensuite une
	 * nouvelle activité, oublient le circuit et l'intervention en cours.
	 */
	public void changementModuleMetier(ModuleMetier nouveauModule, boolean terminerMission, boolean ouvrirActivite,
			boolean oublierCircuit, boolean oublierIntervention) {
		// Runs before the module changes, so the end of mission comment goes to the current main
		// courante.
		if (terminerMission) {
			finMission();
		}
		choisirModuleMetier(nouveauModule);
		if (oublierCircuit) {
			circuit = null;
		}
		if (oublierIntervention) {
			moduleMetierPatrouille = null;
			actionsInterventions.clear();
		}
		// Runs last, so init uses the new module and the circuit after it may have been forgotten.
		if (ouvrirActivite) {
			nouvelleActivite();
		}
	}

	/**
	 * Passe en intervention en gardant la patrouille en cours pour la reprendre ensuite.
	 */
	public void departIntervention(ModuleMetier moduleIntervention) {
		// A second call before finIntervention replaces the saved module with the current one.
		moduleMetierPatrouille = moduleMetier;
		moduleMetier = moduleIntervention;
		// The comment goes to the main courante that is open at this point.
		ajoutCommentaire("Départ en intervention", false);
	}

	/**
	 * Termine l'intervention et reprend la patrouille laissée en cours.
	 */
	public void finIntervention() {
		ajoutCommentaire("Fin d'intervention", false);
		// Without a saved patrol, the current module is kept.
		if (moduleMetierPatrouille != null) {
			moduleMetier = moduleMetierPatrouille;
		}
		moduleMetierPatrouille = null;
		actionsInterventions.clear();
	}

	public boolean aUnePatrouilleEnCours() {
		return moduleMetierPatrouille != null;
	}

	/**
	 * Termine la mission en cours : la main courante est close côté serveur.
	 */
	public void finMission() {
		// Must come before mainCourante is cleared, otherwise ajoutCommentaire would drop it.
		ajoutCommentaire("Fin de mission", false);
		mainCourante = null;
		moduleMetierPatrouille = null;
	}

	/**
	 * Fin de service : la main courante est close et plus personne n'est identifié.
	 */
	public void finDeService() {
		// Sent with finService true before deconnexion clears the main courante; reversing the
		// order would send nothing.
		ajoutCommentaire("Fin de service", true);
		deconnexion();
	}

	/**
	 * Oublie l'identification sans rien envoyer au serveur.
	 */
	public void deconnexion() {
		// Natures, the zones sensibles map and astreintes are not reset here; the next init
		// replaces them.
		utilisateur = null;
		profil = null;
		vehicule = null;
		delegation = null;
		centre = null;
		modulesMetier = new ArrayList<ModuleMetier>();
		circuits = new ArrayList<Circuit>();
		moduleMetier = null;
		moduleMetierPatrouille = null;
		circuit = null;
		mainCourante = null;
		configurationMap = null;
		activiteEnCours = null;
		actionsInterventions.clear();
		mapZonesSensiblesValidees.clear();
		zonesSensiblesValideesPatrouilles.clear();
	}

	/**
	 * Ajoute un commentaire à la main courante ouverte ; il part au serveur avec la prochaine
	 * synchronisation.
	 */
	public void ajoutCommentaire(String commentaire, boolean finService) {
		// Without an open main courante, the comment is dropped.
		if (mainCourante != null) {
			DonneesSynchro donnees = new DonneesSynchro();
			donnees.setMainCourrante(mainCourante);
			donnees.getCommentaires().add(commentaire);
			donnees.getDatesCommentaires().add(System.currentTimeMillis());
			donnees.setFinService(finService);
			SynchroControleurFactory.getInstance().recevoirPositions(donnees);
		}
	}

	/**
	 * Repart de zéro pour les évènements locaux (changement de délégation ou de centre) : la base
	 * est vidée et le prochain téléchargement reprend tous les évènements du secteur.
	 */
	public void initialiserEvenement() {
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).resetBD();
		// commit writes synchronously, so the reset date is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext()).edit()
				.putLong(SynchroControleur.DATE_DERNIER_RECEPTION_EVENEMENT, -1).commit();
	}

	/**
	 * @return la nature de ce code parmi celles du service, ou null.
	 */
	public Nature natureForCode(String code) {
		// A null code matches nothing and returns null. Raccourcis are not searched.
		for (Nature nature : natures) {
			if (nature.getCode().equals(code)) {
				return nature;
			}
		}
		return null;
	}

	public void miseAJourZoneSensibleValideesPatrouille(ZoneSensible zone) {
		// Null zones are ignored; duplicates are detected with ZoneSensible equality.
		if (zone != null && !zonesSensiblesValideesPatrouilles.contains(zone)) {
			zonesSensiblesValideesPatrouilles.add(zone);
		}
	}

	public void miseAJourZonesSensiblesValidees(Map<String, Long> zonesValidees) {
		// A key that is already present takes the new value.
		mapZonesSensiblesValidees.putAll(zonesValidees);
	}

	public void setProfilPourScoop(int idProfil) {
		// When the id already matches, the existing profil and its other data are kept. Otherwise
		// only the id is set.
		if (profil == null || profil.getId() != idProfil) {
			profil = new Profil();
			profil.setId(idProfil);
		}
	}

	public String getMessage() {
		return message;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public Profil getProfil() {
		return profil;
	}

	public Vehicule getVehicule() {
		return vehicule;
	}

	public Delegation getDelegation() {
		return delegation;
	}

	public Centre getCentre() {
		return centre;
	}

	public List<ModuleMetier> getModulesMetier() {
		return modulesMetier;
	}

	public ModuleMetier getModuleMetier() {
		return moduleMetier;
	}

	public List<Circuit> getCircuits() {
		return circuits;
	}

	public Circuit getCircuit() {
		return circuit;
	}

	public MainCourante getMainCourrante() {
		return mainCourante;
	}

	public List<NatureOuRaccourci> getNatures() {
		return naturesEtRaccourcis;
	}

	public Map<String, ZoneSensible> getMapZonesSensibles() {
		return mapZonesSensibles;
	}

	public Map<String, Long> getMapZonesSensiblesValidees() {
		return mapZonesSensiblesValidees;
	}

	public List<ZoneSensible> getZonesSensiblesValideesPatrouilles() {
		return zonesSensiblesValideesPatrouilles;
	}

	public List<Astreinte> getAstreintes() {
		return astreintes;
	}

	public Map<String, String> getConfigurationMap() {
		return configurationMap;
	}

	public ActiviteEntretien getActiviteEnCours() {
		return activiteEnCours;
	}

	public void setActiviteEnCours(ActiviteEntretien activiteEnCours) {
		this.activiteEnCours = activiteEnCours;
	}

	public Map<String, Long> getActionsInterventions() {
		return actionsInterventions;
	}

	public boolean isSaisieParametresPatrouilleChangementModule() {
		return saisieParametresPatrouilleChangementModule;
	}

	public void setSaisieParametresPatrouilleChangementModule(boolean saisie) {
		this.saisieParametresPatrouilleChangementModule = saisie;
	}
}
