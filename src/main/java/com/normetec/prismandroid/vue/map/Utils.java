package com.normetec.prismandroid.vue.map;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

/**
 * Outils de dessin de la carte.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * @return un pinceau de cette couleur, épaisseur et style, en pointillés si les intervalles
	 *         sont donnés.
	 */
	public static Paint createPaint(int couleur, int epaisseur, Style style, float[] pointilles) {
		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(couleur);
		paint.setStrokeWidth(epaisseur);
		paint.setStyle(style);
		if (pointilles != null) {
			// Intervals alternate drawn and blank lengths. With null, the line is solid.
			paint.setDashPathEffect(pointilles);
		}
		return paint;
	}
}
