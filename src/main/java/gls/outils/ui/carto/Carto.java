package gls.outils.ui.carto;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import gls.geometry.GeoPoint;
import gls.outils.fichier.MonFichier;
import symelin.Cartes;
import symelin.Couche;
import symelin.CoucheStatiqueD;
import symelin.FichierProjet;
import symelin.IFichierDon;
import symelin.LiensCD;
import symelin.Theme;

/**
 * Contrôle de carte à intégrer dans un programme Swing : il ouvre la carto nomCarto du dossier
 * des paramètres, dont le projet est &lt;cheminParametres&gt;&lt;nomCarto&gt;/carto/&lt;nomCarto&gt;.prj
 * (écrit depuis les fichiers du dossier s'il n'existe pas), en montre les couches dans sa carte
 * ({@link #getCarte()}) et passe les clics à l'outil courant. L'outil "zoom" rapproche au clic et
 * éloigne au clic droit.
 */
public abstract class Carto implements ConstantesCarto {

	protected FichierProjet fichierProjet;
	/** Numéro de fichier de données des couches dont les entités changent, et leur nom. */
	protected Map<Integer, String> couchesPonctuelles = new HashMap<Integer, String>();
	protected Cartes carte;
	/** Dossier de la carto, terminé par un séparateur. */
	protected String cheminConfigCarto;
	protected String nomCarto;
	protected String outilCourant;
	private final String cheminParametres;

	/**
	 * @param cheminParametres le dossier des paramètres, terminé par un séparateur
	 */
	public Carto(String cheminParametres, String nomCarto) throws Exception {
		this.cheminParametres = cheminParametres;
		this.nomCarto = nomCarto;
		// This runs inside the constructor, so a subclass's own fields are not yet set when its
		// overrides are called here.
		initialisation();
	}

	protected void initialisation() throws Exception {
		// cheminParametres must end with a separator. nomCarto is also used as the folder name.
		cheminConfigCarto = cheminParametres + nomCarto + "/carto/";
		String projet = cheminConfigCarto + nomCarto + ".prj";
		// The project is generated only when missing; later runs reuse the existing .prj file.
		if (!MonFichier.existe(projet)) {
			new GenerateurFichierProjet(cheminParametres, nomCarto).genererFichierProjet();
		}
		fichierProjet = new FichierProjet(projet, cheminConfigCarto);
		carte = new Cartes();
		chargerCouches();
		// The first tool is the default, so genererMesOutils must never return an empty array.
		outilCourant = genererMesOutils()[0];
		carte.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks already consumed by another listener are ignored.
				if (e.isConsumed()) {
					return;
				}
				if (SwingUtilities.isRightMouseButton(e)) {
					clicDroit(e);
				} else {
					clic(e);
				}
			}
		});
	}

	/**
	 * Met dans la carte une couche par lien des thèmes du projet, les surfaces d'abord, puis les
	 * lignes et les points : indexée, sauf pour les fichiers de données de
	 * {@link #couchesPonctuelles}, dessinés en magenta.
	 */
	protected void chargerCouches() {
		List<IFichierDon> dons = new ArrayList<IFichierDon>();
		for (int i = 0; i < fichierProjet.getNbdon(); i++) {
			dons.add(fichierProjet.getFichierDon(i));
		}
		// Layers are added in the order surfaces 's', lines 'l', then points 'p'.
		for (char type : "slp".toCharArray()) {
			for (int t = 0; t < fichierProjet.getNbthem(); t++) {
				Theme theme = fichierProjet.getTheme(t);
				for (int j = 0; j < theme.getNbLiens(); j++) {
					LiensCD liens = theme.getLien(j);
					if (liens.getCont().getType() == type) {
						// indexOf gives the data file's number, which is the key of
						// couchesPonctuelles; a file not in the list gives -1.
						carte.ajouterCouche(couchesPonctuelles.containsKey(dons.indexOf(liens.getDon())) ? new Couche(liens, Color.MAGENTA)
								: new CoucheStatiqueD(liens, couleur(type)));
					}
				}
			}
		}
	}

	private static Color couleur(char type) {
		// Surfaces are pale beige, points blue, and any other type dark red.
		return type == 's' ? new Color(255, 244, 214) : type == 'p' ? Color.BLUE : new Color(200, 40, 40);
	}

	public Cartes getCarte() {
		return carte;
	}

	/** @return le point de la carte sous la souris. */
	protected GeoPoint getPoint(MouseEvent e) {
		return carte.versCarte(e.getX(), e.getY());
	}

	protected void clic(MouseEvent e) {
		clic(getPoint(e), outilCourant);
	}

	protected void clicDroit(MouseEvent e) {
		clicDroit(getPoint(e), outilCourant);
	}

	protected void clic(GeoPoint point, String outil) {
		if ("zoom".equals(outil)) {
			// A factor of 0.5 zooms in, and 2 zooms out.
			carte.zoomer(point, 0.5);
		}
	}

	protected void clicDroit(GeoPoint point, String outil) {
		if ("zoom".equals(outil)) {
			carte.zoomer(point, 2);
		}
	}

	/** Rend l'outil courant, ou revient au premier outil s'il est désactivé. */
	public void activerOutil(String outil, boolean activation) throws Exception {
		// The tool must be known, whatever the value of activation.
		if (!Arrays.asList(genererMesOutils()).contains(outil)) {
			throw new Exception("Outil inconnu : " + outil);
		}
		// Deactivating any known tool, even one that is not current, returns to the first tool.
		outilCourant = activation ? outil : genererMesOutils()[0];
	}

	protected String[] genererMesOutils() {
		return OUTILS_DEFAUT;
	}
}
