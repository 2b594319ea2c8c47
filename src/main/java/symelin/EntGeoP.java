/*
 * Draws a point entity at its first vertex only, at a fixed pixel size: its icon if one is given,
 * else an outlined disc, then its label.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Entité ponctuelle : son premier sommet, dessiné par son icône ou un disque.
 */
public class EntGeoP extends EntGeo {

	private static final int DIAMETRE = 9;

	public EntGeoP(float[] x, float[] y) {
		super(x, y);
	}

	@Override
	public void dessine(Graphics2D g, Graphics2D gTouch, Vector zones, Color fond, Color contour, Stroke trait, Stroke traitContour,
			boolean chevauchement, Image icone, int nbIcone, int posIcone, String etiquette, int nbEtiquette, int posEtiquette,
			Font fontEtiquette, Color colorEtiquette, String[] etiquettes, EntGeo[] entites) {
		AffineTransform versEcran = g.getTransform();
		Point2D point = versEcran.transform(new Point2D.Float(x[0], y[0]), null);
		// Integer division makes the offset 4, so the 9-pixel disc is centred on the rounded
		// point; a vertex at (100.4, 50.6) gives the box corner (96, 47).
		int px = (int) Math.round(point.getX()) - DIAMETRE / 2, py = (int) Math.round(point.getY()) - DIAMETRE / 2;
		// The identity transform keeps the icon and disc unscaled by the zoom; the map transform
		// is restored after the label.
		g.setTransform(new AffineTransform());
		if (icone != null) {
			g.drawImage(icone, px, py, null);
		} else {
			g.setColor(fond);
			g.fillOval(px, py, DIAMETRE, DIAMETRE);
			g.setColor(contour);
			g.setStroke(traitContour);
			g.drawOval(px, py, DIAMETRE, DIAMETRE);
		}
		dessineEtiquette(g, versEcran, etiquette, fontEtiquette, colorEtiquette);
		g.setTransform(versEcran);
	}
}
