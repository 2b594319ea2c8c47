/*
 * Runs road localisation under Robolectric on the example carto copied into external storage. It
 * covers GPS point to PR (axis, PR, abscissa, département, commune), PR to point and section, axis
 * and PR lists with their bounds, real-time tracking and snapping a point onto a road.
 * @BeforeClass registers the storage once for the class, and each test calls charger() before
 * anything else. The expected numbers come from the geometry described in the class comment: at
 * about 111 km per degree of latitude, one PR every km is about 0.009°.
 */
package symelin.localisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.PGGeometryConverter;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurPR;

/**
 * La localisation routière sur la carto d'exemple (stubs/data/maj/carto_v1) : la D137 monte du
 * sud au nord par -0.960 de longitude, un PR par kilomètre depuis 45.900 de latitude.
 */
@RunWith(RobolectricTestRunner.class)
public class MetierLocalisationTest {

	@BeforeClass
	public static void installerLaCarto() throws Exception {
		// Registers a temporary directory as external storage once for the class. charger() then
		// writes the carto under the path PrismUtils returns.
		ShadowEnvironment.addExternalDir(Files.createTempDirectory("stockage").toString());
	}

	private static void charger() throws Exception {
		File carto = new File(PrismUtils.getCheminStockageSystem() + "/carto/");
		carto.mkdirs();
		for (File f : new File("stubs/data/maj/carto_v1").listFiles()) {
			// REPLACE_EXISTING is needed because the storage lasts for the whole class and every
			// test copies the files again.
			Files.copy(f.toPath(), new File(carto, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Reloads the localisation data after copying, so the engine reads the files that were
		// just placed.
		CartoLocalisationAndroid.initialisationLocalisationInfoDefaut();
	}

	private static Position position(double longitude, double latitude) {
		Position p = new Position();
		p.setX((float) longitude);
		p.setY((float) latitude);
		return p;
	}

	@Test
	public void lePrDUnPointGpsEtSesCandidats() throws Exception {
		charger();
		// Worked example: 45.9235 − 45.900 = 0.0235°, about 2.61 km, which is PR 2 plus about 611
		// m (checked to within 3 m).
		RetourLocalisationPr pr = MetierLocalisation.getPrAtClic(position(-0.9601, 45.9235), ConstantesPrismCommun.VOIE_DEFAUT, 100);
		assertEquals("ok", pr.retour);
		assertEquals("D137", pr.axe);
		assertEquals("2", pr.pr);
		assertEquals(611, Integer.parseInt(pr.abscissepr), 3);
		assertEquals("17", pr.departementpr);
		assertEquals("Rochefort", pr.commune);
		// Near 45.9502 two roads are found, and the test expects D939 listed ahead of D137.
		List<RetourLocalisationPr> candidats = MetierLocalisation.getPrsAtClic(position(-0.9605, 45.9502), ConstantesPrismCommun.VOIE_DEFAUT, 100);
		assertEquals("D939", candidats.get(0).axe);
		assertEquals("D137", candidats.get(1).axe);
		// A point far from any road gives retour "erreur" rather than an exception.
		assertEquals("erreur", MetierLocalisation.getPrAtClic(position(-0.5, 45.5), ConstantesPrismCommun.VOIE_DEFAUT, 100).retour);
	}

	@Test
	public void lePointDUnPrEtUnTronconDebutFin() throws Exception {
		charger();
		ValeurChampLocalisation valeur = new ValeurChampLocalisation();
		valeur.setAxe("D137");
		valeur.setPrDebut(3);
		valeur.setAbsPrDebut(200);
		valeur.setPrFin(5);
		valeur.setAbsPrFin(0);
		// Start is PR 3 + 200 m: 0.027° + 0.0018° north of 45.900, about 45.9288. End is PR 5 + 0
		// m: 45.900 + 0.045 = 45.945.
		RetourLocalisationPr retour = MetierLocalisation.getPositionAtPr(MetierLocalisation.localisationPR(ConstantesPrismCommun.VOIE_DEFAUT, valeur));
		assertEquals(-0.960, Double.parseDouble(retour.x), 0.0005);
		assertEquals(45.900 + 0.027 + 0.0018, Double.parseDouble(retour.y), 0.0002);
		assertEquals(45.945, Double.parseDouble(retour.yfin), 0.0002);
		assertTrue(retour.coorodonnees[1].length >= 2);
		// Index 1 of coorodonnees holds the section's y values, and its last point must be the end
		// at PR 5.
		assertEquals(45.945, retour.coorodonnees[1][retour.coorodonnees[1].length - 1], 0.0002);

		valeur.setAxe("D999");
		try {
			// The empty catch blocks mark the expected outcome; any other exception fails the
			// test.
			MetierLocalisation.localisationPR(ConstantesPrismCommun.VOIE_DEFAUT, valeur);
			throw new AssertionError("axe inconnu accepté");
		} catch (ErreurAxeInconnu e) {
		}
		valeur.setAxe("D137");
		// The road's PRs run only from 0 to 11 (see getListePLO below), so PR 40 is expected to
		// raise ErreurPR.
		valeur.setPrDebut(40);
		valeur.setPrFin(-1);
		try {
			MetierLocalisation.localisationPR(ConstantesPrismCommun.VOIE_DEFAUT, valeur);
			throw new AssertionError("PR absent de la route accepté");
		} catch (ErreurPR e) {
		}
		valeur.setPrDebut(11);
		// PR 11 is the last one, so 3000 m past it runs beyond the end of the road.
		valeur.setAbsPrDebut(3000);
		try {
			MetierLocalisation.localisationPR(ConstantesPrismCommun.VOIE_DEFAUT, valeur);
			throw new AssertionError("abscisse au-delà de la fin de la route acceptée");
		} catch (ErreurLimiteRoute e) {
		}
	}

	@Test
	public void lesListesEtEmprisesDeLaRecherche() throws Exception {
		charger();
		assertEquals(Arrays.asList("D137", "D939"), MetierLocalisation.getListeAxe());
		// Filtering by commune keeps only the axes that cross it; D137 is not expected in
		// Tonnay-Charente.
		assertEquals(Arrays.asList("D939"), MetierLocalisation.getListeAxe("Tonnay-Charente"));
		List<String> plo = MetierLocalisation.getListePLO("Rochefort", "D137");
		assertEquals("0", plo.get(0));
		assertEquals("11", plo.get(plo.size() - 1));
		// In EPSG 4326, index 0 is the minimum longitude and index 2 the maximum.
		Double[] commune = MetierLocalisation.getCommuneBounds("Rochefort", 4326, null);
		assertEquals(-1.03, commune[0], 0.001);
		assertEquals(-0.95, commune[2], 0.001);
		// Index 1 is the latitude of PR 3: 45.900 + 3 × 0.009 = 45.927.
		Double[] pr = MetierLocalisation.getPLOBounds("Rochefort", "D137", "3", 4326);
		assertEquals(45.927, pr[1], 0.001);
	}

	@Test
	public void laLocalisationEnTempsReelSuitLeVehicule() throws Exception {
		charger();
		LocalisationTempsReel temps = LocalisationTempsReel.getInstance();
		// Two updates moving north. The second is 0.02° (about 2.2 km) north of 45.900, which puts
		// it at PR 2.
		temps.miseAJourLocalisation(position(-0.9601, 45.9100));
		temps.miseAJourLocalisation(position(-0.9601, 45.9200));
		assertEquals("D137", temps.getAxe());
		assertEquals(2, temps.getPrCourant().getPr());
		assertEquals(1, temps.getCodeSensPr());
		assertTrue(temps.getLibelleLocalisation("?").contains("D137"));
	}

	@Test
	public void unPointPlaceSurLaRouteEtSonTextePostgis() throws Exception {
		charger();
		// The click is 0.001° east of the road, about 77 m at this latitude. It is converted to
		// UTM zone 30 because the troncons are stored in those coordinates.
		GeoPositionnement positionnement = new GeoPositionnement(new GeoPoint(new commun.UnPoint(-0.9590, 45.9235).toUTM(30).x,
				new commun.UnPoint(-0.9590, 45.9235).toUTM(30).y));
		positionnement.repositionnerSiPlusProche(new java.util.Vector<>(LocalisationInfo.getTroncons(LocalisationInfo.COUCHE_ROUTES)));
		assertEquals(-0.960, new commun.UnPoint(positionnement.getPoint().getX(), positionnement.getPoint().getY()).toLL(30).x, 0.0002);
		// un nouveau clic se projette sur le même tronçon
		positionnement.setPointClic(new GeoPoint(new commun.UnPoint(-0.9590, 45.9260).toUTM(30).x, new commun.UnPoint(-0.9590, 45.9260).toUTM(30).y));
		assertEquals(45.9260, new commun.UnPoint(positionnement.getPoint().getX(), positionnement.getPoint().getY()).toLL(30).y, 0.0002);
		// x[i] and y[i] are paired into one vertex each.
		assertEquals("LINESTRING (1.0 2.0, 3.0 4.0)", PGGeometryConverter.convertLinestring(new double[] { 1, 3 }, new double[] { 2, 4 }));
		// With a source SRID, the WKT is wrapped in st_transform to the target SRID.
		assertEquals("st_transform(st_geometryfromtext('MULTILINESTRING ((1.0 2.0, 3.0 4.0),(5.0 6.0, 7.0 8.0))', 32630) , 4326)",
				PGGeometryConverter.convert(java.util.Arrays.asList(new double[] { 1, 3 }, new double[] { 5, 7 }),
						java.util.Arrays.asList(new double[] { 2, 4 }, new double[] { 6, 8 }), "32630", "4326"));
		// With a null source SRID, only the plain WKT is returned.
		assertEquals("MULTILINESTRING ((1.0 2.0, 3.0 4.0),(5.0 6.0, 7.0 8.0))", PGGeometryConverter.convert(java.util.Arrays.asList(new double[] { 1, 3 },
				new double[] { 5, 7 }), java.util.Arrays.asList(new double[] { 2, 4 }, new double[] { 6, 8 }), null, "4326"));
	}
}
