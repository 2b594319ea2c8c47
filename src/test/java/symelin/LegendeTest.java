/*
 * Draws the legend of the example communes layer into an off-screen image, then checks pixels and
 * hit tests. Every expected coordinate is a design value multiplied by the screen proportions from
 * AtlasEnv, so the test follows the screen size and needs a display to read it.
 */
package symelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * La légende d'une couche de surfaces, dessinée à l'écran (sous Xvfb) et touchée.
 */
public class LegendeTest {

	@Test
	public void laLegendeSeDessineEtRepondAuxClics() throws Exception {
		FichierContFichierString communes = new FichierContFichierString("src/test/resources/exemple/rochefort/carto/zonecommune.ctr");
		Couche couche = new Couche(new LiensCD(new FichierDonFichierString("src/test/resources/exemple/rochefort/carto/zonecommune.don"), communes, null),
				Color.ORANGE);
		Legende legende = new Legende(couche, 0, 0, true);
		// Scale factors: a design offset of 5.5 becomes 11 pixels when px is 2.
		float px = AtlasEnv.getProportionEcranX(Toolkit.getDefaultToolkit().getScreenSize().width);
		float py = AtlasEnv.getProportionEcranY(Toolkit.getDefaultToolkit().getScreenSize().height);

		// The width covers the 105-unit legend plus a 10-pixel margin. The height comes from the
		// legend itself.
		BufferedImage image = new BufferedImage((int) (105 * px) + 10, legende.getHaut() + 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		legende.dessineLegende(g, Color.WHITE, Color.BLACK);
		// la case de la couleur de la couche, sous le titre
		assertEquals(Color.ORANGE.getRGB(), image.getRGB((int) (10 * px), (int) (27.5f * py)));
		// la croix de la case "visible", au milieu de la case
		boolean croix = false;
		// Scans a 3×3 block around the box centre, because truncating the scaled coordinates can
		// move the cross by one pixel.
		for (int x = (int) (5.5f * px) - 1; x <= (int) (5.5f * px) + 1; x++) {
			for (int y = (int) (7.5f * py) - 1; y <= (int) (7.5f * py) + 1; y++) {
				croix |= image.getRGB(x, y) == Color.BLACK.getRGB();
			}
		}
		assertTrue(croix);

		assertTrue(legende.isClickLegendeSurVisible((int) (5 * px), (int) (7 * py)));
		assertTrue(legende.isClickSurCouche((int) (60 * px), legende.getHaut() - 2));
		// 110 units lies past the 105-unit legend width, so this point must fall outside the
		// layer.
		assertFalse(legende.isClickSurCouche((int) (110 * px), 5));
		legende.setX(50);
		// After setX(50), hit tests are shifted by the same 50 pixels.
		assertTrue(legende.isClickLegendeSurVisible(50 + (int) (5 * px), (int) (7 * py)));
		int detaillee = legende.getHaut();
		// The test expects the height to shrink after setDetail.
		legende.setDetail();
		assertTrue(legende.getHaut() < detaillee);
	}
}
