/*
 * Drives the map control with location, built on a copy of the example map data, as an embedding
 * program would. Each test gets a fresh control whose callbacks collect locations into a list and
 * turn any location error into a failure. Helpers convert map coordinates to pixels, send
 * synthetic clicks, paint the map into an 800 by 600 image and look for a colour near a point.
 * Tests cover the loaded layers and drawing, locating by click and right-click, locating by PR,
 * the lookup lists, and saving a named zoom through its dialog.
 */
package gls.outils.ui.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gls.carto.GestionZoomPredefini;
import gls.localisation.Localisation;
import gls.outils.fichier.FichierCONFIG;
import symelin.Cartes;

/**
 * Le contrôle de carte avec localisation, tel qu'un programme l'intègre, sur la carto d'exemple
 * (sous Xvfb).
 */
public class CartoLocalisationTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private final List<Localisation> localisations = new ArrayList<Localisation>();
	private CartoLocalisation carto;
	private Cartes carte;

	@Before
	public void ouvrir() throws Exception {
		// The map files are copied into the temporary folder, so anything the control writes
		// leaves the test resources untouched.
		File cartoDossier = new File(dossier.getRoot(), "rochefort/carto");
		cartoDossier.mkdirs();
		for (File fichier : new File("src/test/resources/exemple/rochefort/carto").listFiles()) {
			Files.copy(fichier.toPath(), new File(cartoDossier, fichier.getName()).toPath());
		}
		carto = new CartoLocalisation(dossier.getRoot().getPath() + "/", "rochefort") {
			@Override
			protected FichierCONFIG getConfig() {
				return new FichierCONFIG();
			}

			@Override
			public void localisationAt(Localisation localisation) {
				localisations.add(localisation);
			}

			@Override
			public void erreurLocalisation(Exception e) {
				// Throwing here makes a failed location fail the test at the click or call that
				// caused it.
				throw new AssertionError(e);
			}
		};
		carte = carto.getCarte();
		// With no window, the size is set by hand to match the 800 by 600 image that dessiner
		// paints into.
		carte.setSize(800, 600);
	}

	private BufferedImage dessiner() {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		carte.paint(image.getGraphics());
		return image;
	}

	/** @return le pixel de la carte sous ce point de la carte (coordonnées de la carto). */
	private int[] pixel(double x, double y) {
		// x is the offset from the origin divided by the zoom value in map units per pixel; y is
		// flipped, since map y grows upward and screen y downward. With origin (658000, 5090000)
		// and zoom 10, the point (658190, 5087200) gives pixel (19, 280).
		return new int[] { (int) Math.round((x - carte.getOrigine().x) / carte.getValZoom()),
				(int) Math.round((carte.getOrigine().y - y) / carte.getValZoom()) };
	}

	private void cliquer(double x, double y, int bouton) {
		int[] p = pixel(x, y);
		// A right click carries both the BUTTON3 button and its down mask; a left click carries no
		// modifier. Only the clicked event is sent, with no press or release.
		carte.dispatchEvent(new MouseEvent(carte, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				bouton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0, p[0], p[1], 1, false, bouton));
	}

	/** @return vrai si un pixel de cette couleur est à moins de deux pixels de ce point. */
	private boolean couleurPres(BufferedImage image, double x, double y, Color couleur) {
		int[] p = pixel(x, y);
		// Scans the 5 by 5 block centred on the pixel and needs an exact RGB match; a point less
		// than two pixels from the image edge would make getRGB throw.
		for (int i = p[0] - 2; i <= p[0] + 2; i++) {
			for (int j = p[1] - 2; j <= p[1] + 2; j++) {
				if (image.getRGB(i, j) == couleur.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void leControleSOuvreSurLeProjetDExemple() throws Exception {
		assertTrue(carte.getCouche("class2") != null && carte.getCouche("zonecommune") != null && carte.getCouche("tmp") != null);
		// la route D137 entre ses PR 4 et 5 (UTM 30), rouge
		assertTrue(couleurPres(dessiner(), 658130.1, 5089460.07, new Color(200, 40, 40)));
		assertTrue(carte.getAireDessin().contains(658245.24, 5084960.39));
	}

	@Test
	public void unClicLocaliseSurLaRouteEtUnClicDroitDonneLaDistance() throws Exception {
		carto.activerOutilLocalisation(true);
		// Expected on D137 at PR 2 plus about 240 m, give or take 30.
		cliquer(658190, 5087200, MouseEvent.BUTTON1);
		Localisation clic = localisations.get(0);
		assertEquals("D137", clic.getAxe());
		assertEquals(2, clic.getPrDebut().getPr());
		assertEquals(240, clic.getPrDebut().getDistancePr(), 30);

		// The right click after the left one adds a second location running from PR 2 to PR 5 plus
		// about 500 m.
		cliquer(658105, 5090460, MouseEvent.BUTTON3);
		assertEquals(2, localisations.size());
		assertEquals(2, localisations.get(1).getPrDebut().getPr());
		assertEquals(5, localisations.get(1).getPrFin().getPr());
		assertEquals(500, localisations.get(1).getPrFin().getDistancePr(), 30);
	}

	@Test
	public void laLocalisationParPrDessineLeTroncon() throws Exception {
		// PRs are given as "PR+distance" strings; the located stretch is drawn once in the tmp
		// layer in magenta.
		carto.localisationPR("2+0", "3+500", "D137");
		assertEquals("D137", localisations.get(0).getAxe());
		assertEquals(1, carte.getCouche("tmp").getCont().getNbent());
		BufferedImage image = dessiner();
		assertTrue(couleurPres(image, 658181.28, 5087460.21, Color.MAGENTA));
		// No magenta near the stretch between PR 4 and 5 shows that only the requested span from
		// PR 2 to 3 plus 500 m is drawn.
		assertTrue(!couleurPres(image, 658130.1, 5089460.07, Color.MAGENTA));
	}

	@Test
	public void lesListesDeCommunesRoutesPrEtAdressesSeRemplissent() throws Exception {
		assertEquals(Arrays.asList("Rochefort", "Tonnay-Charente"), Arrays.asList(carto.getListeCommune()));
		assertEquals(Arrays.asList("D137", "D939"), carto.getListeAxe());
		assertEquals(12, carto.getListePR("D137").size());
		assertEquals(Arrays.asList("Avenue de la Gare", "Rue Pierre Loti"), carto.getListeAdresse("Rochefort"));
		assertEquals(Arrays.asList("1", "3"), carto.getListeNumero("Rochefort", "Rue Pierre Loti"));
		// The bounds come back with x at index 0 and y at index 1, each checked to within a metre.
		Double[] pr2 = carto.getPrBounds("D137", "2");
		assertEquals(658194.08, pr2[0], 1);
		assertEquals(5086960.24, pr2[1], 1);
	}

	/**
	 * Depth-first search for the first component of the given type; a button only matches when its
	 * label is OK, and null comes back when nothing matches.
	 */
	private static <T extends Component> T trouver(Container conteneur, Class<T> type) {
		for (Component composant : conteneur.getComponents()) {
			if (type.isInstance(composant) && (!(composant instanceof JButton) || "OK".equals(((JButton) composant).getText()))) {
				return type.cast(composant);
			}
			if (composant instanceof Container && trouver((Container) composant, type) != null) {
				return trouver((Container) composant, type);
			}
		}
		return null;
	}

	@Test
	public void unZoomNommeEstEnregistreEtRelu() throws Exception {
		File fichier = dossier.newFile("zooms.cfg");
		Files.write(fichier.toPath(), "Nord=1;2;3\n".getBytes("UTF-8"));
		GestionZoomPredefini zooms = new GestionZoomPredefini(carte, fichier.getPath());
		// Queued on the event thread so the test thread stays free to look for the dialog that
		// adding a zoom opens.
		SwingUtilities.invokeLater(zooms::ajouterZoom);
		JDialog dialogue = null;
		// Polls every 100 ms, for about 10 seconds at most, until a dialog is showing; if none
		// appears, dialogue stays null and the next step fails.
		for (int essai = 0; essai < 100 && dialogue == null; essai++) {
			Thread.sleep(100);
			for (Window fenetre : Window.getWindows()) {
				if (fenetre instanceof JDialog && fenetre.isShowing()) {
					dialogue = (JDialog) fenetre;
				}
			}
		}
		JDialog demande = dialogue;
		// Typing the name and clicking OK run on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			trouver(demande, JTextField.class).setText("Centre");
			trouver(demande, JButton.class).doClick();
		});
		// The file may be written after the click returns, so it is re-read every 100 ms, for 5
		// seconds at most, until the new name appears.
		for (int essai = 0; essai < 50 && !new String(Files.readAllBytes(fichier.toPath()), "UTF-8").contains("Centre"); essai++) {
			Thread.sleep(100);
		}
		FichierCONFIG relu = new FichierCONFIG();
		relu.ouvrir(fichier.getPath(), 2);
		relu.charger();
		assertEquals("1;2;3", relu.getValeur("Nord", null));
		// The new entry holds origin x, origin y and zoom separated by semicolons, and the earlier
		// Nord entry must still be there after the save.
		assertEquals(carte.getOrigine().x + ";" + carte.getOrigine().y + ";" + carte.getValZoom(), relu.getValeur("Centre", null));
	}
}
