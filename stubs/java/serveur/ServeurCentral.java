package serveur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PrismReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in du serveur central (indisponible ici) : une seule adresse, /AndroidComm. Les POST
 * multipart ("type", "data" : un zip dont l'entrée "fichier" est la requête sérialisée) reçoivent
 * une réponse sérialisée dans un zip ; "envoi" range ce que l'appareil envoie (données de
 * synchronisation, évènements et leurs photos, barreaux VH) dans le dossier de stockage et répond
 * "ok" ; "reception" et "reception barreaux" renvoient ce qui a changé depuis la date donnée. Les
 * GET "type=min_version" et "type=localisation" répondent en texte "cle=valeur$...", et /maj/nom
 * sert les fichiers du dossier des mises à jour (un dossier est servi en zip). Les données de
 * référence viennent de {@link Referentiel}.
 * <p>
 * Lancement : java serveur.ServeurCentral [port] [dossier des données] [dossier de stockage].
 */
public class ServeurCentral implements ConstantesPrismCommun {

	/** Marge sur les dates de téléchargement, pour l'écart d'horloge entre appareil et serveur. */
	private static final long MARGE_HORLOGE = 60 * 1000;

	private final Referentiel referentiel;
	private final File donnees;
	private final File stockage;
	private final HttpServer serveur;
	private final Map<String, MainCourante> mainsCourantes = new HashMap<String, MainCourante>();
	private int numeroMainCourante;
	private LocalisationServeur localisation;

	public ServeurCentral(int port, File donnees, File stockage) throws Exception {
		this.donnees = donnees;
		this.stockage = stockage;
		this.referentiel = new Referentiel(new File(donnees, "serveur"));
		for (String d : new String[] { "evenements", "journaux", "positions", "barreaux", "recus", "motsdepasse" }) {
			new File(stockage, d).mkdirs();
		}
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serveur.createContext("/AndroidComm", this::traiter);
		serveur.createContext("/maj/", this::miseAJour);
		serveur.setExecutor(Executors.newFixedThreadPool(4));
	}

	public void demarrer() {
		serveur.start();
	}

	public void arreter() {
		serveur.stop(0);
	}

	/** @return l'adresse de communication, pour le réglage serveurUrl de l'application. */
	public String getUrl() {
		return "http://127.0.0.1:" + serveur.getAddress().getPort() + "/AndroidComm";
	}

	/** @return l'adresse des mises à jour, pour le réglage urlMaj de l'application. */
	public String getUrlMiseAJour() {
		return "http://127.0.0.1:" + serveur.getAddress().getPort() + "/maj/";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		File donnees = new File(args.length > 1 ? args[1] : "stubs/data");
		File stockage = new File(args.length > 2 ? args[2] : "target/serveur");
		ServeurCentral serveur = new ServeurCentral(port, donnees, stockage);
		serveur.demarrer();
		System.out.println("Serveur central (stand-in) : " + serveur.getUrl() + " ; mises à jour : " + serveur.getUrlMiseAJour());
	}

	/* ---------------------------------------------------------------- HTTP */

	private void traiter(HttpExchange echange) throws IOException {
		try {
			if ("GET".equals(echange.getRequestMethod())) {
				Map<String, String> parametres = parametres(echange.getRequestURI().getRawQuery());
				repondre(echange, texte(parametres).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, byte[]> parties = multipart(echange);
			String type = new String(parties.get("type"), StandardCharsets.UTF_8);
			byte[] reponse;
			if (METHODE_ENVOI_DONNEES_SYNCHRO.equals(type)) {
				recevoir(parties.get("data"));
				reponse = RETOUR_VALEUR_OK.getBytes(StandardCharsets.US_ASCII);
			} else if (METHODE_RECEPTION_EVENEMENTS.equals(type)) {
				reponse = evenements((TelechargementEvenementRequete) requete(parties.get("data")));
			} else if (METHODE_RECEPTION_BARREAUX.equals(type)) {
				reponse = barreaux((TelechargementBarreauRequete) requete(parties.get("data")));
			} else {
				reponse = zip(reponse(type, requete(parties.get("data"))));
			}
			repondre(echange, reponse);
		} catch (Exception e) {
			e.printStackTrace();
			echange.sendResponseHeaders(500, -1);
			echange.close();
		}
	}

	private static void repondre(HttpExchange echange, byte[] corps) throws IOException {
		echange.sendResponseHeaders(200, corps.length == 0 ? -1 : corps.length);
		try (OutputStream out = echange.getResponseBody()) {
			out.write(corps);
		}
	}

	private static Map<String, String> parametres(String requete) {
		Map<String, String> parametres = new HashMap<String, String>();
		for (String p : requete == null ? new String[0] : requete.split("&")) {
			String[] cleValeur = p.split("=", 2);
			parametres.put(cleValeur[0], cleValeur.length > 1 ? URLDecoder.decode(cleValeur[1], StandardCharsets.UTF_8) : "");
		}
		return parametres;
	}

	/** @return les parties d'un corps multipart/form-data, par nom. */
	static Map<String, byte[]> multipart(HttpExchange echange) throws IOException {
		String typeContenu = echange.getRequestHeaders().getFirst("Content-Type");
		String frontiere = typeContenu.substring(typeContenu.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] limite = ("--" + frontiere).getBytes(StandardCharsets.ISO_8859_1);
		byte[] corps = echange.getRequestBody().readAllBytes();
		Map<String, byte[]> parties = new HashMap<String, byte[]>();
		int debut = indexOf(corps, limite, 0);
		while (debut >= 0) {
			int entete = debut + limite.length + 2;
			int finEntete = indexOf(corps, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), entete);
			int suivante = indexOf(corps, limite, entete);
			if (finEntete < 0 || suivante < 0) {
				break;
			}
			String entetes = new String(corps, entete, finEntete - entete, StandardCharsets.ISO_8859_1);
			int nom = entetes.indexOf("name=\"") + 6;
			byte[] contenu = new byte[suivante - 2 - (finEntete + 4)];
			System.arraycopy(corps, finEntete + 4, contenu, 0, contenu.length);
			parties.put(entetes.substring(nom, entetes.indexOf('"', nom)), contenu);
			debut = suivante;
		}
		return parties;
	}

	private static int indexOf(byte[] tableau, byte[] motif, int depuis) {
		for (int i = depuis; i <= tableau.length - motif.length; i++) {
			int j = 0;
			while (j < motif.length && tableau[i + j] == motif[j]) {
				j++;
			}
			if (j == motif.length) {
				return i;
			}
		}
		return -1;
	}

	/* ---------------------------------------------------------------- zips et sérialisation */

	private static Object requete(byte[] zip) throws Exception {
		return lireObjet(entrees(zip).get(NOM_FICHIER_UNIQUE_DANS_ZIP));
	}

	private static Object lireObjet(byte[] octets) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(octets))) {
			return in.readObject();
		}
	}

	private static byte[] serialiser(Object objet) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(objet);
		}
		return out.toByteArray();
	}

	/** @return les entrées d'un zip, par nom, dans l'ordre. */
	static Map<String, byte[]> entrees(byte[] zip) throws IOException {
		Map<String, byte[]> entrees = new java.util.LinkedHashMap<String, byte[]>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				entrees.put(e.getName(), in.readAllBytes());
			}
		}
		return entrees;
	}

	static byte[] zip(Map<String, byte[]> entrees) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> e : entrees.entrySet()) {
				zos.putNextEntry(new ZipEntry(e.getKey()));
				zos.write(e.getValue());
				zos.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static byte[] zip(Object reponse) throws IOException {
		Map<String, byte[]> entrees = new HashMap<String, byte[]>();
		entrees.put(NOM_FICHIER_UNIQUE_DANS_ZIP, serialiser(reponse));
		return zip(entrees);
	}

	/* ---------------------------------------------------------------- méthodes */

	private PrismReponse reponse(String type, Object requete) throws Exception {
		switch (type) {
		case METHODE_PRE_INIT:
			PreInitReponse preInit = new PreInitReponse();
			for (String login : referentiel.utilisateurs.keySet()) {
				preInit.getUtilisateurs().add(referentiel.utilisateur(login));
			}
			preInit.getVehicules().addAll(referentiel.vehicules);
			return preInit;
		case METHODE_AUTHENTIFICATION:
			return authentification((AuthentificationRequete) requete);
		case METHODE_INIT:
			return init((InitRequete) requete);
		case METHODE_CHANGE_MDP:
			return changerMotDePasse((ChangeMdpRequete) requete);
		case METHODE_MAIN_COURANTE:
		case METHODE_MAIN_COURANTE_HTML:
			return journal(((MainCouranteRequete) requete).getMc(), METHODE_MAIN_COURANTE_HTML.equals(type));
		case METHODE_ALERTE:
			AlerteRequete alerte = (AlerteRequete) requete;
			ajouterAuJournal("alertes", System.currentTimeMillis(), alerte.getLogin() + " (" + alerte.getCodeVehicule() + ") : " + alerte.getMessage());
			AlerteReponse reponseAlerte = new AlerteReponse();
			reponseAlerte.setOk(true);
			return reponseAlerte;
		case METHODE_GET_BULLETIN_VH:
			GetBulletinReponse bulletin = new GetBulletinReponse();
			File fichier = new File(stockage, "bulletin-" + ((GetBulletinRequete) requete).getDelegation() + ".txt");
			bulletin.setBulletin(fichier.exists() ? Files.readString(fichier.toPath()) : "");
			return bulletin;
		case METHODE_ENREGISTRE_BULLETIN_VH:
			EnregBulletinRequete enreg = (EnregBulletinRequete) requete;
			Files.writeString(new File(stockage, "bulletin-" + enreg.getDelegation() + ".txt").toPath(), enreg.getBulletin());
			EnregBulletinReponse enregistre = new EnregBulletinReponse();
			enregistre.setOk(true);
			return enregistre;
		case METHODE_GET_RAPPORT_VISTE:
			RapportVisiteReponse rapport = new RapportVisiteReponse();
			rapport.setPdf(Pdf.liste("Rapport de visite", lignesRapport(((RapportVisiteRequete) requete).getListeCodesReleves())));
			return rapport;
		default:
			throw new IllegalArgumentException("Méthode inconnue : " + type);
		}
	}

	private String motDePasse(String login) throws IOException {
		File change = new File(stockage, "motsdepasse/" + login);
		return change.exists() ? Files.readString(change.toPath()) : referentiel.utilisateurs.get(login)[1];
	}

	private AuthentificationReponse authentification(AuthentificationRequete requete) throws IOException {
		AuthentificationReponse reponse = new AuthentificationReponse();
		String[] utilisateur = referentiel.utilisateurs.get(requete.getLogin());
		// sans mot de passe, l'identification vient de la tablette Scoop d'un véhicule qui en a une
		boolean parTablette = "".equals(requete.getMotDePasse())
				&& Referentiel.liste(referentiel.configuration.get(PARAMETRE_SCOOP_VEHICULE)).stream().anyMatch(v -> v.endsWith(":" + requete.getCodeVehicule()));
		if (utilisateur == null || !(parTablette || motDePasse(requete.getLogin()).equals(requete.getMotDePasse()))) {
			reponse.setMessage("Identifiant ou mot de passe incorrect");
			return reponse;
		}
		reponse.setAuthentifie(true);
		reponse.setMessage("Bienvenue " + utilisateur[4] + " " + utilisateur[3]);
		reponse.setUtilisateur(referentiel.utilisateur(requete.getLogin()));
		reponse.setProfil(referentiel.profils.get(reponse.getUtilisateur().getIdProfil()));
		for (com.normetec.prismandroid.model.Vehicule v : referentiel.vehicules) {
			if (v.getCode().equals(requete.getCodeVehicule())) {
				reponse.setVehicule(v);
			}
		}
		reponse.setDelegation(referentiel.delegation(requete.getLogin()));
		reponse.setCentre(referentiel.centre(requete.getLogin()));
		reponse.getModulesMetier().addAll(referentiel.modules);
		reponse.getCircuits().addAll(referentiel.circuits);
		return reponse;
	}

	private synchronized InitReponse init(InitRequete requete) throws IOException {
		MainCourante mc = new MainCourante();
		mc.setId(PREFIXE_MAINCOURANTE + (System.currentTimeMillis() / 1000) + "-" + (++numeroMainCourante));
		mc.setCodeModuleMetier(requete.getCodeModuleMetier());
		mc.setDateDebut(System.currentTimeMillis());
		mainsCourantes.put(mc.getId(), mc);
		ajouterAuJournal(mc.getId(), mc.getDateDebut(), "Début de service : " + requete.getLogin() + " dans " + requete.getCodeVehicule()
				+ (CODE_AUCUN_CIRCUIT_STRING.equals(requete.getIdCircuit()) ? "" : ", circuit " + requete.getIdCircuit()));
		InitReponse reponse = new InitReponse();
		reponse.setMainCourante(mc);
		reponse.getNatures().addAll(referentiel.natures);
		reponse.getRaccourcis().addAll(referentiel.raccourcis);
		reponse.getZonesSensibles().addAll(referentiel.zones);
		for (Astreinte a : referentiel.astreintes) {
			reponse.getAstreintes().add(a);
		}
		reponse.getConfiguration().putAll(referentiel.configuration);
		return reponse;
	}

	private ChangeMdpReponse changerMotDePasse(ChangeMdpRequete requete) throws IOException {
		ChangeMdpReponse reponse = new ChangeMdpReponse();
		if (!motDePasse(requete.getLogin()).equals(requete.getAncienMotDePasse())) {
			reponse.setMessage("Ancien mot de passe incorrect");
		} else if (requete.getNouveauMotDePasse() == null || requete.getNouveauMotDePasse().length() < 4) {
			reponse.setMessage("Le nouveau mot de passe doit avoir au moins 4 caractères");
		} else {
			Files.writeString(new File(stockage, "motsdepasse/" + requete.getLogin()).toPath(), requete.getNouveauMotDePasse());
			reponse.setOk(true);
			reponse.setMessage("Mot de passe changé");
		}
		return reponse;
	}

	/* ---------------------------------------------------------------- main courante */

	private synchronized void ajouterAuJournal(String idMainCourante, long date, String texte) throws IOException {
		Files.writeString(new File(stockage, "journaux/" + idMainCourante + ".txt").toPath(), date + ";" + texte.replace('\n', ' ') + "\n",
				StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	private synchronized MainCouranteReponse journal(MainCourante mc, boolean html) throws IOException {
		MainCouranteReponse reponse = new MainCouranteReponse();
		File fichier = new File(stockage, "journaux/" + mc.getId() + ".txt");
		for (String ligne : fichier.exists() ? Files.readAllLines(fichier.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
			MainCouranteReponse.EntreeDeMainCourante entree = reponse.new EntreeDeMainCourante();
			entree.date = Long.parseLong(ligne.substring(0, ligne.indexOf(';')));
			String valeur = ligne.substring(ligne.indexOf(';') + 1);
			entree.valeur = html ? "<p>" + valeur.replace("&", "&amp;").replace("<", "&lt;") + "</p>" : valeur;
			reponse.getValeurs().add(entree);
		}
		return reponse;
	}

	/* ---------------------------------------------------------------- envoi */

	/**
	 * Range chaque fichier reçu, une seule fois (le même zip peut revenir si la réponse s'est
	 * perdue).
	 */
	private synchronized void recevoir(byte[] zip) throws Exception {
		for (Map.Entry<String, byte[]> entree : entrees(zip).entrySet()) {
			File recu = new File(stockage, "recus/" + entree.getKey());
			if (recu.exists()) {
				continue;
			}
			String nom = entree.getKey();
			if (nom.endsWith(EXTENTION_DONNEES_SYNCHRO)) {
				DonneesSynchro donnees = (DonneesSynchro) lireObjet(entree.getValue());
				String mc = donnees.getMainCourrante().getId();
				for (int i = 0; i < donnees.getCommentaires().size(); i++) {
					ajouterAuJournal(mc, donnees.getDatesCommentaires().get(i), donnees.getCommentaires().get(i));
				}
				StringBuilder positions = new StringBuilder();
				for (Position p : donnees.getPositions()) {
					positions.append(p.getDate()).append(';').append(p.getX()).append(';').append(p.getY()).append(';').append(p.getVitesse()).append('\n');
				}
				Files.writeString(new File(stockage, "positions/" + mc + ".txt").toPath(), positions, java.nio.file.StandardOpenOption.CREATE,
						java.nio.file.StandardOpenOption.APPEND);
			} else if (nom.endsWith(EXTENTION_EVENEMENTS)) {
				Map<String, byte[]> contenu = entrees(entree.getValue());
				Evenement e = (Evenement) lireObjet(contenu.get(NOM_FICHIER_UNIQUE_DANS_ZIP));
				File dossier = new File(stockage, "evenements/" + e.getIdReference());
				dossier.mkdirs();
				Evenement connu = evenement(dossier);
				if (connu == null || connu.getNumVersion() <= e.getNumVersion()) {
					for (Map.Entry<String, byte[]> photo : contenu.entrySet()) {
						Files.write(new File(dossier, photo.getKey()).toPath(), photo.getValue());
					}
				}
			} else if (nom.endsWith(EXTENTION_BARREAU_VH)) {
				BarreauVH b = (BarreauVH) lireObjet(entrees(entree.getValue()).get(NOM_FICHIER_UNIQUE_DANS_ZIP));
				Files.write(new File(stockage, "barreaux/" + b.getTronconID()).toPath(), serialiser(b));
			}
			recu.createNewFile();
		}
	}

	private static Evenement evenement(File dossier) throws Exception {
		File fichier = new File(dossier, NOM_FICHIER_UNIQUE_DANS_ZIP);
		return fichier.exists() ? (Evenement) lireObjet(Files.readAllBytes(fichier.toPath())) : null;
	}

	/* ---------------------------------------------------------------- reception */

	/**
	 * @return les évènements changés depuis la date (tous pour -1), de la délégation et du centre
	 *         demandés, chacun dans un zip avec ses photos ; un corps vide s'il n'y en a aucun.
	 */
	private synchronized byte[] evenements(TelechargementEvenementRequete requete) throws Exception {
		Map<String, byte[]> entrees = new java.util.LinkedHashMap<String, byte[]>();
		File[] dossiers = new File(stockage, "evenements").listFiles();
		for (File dossier : dossiers == null ? new File[0] : dossiers) {
			File fichier = new File(dossier, NOM_FICHIER_UNIQUE_DANS_ZIP);
			Evenement e = evenement(dossier);
			if (e == null || (requete.getDateDernierTelechargement() != -1 && fichier.lastModified() < requete.getDateDernierTelechargement() - MARGE_HORLOGE)
					|| !accepte(requete.getDelegation(), e.getDelegation()) || !accepte(requete.getCentre(), e.getCentre())) {
				continue;
			}
			Map<String, byte[]> contenu = new java.util.LinkedHashMap<String, byte[]>();
			for (File f : dossier.listFiles()) {
				contenu.put(f.getName(), Files.readAllBytes(f.toPath()));
			}
			entrees.put(e.getIdReference() + "." + EXTENTION_EVENEMENTS, zip(contenu));
		}
		return entrees.isEmpty() ? new byte[0] : zip(entrees);
	}

	private static boolean accepte(String filtre, String valeur) {
		return filtre == null || valeur == null || filtre.equals(valeur);
	}

	/**
	 * @return les barreaux du centre (ceux du référentiel, remplacés par ce qu'ont envoyé les
	 *         appareils), sans coordonnées si elles ne sont pas demandées.
	 */
	private synchronized byte[] barreaux(TelechargementBarreauRequete requete) throws Exception {
		Map<String, byte[]> entrees = new java.util.LinkedHashMap<String, byte[]>();
		for (BarreauVH b : referentiel.barreaux.getOrDefault(requete.getCentre(), new ArrayList<BarreauVH>())) {
			File envoye = new File(stockage, "barreaux/" + b.getTronconID());
			if (envoye.exists()) {
				BarreauVH recu = (BarreauVH) lireObjet(Files.readAllBytes(envoye.toPath()));
				recu.setX(b.getX());
				recu.setY(b.getY());
				b = recu;
			}
			if (requete.isSansCoordonnees()) {
				b.setX(null);
				b.setY(null);
			}
			Map<String, byte[]> contenu = new HashMap<String, byte[]>();
			contenu.put(NOM_FICHIER_UNIQUE_DANS_ZIP, serialiser(b));
			entrees.put(b.getTronconID() + "." + EXTENTION_BARREAU_VH, zip(contenu));
		}
		return entrees.isEmpty() ? new byte[0] : zip(entrees);
	}

	/* ---------------------------------------------------------------- GET */

	private String texte(Map<String, String> parametres) throws Exception {
		if (METHODE_MIN_VERSION.equals(parametres.get("type"))) {
			return CONFIG_MIN_VERSION_EMBARQUE + SEP_ELT + referentiel.configuration.getOrDefault(CONFIG_MIN_VERSION_EMBARQUE, "1.0") + SEPARATEUR_REPONSE
					+ CONFIG_MIN_VERSION_EMBARQUE_INITIALISATION + SEP_ELT
					+ referentiel.configuration.getOrDefault(CONFIG_MIN_VERSION_EMBARQUE_INITIALISATION, "1.0");
		}
		if (METHODE_LOCALISATION.equals(parametres.get("type"))) {
			if (localisation == null) {
				localisation = new LocalisationServeur(new File(donnees, "maj/carto_v1"));
			}
			return localisation.localiser(Double.parseDouble(parametres.get(PARAMETRE_X)), Double.parseDouble(parametres.get(PARAMETRE_Y)));
		}
		return PARAMETRE_RETOUR + SEP_ELT + RETOUR_VALEUR_ERREUR;
	}

	private List<String> lignesRapport(List<String> codes) throws Exception {
		List<String> lignes = new ArrayList<String>();
		for (String code : codes) {
			Evenement e = evenement(new File(stockage, "evenements/" + code));
			lignes.add(code + (e == null ? " : inconnu" : " : " + e.getValeurNature().getCode() + ", version " + e.getNumVersion()
					+ (e.isTermine() ? ", clos" : ", en cours")));
		}
		return lignes;
	}

	/* ---------------------------------------------------------------- mises à jour */

	/** Sert un fichier du dossier des mises à jour ; "nom.zip" d'un dossier "nom" est son zip. */
	private void miseAJour(HttpExchange echange) throws IOException {
		String nom = echange.getRequestURI().getPath().substring("/maj/".length());
		File dossierMaj = new File(donnees, "maj");
		File fichier = new File(dossierMaj, nom);
		File dossier = new File(dossierMaj, nom.replaceAll("\\.zip$", ""));
		byte[] corps = null;
		if (fichier.isFile()) {
			corps = Files.readAllBytes(fichier.toPath());
		} else if (nom.endsWith(".zip") && dossier.isDirectory()) {
			Map<String, byte[]> entrees = new java.util.TreeMap<String, byte[]>();
			for (File f : dossier.listFiles()) {
				entrees.put(f.getName(), Files.readAllBytes(f.toPath()));
			}
			corps = zip(entrees);
		}
		if (corps == null || nom.contains("..")) {
			echange.sendResponseHeaders(404, -1);
			echange.close();
			return;
		}
		repondre(echange, corps);
	}
}
