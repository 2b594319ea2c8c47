/*
 * Runs the converter from .don and .ctr pairs to MID and MIF in a separate JVM on the test
 * classpath, as from the command line, then reads the output back. It covers the example tree,
 * whose subfolders are mirrored in the output, two small hand-written pairs (a point layer and a
 * line in two parts), and a missing input folder, which must end with exit code 1 and a message.
 */
package outils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * La conversion en ligne de commande des paires .don/.ctr d'exemple en MID/MIF.
 */
public class ExportMidMifTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private static Process lancer(String entree, String sortie) throws Exception {
		// Same java executable and classpath as the test; the error stream is merged into standard
		// output so one stream carries all messages.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"outils.ExportMidMif", entree, sortie).redirectErrorStream(true).start();
		java.waitFor();
		return java;
	}

	private static List<String> lignes(File fichier) throws Exception {
		// le jeu de caractères que déclare l'entête du .mif
		return Files.readAllLines(fichier.toPath(), Charset.forName("windows-1252"));
	}

	@Test
	public void lesPairesDExempleDeviennentDesMidMifQuiSeRelisent() throws Exception {
		File sortie = dossier.newFolder();
		assertEquals(0, lancer("src/test/resources/exemple", sortie.getPath()).exitValue());
		File carto = new File(sortie, "rochefort/carto");

		List<String> mif = lignes(new File(carto, "class2.mif"));
		// The header declares 7 columns with types, such as a 12-character id and a float PR
		// start.
		assertTrue(mif.contains("Columns 7"));
		assertTrue(mif.contains("\tid Char(12)"));
		assertTrue(mif.contains("\tprdebut Float"));
		List<String> mid = lignes(new File(carto, "class2.mid"));
		// 20 data rows match 20 three-vertex polylines, one per record.
		assertEquals(20, mid.size());
		// Every field is quoted, numeric ones included.
		assertEquals("\"D137-0\",\"D137\",\"17\",\"0\",\"0\",\"1\",\"0\"", mid.get(0));
		assertEquals(20, mif.stream().filter(l -> l.startsWith("Pline 3")).count());

		// 22 points in the PR layer and 2 single-ring regions in the commune layer.
		assertEquals(22, lignes(new File(carto, "pr.mif")).stream().filter(l -> l.startsWith("Point ")).count());
		List<String> communes = lignes(new File(carto, "zonecommune.mif"));
		assertEquals(2, communes.stream().filter(l -> l.equals("Region 1")).count());
		assertEquals("\"17449\",\"Tonnay-Charente\",\"17\"", lignes(new File(carto, "zonecommune.mid")).get(1));
	}

	@Test
	public void unEnregistrementDUneValeurDonneUneColonne() throws Exception {
		File entree = dossier.newFolder();
		// Each .don holds a field count, one name;type;size line, then a line of values; each .ctr
		// holds a geometry letter and then coordinates.
		Files.write(new File(entree, "b.don").toPath(), "1\nnom;C;6\nenrobé\n".getBytes("UTF-8"));
		Files.write(new File(entree, "b.ctr").toPath(), "p\n10 20\n".getBytes("UTF-8"));
		// une ligne en deux parties
		Files.write(new File(entree, "c.don").toPath(), "1\nnom;C;6\nrue\n".getBytes("UTF-8"));
		// The bar separates the two parts of the line.
		Files.write(new File(entree, "c.ctr").toPath(), "l\n0 0,1 1|2 2,3 3\n".getBytes("UTF-8"));
		File sortie = dossier.newFolder();
		lancer(entree.getPath(), sortie.getPath());
		// The accent written in UTF-8 is read back correctly through windows-1252, so the
		// converter recoded the text.
		assertEquals("\"enrobé\"", lignes(new File(sortie, "b.mid")).get(0));
		// Integer coordinates come out with a decimal part.
		assertTrue(lignes(new File(sortie, "b.mif")).contains("Point 10.0 20.0"));
		assertTrue(lignes(new File(sortie, "c.mif")).contains("Pline Multiple 2"));
	}

	@Test
	public void unDossierDEntreeAbsentEstSignale() throws Exception {
		// The input folder is never created.
		Process java = lancer(new File(dossier.getRoot(), "absent").getPath(), dossier.newFolder().getPath());
		assertEquals(1, java.exitValue());
		// The message is read from the merged output of the finished process.
		assertTrue(new String(java.getInputStream().readAllBytes()).contains("Ce n'est pas répertoire absent"));
	}
}
