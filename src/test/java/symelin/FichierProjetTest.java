/*
 * Checks the project file of a carto folder from both ends: GenerateurFichierProjet writes it from
 * a copy of the example folder, then each FichierProjet constructor reads one back (by path, by
 * path plus folder, by URL plus name), and a theme is given in-memory data and contour files. Each
 * test must call parametres() first, because the example files exist only as copies inside the
 * per-test temporary folder. The generated file is read back split on carriage returns, so line
 * indexes stay fixed. The checks cover the header, folder line, paired .don/.ctr lists, theme
 * lines and the v2 raster line.
 */
package symelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gls.outils.ui.carto.GenerateurFichierProjet;

/**
 * Le fichier projet d'un dossier carto : écrit par le générateur, lu par chaque constructeur, et
 * un thème qui reçoit une couche en mémoire.
 */
public class FichierProjetTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so copied files and
	 * written .prj files never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** @return le dossier des paramètres, qui contient rochefort/carto/ (copie de l'exemple). */
	private String parametres() throws Exception {
		File carto = new File(dossier.getRoot(), "rochefort/carto");
		carto.mkdirs();
		// Files.copy without REPLACE_EXISTING throws if the target exists; that is fine here
		// because the temporary folder is new for every test. listFiles gives null if the example
		// folder is missing, and the loop would then fail.
		for (File fichier : new File("src/test/resources/exemple/rochefort/carto").listFiles()) {
			Files.copy(fichier.toPath(), new File(carto, fichier.getName()).toPath());
		}
		// The trailing slash matters because callers append "rochefort/carto/..." directly to this
		// string.
		return dossier.getRoot().getPath() + "/";
	}

	@Test
	public void leGenerateurEcritLeProjetDuDossierCarto() throws Exception {
		String parametres = parametres();
		new GenerateurFichierProjet(parametres, "rochefort").genererFichierProjet();
		String[] lignes = new String(Files.readAllBytes(new File(parametres + "rochefort/carto/rochefort.prj").toPath()), "UTF-8").split("\r", -1);
		assertEquals("atlasprj", lignes[0]);
		assertEquals(parametres + "rochefort/carto/", lignes[1]);
		// Compared as sets because the test does not fix the order in which the generator lists
		// the files.
		assertEquals(new HashSet<String>(Arrays.asList("adresse.don", "class2.don", "pr.don", "zonecommune.don")), new HashSet<String>(Arrays.asList(lignes[4].split(","))));
		// The contour list must hold the same names in the same order, so data file i pairs with
		// contour file i.
		assertEquals(lignes[4].replace(".don", ".ctr"), lignes[6]);
		// One group of three numbers per data file, four groups in all, which matches the four
		// links the next test counts.
		assertEquals("route,1,1,0,2,2,0,3,3,0,4,4,0", lignes[8]);

		// un dossier carto vide : pas de projet
		new File(dossier.getRoot(), "vide/carto").mkdirs();
		// A carto folder with no files must give no .prj at all, rather than an empty one.
		new GenerateurFichierProjet(parametres, "vide").genererFichierProjet();
		assertFalse(new File(parametres + "vide/carto/vide.prj").exists());
	}

	@Test
	public void chaqueConstructeurLitLeProjetEtUnThemeRecoitUneCouche() throws Exception {
		String parametres = parametres();
		new GenerateurFichierProjet(parametres, "rochefort").genererFichierProjet();
		String prj = parametres + "rochefort/carto/rochefort.prj";
		FichierProjet projet = new FichierProjet(prj);
		assertEquals("rochefort", projet.getNom());
		assertEquals(4, projet.getNbdon());
		assertEquals(1, projet.getNbthem());
		assertEquals(4, projet.getTheme(0).getNbLiens());
		// The position of zonecommune.ctr is read from the written file instead of being
		// hard-coded, since only the file's order says which index getFichierCont uses.
		int communes = Arrays.asList(lignes(prj)[6].split(",")).indexOf("zonecommune.ctr");
		assertEquals("zonecommune", projet.getFichierCont(communes).getNom());
		assertEquals('s', projet.getFichierCont(communes).getType());

		// getChemin is expected to return the folder exactly as it was passed in.
		FichierProjet chemin = new FichierProjet(prj, parametres + "rochefort/carto/");
		assertEquals(parametres + "rochefort/carto/", chemin.getChemin());
		// The example class2.don holds 20 records.
		assertEquals(20, chemin.getFichierDon(Arrays.asList(lignes(prj)[4].split(",")).indexOf("class2.don")).getAllEnreg().length);

		// Written with \n line ends, a relative folder and "tmp" where the generator leaves lines
		// empty; the test expects the URL constructor to accept all of these and find the 20
		// class2 entities.
		Files.write(new File(dossier.getRoot(), "url.prj").toPath(),
				"atlasprj\nexemple/rochefort/carto/\nurl\n\nclass2.don\ntmp\nclass2.ctr\ntmp\nroute,1,1,0\nlocalisation,2,2,0\n".getBytes("UTF-8"));
		FichierProjet url = new FichierProjet(dossier.getRoot().toURI().toURL(), "url.prj");
		assertEquals(2, url.getNbthem());
		assertEquals(20, url.getFichierCont(0).getNbent());

		FichierDonMemoire don = new FichierDonMemoire("tmp");
		FichierContMemoire cont = new FichierContMemoire("tmp");
		// The new pair is appended after the four existing files, so it takes index 4 and the
		// count rises to 5. The "route" theme receives link 4, which points to these same objects.
		projet.ajouterTheme("route", don, cont);
		assertEquals(5, projet.getNbdon());
		assertSame(cont, projet.getFichierCont(4));
		assertSame(don, projet.getTheme(0).getLien(4).getDon());
		// In the url project, "localisation" is theme 1 and gets link index 1, the new file's
		// position after the single class2 pair. Theme 0 ("route") keeps its one link.
		url.ajouterTheme("localisation", don, cont);
		assertEquals(1, url.getTheme(0).getNbLiens());
		assertSame(cont, url.getTheme(1).getLien(1).getCont());

		// format 2 : une ligne de rasters après les contours
		Files.write(new File(dossier.getRoot(), "v2.prj").toPath(),
				("atlasprjv2\n" + parametres + "rochefort/carto\nv2\n\nclass2.don\n\nclass2.ctr\n\nfond.png\nroute,1,1,0\n").getBytes("UTF-8"));
		// In this format the folder line has no trailing slash. The raster name is still expected
		// to be joined with "/", giving .../carto/fond.png.
		FichierProjet v2 = new FichierProjet(dossier.getRoot() + "/v2.prj");
		assertEquals(1, v2.getNbRaster());
		assertEquals(parametres + "rochefort/carto/fond.png", v2.getRaster(0));
	}

	private static String[] lignes(String fichier) throws Exception {
		return new String(Files.readAllBytes(new File(fichier).toPath()), "UTF-8").split("\r", -1);
	}

	@Test
	public void unThemeDontLeCentreNEstPasPonctuelEstRefuse() throws Exception {
		String parametres = parametres();
		File prj = new File(parametres + "rochefort/carto/centre.prj");
		// The folder line is left empty, so the constructor's second argument supplies it. The
		// theme's last value is 2, where the first test's theme lines have 0.
		Files.write(prj.toPath(), "atlasprj\n\nc\n\nclass2.don\n\nclass2.ctr,zonecommune.ctr\n\nroute,1,1,2\n".getBytes("UTF-8"));
		try {
			new FichierProjet(prj.getPath(), parametres + "rochefort/carto/");
			// AssertionError is not an ExceptAtlas, so it escapes the catch and fails the test if
			// the constructor accepts the file.
			throw new AssertionError("projet accepté");
		} catch (ExceptAtlas e) {
			assertTrue(e.getMessage().contains("fichier centres doit etre de type point"));
		}
	}
}
