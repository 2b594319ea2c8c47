/*
 * Tests the CSV reader on files written into a temporary folder: header detection, line count,
 * quoted and empty fields, end of input, rewinding, and a separator kept per reader.
 */
package gls.csv.lecteur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVLecteurTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private String fichier(String contenu) throws Exception {
		File f = dossier.newFile();
		Files.write(f.toPath(), contenu.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void litEnteteEtLignesAvecChampsCitesEtVides() throws Exception {
		// The leading blank line is skipped before the header, and the count of 3 takes the header
		// and both rows but not that blank line.
		CSVLecteur csv = new CSVLecteur(fichier("\nid;nom;valeur\n1;\"a;b\";x\n2;;\n"));
		assertEquals(Arrays.asList("id", "nom", "valeur"), csv.getEntete());
		assertEquals(3, csv.compterNombreLignes());
		assertEquals(Arrays.asList("1", "a;b", "x"), csv.lireLigne());
		// Empty fields, including the trailing one, come back as null rather than as empty
		// strings.
		assertEquals(Arrays.asList("2", null, null), csv.lireLigne());
		assertNull(csv.lireLigne());
		// After rewinding, reading starts again at the first data row, past the header.
		csv.reinitialisation();
		assertEquals(Arrays.asList("1", "a;b", "x"), csv.lireLigne());
	}

	@Test
	public void deuxLecteursGardentChacunLeurSeparateur() throws Exception {
		// The default separator is the semicolon, so "y,z" stays one field even while another
		// reader splits on commas.
		CSVLecteur pointVirgule = new CSVLecteur(fichier("a;b\nx;y,z\n"));
		CSVLecteur virgule = new CSVLecteur(fichier("a,b\n1,2\n"), ',');
		assertEquals(Arrays.asList("x", "y,z"), pointVirgule.lireLigne());
		assertEquals(Arrays.asList("1", "2"), virgule.lireLigne());
	}
}
