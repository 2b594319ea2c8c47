/*
 * Draws winter-service road bars from a barreau manager. On each redraw every bar becomes a
 * longitude/latitude line, is stroked first with the contour paint if one is set, then again with
 * the layer paint recolored from the bar's road-state code. The manager and the contour paint are
 * set after construction, and nothing is drawn until a manager is set. The layer paint is shared
 * and changed for each bar, then set back to green.
 */
package symelin.layer;

import java.util.ArrayList;
import java.util.List;

import android.content.res.Resources;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layer;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.service.barreau.IBarreauManager;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Barreaux de viabilité hivernale, chacun de la couleur de son état de chaussée (C1 vert, C2
 * jaune, C3 orange, C4 rouge, sinon gris), sur un contour.
 */
public class BarreauVHLayerSQL extends Layer {

	private final Paint paint;
	private final GraphicFactory graphicFactory;
	private Paint paintContour;
	private IBarreauManager barreauManager;

	public BarreauVHLayerSQL(Paint paint, GraphicFactory graphicFactory, Resources res) {
		this.paint = paint;
		this.graphicFactory = graphicFactory;
	}

	public void setPaintContour(Paint paintContour) {
		this.paintContour = paintContour;
	}

	public void setBarreauManager(IBarreauManager barreauManager) {
		this.barreauManager = barreauManager;
	}

	/** @return la ligne (longitude, latitude) du tronçon. */
	static List<double[]> ligne(Troncon t) {
		List<double[]> ligne = new ArrayList<double[]>();
		// Stops at once when getX is null, which gives an empty line. It reads getY at the same
		// indexes, so Y must have at least as many values as X.
		for (int i = 0; t.getX() != null && i < t.getX().length; i++) {
			ligne.add(new double[] { t.getX()[i], t.getY()[i] });
		}
		return ligne;
	}

	/**
	 * Maps C1 to C4 to opaque ARGB colors. Any other code, null included, gives grey 0xFF808080.
	 */
	static int couleur(String cch) {
		if ("C1".equals(cch)) {
			return 0xFF00A000;
		} else if ("C2".equals(cch)) {
			return 0xFFFFD700;
		} else if ("C3".equals(cch)) {
			return 0xFFFF8C00;
		} else if ("C4".equals(cch)) {
			return 0xFFFF0000;
		}
		return 0xFF808080;
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		if (barreauManager == null) {
			return;
		}
		for (BarreauVH b : barreauManager.getBarreauxVH()) {
			List<double[]> ligne = ligne(b);
			// Stroked before the colored line, so the colored line sits on top of the contour.
			if (paintContour != null) {
				LinearLayer.dessiner(ligne, zoomLevel, canvas, topLeftPoint, paintContour, graphicFactory, displayModel.getTileSize());
			}
			paint.setColor(couleur(b.getCch()));
			LinearLayer.dessiner(ligne, zoomLevel, canvas, topLeftPoint, paint, graphicFactory, displayModel.getTileSize());
		}
		paint.setColor(Color.GREEN);
	}
}
