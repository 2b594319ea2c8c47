package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import gls.outils.GLS;

/**
 * Entité géographique : ses sommets.
 */
public class EntGeo {

	protected final float[] x;
	protected final float[] y;
	private boolean entVisible = true;

	public EntGeo(float[] x, float[] y) {
		this.x = x;
		this.y = y;
	}

	public float[] getX() {
		return x;
	}

	public float[] getY() {
		return y;
	}

	public boolean isEntVisible() {
		return entVisible;
	}

	public void setEntVisible(boolean entVisible) {
		this.entVisible = entVisible;
	}

	/**
	 * @return le rectangle englobant de l'entité.
	 */
	public Rectangle2D getEmprise() {
		// With no vertex the result keeps these extremes, so its width and height are negative.
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < x.length; i++) {
			minX = Math.min(minX, x[i]);
			maxX = Math.max(maxX, x[i]);
			minY = Math.min(minY, y[i]);
			maxY = Math.max(maxY, y[i]);
		}
		return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * @return vrai si l'entité touche la zone.
	 */
	public boolean aAfficher(Rectangle2D zone) {
		Rectangle2D emprise = getEmprise();
		// intersects is false for a zero-width or zero-height rectangle (a point, or a vertical or
		// horizontal line), so its corner is also tested.
		return zone.intersects(emprise) || zone.contains(emprise.getX(), emprise.getY());
	}

	/**
	 * Dessine l'entité dans g, dont la transformation porte les coordonnées de la carte vers
	 * l'écran : une surface (ses sommets fermés) remplie du fond et bordée du contour, une ligne
	 * tracée dans la couleur du contour ; l'étiquette près de son premier sommet. Traits et textes
	 * sont en pixels.
	 */
	public void dessine(Graphics2D g, Graphics2D gTouch, Vector zones, Color fond, Color contour, Stroke trait, Stroke traitContour,
			boolean chevauchement, Image icone, int nbIcone, int posIcone, String etiquette, int nbEtiquette, int posEtiquette,
			Font fontEtiquette, Color colorEtiquette, String[] etiquettes, EntGeo[] entites) {
		// Kept to convert the path and the label point, then restored at the end.
		AffineTransform versEcran = g.getTransform();
		Path2D.Float chemin = new Path2D.Float();
		// At least one vertex is required.
		chemin.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			chemin.lineTo(x[i], y[i]);
		}
		// Filled only with at least 3 vertices and the last equal to the first. Four vertices
		// closing on the first make a triangle.
		boolean surface = x.length > 2 && x[0] == x[x.length - 1] && y[0] == y[x.length - 1];
		Shape forme = versEcran.createTransformedShape(chemin);
		// Identity transform, so strokes and text are in pixels at any zoom, not in map units.
		g.setTransform(new AffineTransform());
		if (surface) {
			g.setColor(fond);
			g.fill(forme);
		}
		g.setColor(contour);
		g.setStroke(surface ? traitContour : trait);
		g.draw(forme);
		dessineEtiquette(g, versEcran, etiquette, fontEtiquette, colorEtiquette);
		g.setTransform(versEcran);
	}

	/** Écrit l'étiquette près du premier sommet ; g est en pixels. */
	protected void dessineEtiquette(Graphics2D g, AffineTransform versEcran, String etiquette, Font font, Color couleur) {
		if (!GLS.estVide(etiquette)) {
			Point2D point = versEcran.transform(new Point2D.Float(x[0], y[0]), null);
			g.setFont(font);
			g.setColor(couleur);
			// Offset 5 pixels right of and 5 pixels above the first vertex on screen.
			g.drawString(etiquette, (float) point.getX() + 5, (float) point.getY() - 5);
		}
	}
}
