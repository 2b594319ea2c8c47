package exemple;

import javax.swing.JFrame;

import gls.localisation.Localisation;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.CartoLocalisation;

/**
 * Exemple d'un programme qui intègre le contrôle de carte avec localisation : une fenêtre montre
 * la carto nommée du dossier des paramètres, l'outil de localisation actif (clic : localisation
 * sur la route, clic droit : distance depuis elle), et écrit chaque localisation sur la sortie.
 *
 * <pre>java exemple.CarteBureau target/test-classes/exemple/ rochefort</pre>
 */
public class CarteBureau extends CartoLocalisation {

	/**
	 * The first argument is the parameters folder, given with its trailing slash as in the usage
	 * line; the second is the carto name.
	 */
	public CarteBureau(String cheminParametres, String nomCarto) throws Exception {
		super(cheminParametres, nomCarto);
	}

	@Override
	protected FichierCONFIG getConfig() {
		// An empty configuration is enough for the control to open.
		return new FichierCONFIG();
	}

	@Override
	public void localisationAt(Localisation localisation) {
		System.out.println("Localisation : " + localisation);
	}

	@Override
	public void erreurLocalisation(Exception e) {
		System.out.println("Pas de localisation : " + e.getMessage());
	}

	public static void main(String[] args) throws Exception {
		// Both arguments are required; a missing one fails with an index error before any window
		// opens.
		CarteBureau carto = new CarteBureau(args[0], args[1]);
		// The tool is switched on before display, so the first click already localises.
		carto.activerOutilLocalisation(true);
		JFrame fenetre = new JFrame("Carte " + args[1]);
		// Closing the window ends the JVM.
		fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fenetre.add(carto.getCarte());
		fenetre.setSize(1024, 768);
		fenetre.setVisible(true);
	}
}
