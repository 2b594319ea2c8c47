/*
 * Loads reference data from the semicolon-separated CSV files of a folder into in-memory maps and
 * lists, all in the constructor, and any file that does not exist simply yields no rows. The order
 * of loading matters: astreintes look up their user through utilisateur(), so users must be loaded
 * first, and raccourcis look up natures that were built just before them. Rows that share a
 * circuit or nature code are merged into one object, and each row adds a tronçon or a champ to it.
 * Users are kept as raw string arrays and are turned into objects on demand by utilisateur,
 * delegation and centre.
 */
package serveur;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Profil;

import gls.csv.lecteur.CSVLecteur;

/**
 * Stand-in du serveur central : ses données de référence, lues dans les fichiers CSV (";") d'un
 * dossier, avec une ligne d'en-tête chacun. utilisateurs.csv (login;motDePasse;id;nom;prenom;
 * profil;telephone;delegation;centre), profils.csv (id;nom;droits séparés par ","), vehicules.csv
 * (code;immatriculation;description), modules.csv (code;nom;libelle), circuits.csv (circuit;nom;
 * troncon;description;axe;prDebut;absDebut;prFin;absFin;coordonnees "lon lat,lon lat"),
 * natures.csv (nature;libelle;champ;type : description, localisation, images, cases ou liste;
 * libelleChamp;obligatoire;valeurs séparées par ","), raccourcis.csv (nature;indexDescription;
 * libelle), zones.csv (id;type;description;couleur;axe;coordonnees), astreintes.csv (login;type;
 * debut;fin;delegation;centre, dates "yyyy-MM-dd HH:mm"), barreaux.csv (centre;troncon;libelle;
 * axe;prDebut;prFin;cch;coordonnees) et configuration.csv (cle;valeur). Les images des natures
 * sont dans images/&lt;code&gt;.png.
 */
public class Referentiel {

	final Map<String, String[]> utilisateurs = new LinkedHashMap<String, String[]>();
	final Map<Integer, Profil> profils = new HashMap<Integer, Profil>();
	final List<Vehicule> vehicules = new ArrayList<Vehicule>();
	final List<ModuleMetier> modules = new ArrayList<ModuleMetier>();
	final List<Circuit> circuits = new ArrayList<Circuit>();
	final List<Nature> natures = new ArrayList<Nature>();
	final List<RaccourciNature> raccourcis = new ArrayList<RaccourciNature>();
	final List<ZoneSensible> zones = new ArrayList<ZoneSensible>();
	final List<Astreinte> astreintes = new ArrayList<Astreinte>();
	final Map<String, List<BarreauVH>> barreaux = new HashMap<String, List<BarreauVH>>();
	final HashMap<String, String> configuration = new HashMap<String, String>();

	public Referentiel(File dossier) throws Exception {
		for (List<String> l : lire(dossier, "profils.csv")) {
			Profil p = new Profil();
			p.setId(Integer.parseInt(l.get(0)));
			p.setName(l.get(1));
			for (String droit : liste(l.get(2))) {
				p.getDroits().add(Integer.parseInt(droit));
			}
			profils.put(p.getId(), p);
		}
		for (List<String> l : lire(dossier, "utilisateurs.csv")) {
			utilisateurs.put(l.get(0), l.toArray(new String[0]));
		}
		for (List<String> l : lire(dossier, "vehicules.csv")) {
			Vehicule v = new Vehicule();
			v.setCode(l.get(0));
			v.setImmatriculation(l.get(1));
			v.setDescription(l.get(2));
			vehicules.add(v);
		}
		for (List<String> l : lire(dossier, "modules.csv")) {
			ModuleMetier mm = new ModuleMetier();
			mm.setCode(Integer.parseInt(l.get(0)));
			mm.setNom(l.get(1));
			mm.setLibelle(l.get(2));
			modules.add(mm);
		}
		Map<String, Circuit> parId = new LinkedHashMap<String, Circuit>();
		for (List<String> l : lire(dossier, "circuits.csv")) {
			Circuit c = parId.get(l.get(0));
			if (c == null) {
				c = new Circuit();
				c.setId(l.get(0));
				c.setNom(l.get(1));
				parId.put(c.getId(), c);
			}
			Troncon t = new Troncon();
			t.setId(l.get(2));
			t.setDescription(l.get(3));
			t.setAxe(l.get(4));
			t.setPrDebut(Integer.parseInt(l.get(5)));
			t.setAbscissePrDebut(Integer.parseInt(l.get(6)));
			t.setPrFin(Integer.parseInt(l.get(7)));
			t.setAbscissePrFin(Integer.parseInt(l.get(8)));
			float[][] xy = coordonnees(l.get(9));
			t.setX(xy[0]);
			t.setY(xy[1]);
			c.getTroncons().add(t);
		}
		circuits.addAll(parId.values());
		Map<String, Nature> naturesParCode = new LinkedHashMap<String, Nature>();
		for (List<String> l : lire(dossier, "natures.csv")) {
			Nature n = naturesParCode.get(l.get(0));
			if (n == null) {
				n = new Nature();
				n.setCode(l.get(0));
				n.setLibelle(l.get(1));
				File image = new File(dossier, "images/" + n.getCode() + ".png");
				if (image.exists()) {
					n.setImage(Files.readAllBytes(image.toPath()));
				}
				naturesParCode.put(n.getCode(), n);
			}
			ajouterChamp(n, l.get(2), l.get(3), l.get(4), "oui".equals(l.get(5)), liste(l.get(6)));
		}
		natures.addAll(naturesParCode.values());
		for (List<String> l : lire(dossier, "raccourcis.csv")) {
			raccourcis.add(new RaccourciNature(naturesParCode.get(l.get(0)), Integer.parseInt(l.get(1)), l.get(2)));
		}
		for (List<String> l : lire(dossier, "zones.csv")) {
			ZoneSensible z = new ZoneSensible();
			z.setId(l.get(0));
			z.setType(Integer.parseInt(l.get(1)));
			z.setDescription(l.get(2));
			z.setCouleur(l.get(3));
			z.setAxe(l.get(4));
			float[][] xy = coordonnees(l.get(5));
			z.setX(xy[0]);
			z.setY(xy[1]);
			com.normetec.prismandroid.model.Position fin = new com.normetec.prismandroid.model.Position();
			fin.setX(xy[0][xy[0].length - 1]);
			fin.setY(xy[1][xy[1].length - 1]);
			z.setPointFin(fin);
			zones.add(z);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (List<String> l : lire(dossier, "astreintes.csv")) {
			Astreinte a = new Astreinte();
			a.setUser(utilisateur(l.get(0)));
			a.setTypeAstreinte(l.get(1));
			a.setDateDebut(format.parse(l.get(2)));
			a.setDateFin(format.parse(l.get(3)));
			a.setDelegation(l.get(4));
			a.setCentre(l.get(5));
			astreintes.add(a);
		}
		for (List<String> l : lire(dossier, "barreaux.csv")) {
			BarreauVH b = new BarreauVH();
			b.setTronconID(l.get(1));
			b.setId(l.get(1));
			b.setLibelle(l.get(2));
			b.setAxe(l.get(3));
			b.setPrDebut(Integer.parseInt(l.get(4)));
			b.setPrFin(Integer.parseInt(l.get(5)));
			b.setCch(l.get(6));
			b.setStatus(l.get(6));
			float[][] xy = coordonnees(l.get(7));
			b.setX(xy[0]);
			b.setY(xy[1]);
			barreaux.computeIfAbsent(l.get(0), c -> new ArrayList<BarreauVH>()).add(b);
		}
		for (List<String> l : lire(dossier, "configuration.csv")) {
			configuration.put(l.get(0), l.get(1) == null ? "" : l.get(1));
		}
	}

	private static void ajouterChamp(Nature n, String nom, String type, String libelle, boolean obligatoire, List<String> valeurs) {
		Champ champ;
		if ("description".equals(type)) {
			ChampDropListe description = new ChampDropListe(nom);
			description.getValeurs().addAll(valeurs);
			n.setDescription(description);
			champ = description;
		} else if ("localisation".equals(type)) {
			ChampLocalisation localisation = new ChampLocalisation();
			if (!valeurs.isEmpty()) {
				localisation.setType(valeurs.get(0));
			}
			localisation.setVoie(com.normetec.prismandroid.model.ConstantesPrismCommun.VOIE_ROUTE);
			n.setLocalisation(localisation);
			champ = localisation;
		} else {
			if ("images".equals(type)) {
				champ = new ChampImages();
			} else if ("cases".equals(type)) {
				ChampMultiCheckBox cases = new ChampMultiCheckBox();
				cases.getValeurs().addAll(valeurs);
				champ = cases;
			} else {
				ChampDropListe choix = new ChampDropListe(nom);
				choix.getValeurs().addAll(valeurs);
				champ = choix;
			}
			n.getChamps().add(champ);
		}
		champ.setNom(nom);
		champ.setLibelle(libelle);
		champ.setObligatoire(obligatoire);
	}

	/** @return l'utilisateur de ce login, sans son mot de passe. */
	Utilisateur utilisateur(String login) {
		String[] u = utilisateurs.get(login);
		if (u == null) {
			return null;
		}
		Utilisateur utilisateur = new Utilisateur();
		utilisateur.setLogin(u[0]);
		utilisateur.setId(Integer.parseInt(u[2]));
		utilisateur.setNom(u[3]);
		utilisateur.setPrenom(u[4]);
		utilisateur.setIdProfil(Integer.parseInt(u[5]));
		utilisateur.setTelephone(u[6]);
		return utilisateur;
	}

	Delegation delegation(String login) {
		return new Delegation(utilisateurs.get(login)[7]);
	}

	Centre centre(String login) {
		String nom = utilisateurs.get(login)[8];
		if (nom == null) {
			return null;
		}
		return new Centre(nom);
	}

	static List<String> liste(String valeurs) {
		return valeurs == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(valeurs.split(",")));
	}

	/** @return les longitudes et latitudes de "lon lat,lon lat,...". */
	static float[][] coordonnees(String texte) {
		String[] points = texte.split(",");
		float[][] xy = new float[2][points.length];
		for (int i = 0; i < points.length; i++) {
			String[] p = points[i].trim().split("\\s+");
			xy[0][i] = Float.parseFloat(p[0]);
			xy[1][i] = Float.parseFloat(p[1]);
		}
		return xy;
	}

	private static List<List<String>> lire(File dossier, String nom) throws Exception {
		List<List<String>> lignes = new ArrayList<List<String>>();
		File fichier = new File(dossier, nom);
		if (!fichier.exists()) {
			return lignes;
		}
		CSVLecteur lecteur = new CSVLecteur(fichier.getPath());
		Vector<String> ligne;
		while ((ligne = lecteur.lireLigne()) != null) {
			if (!ligne.isEmpty() && ligne.get(0) != null) {
				lignes.add(ligne);
			}
		}
		return lignes;
	}
}
