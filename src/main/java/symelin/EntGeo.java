package symelin;

import java.awt.geom.Rectangle2D;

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
		return zone.intersects(emprise) || zone.contains(emprise.getX(), emprise.getY());
	}
}
