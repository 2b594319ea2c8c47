/*
 * Holds a list of longitude/latitude lines and strokes them on the map. It also gives the static
 * projection helpers that the other layers of this package use to turn a point or a line into
 * screen pixels, relative to the tile's top-left corner.
 */
package symelin.layer;

import java.util.List;

import android.content.res.Resources;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

/**
 * Lignes (longitude, latitude) tenues en mémoire, comme le contour d'une sélection.
 */
public class LinearLayer extends Layer {

	private final Paint paint;
	private final GraphicFactory graphicFactory;
	private List<List<double[]>> entities;

	public LinearLayer(Paint paint, GraphicFactory graphicFactory, Resources res) {
		this.paint = paint;
		this.graphicFactory = graphicFactory;
	}

	/** @param entities les lignes à dessiner, null pour n'en dessiner aucune. */
	public void setEntities(List<List<double[]>> entities) {
		// The list is kept by reference, not copied. The redraw request makes the new lines appear
		// without waiting for the map to move.
		this.entities = entities;
		requestRedraw();
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		if (entities != null) {
			for (List<double[]> entite : entities) {
				dessiner(entite, zoomLevel, canvas, topLeftPoint, paint, graphicFactory, displayModel.getTileSize());
			}
		}
	}

	/** Dessine une ligne (points longitude, latitude) avec ce pinceau. */
	static void dessiner(List<double[]> entite, byte zoomLevel, Canvas canvas, Point topLeftPoint, Paint paint, GraphicFactory graphicFactory,
			int tailleTuile) {
		if (entite.isEmpty()) {
			return;
		}
		// The world width in pixels at this zoom. With 256-pixel tiles at zoom 10 it is 262144, so
		// longitude 0 lands at x 131072 before the top-left offset is subtracted.
		long mapSize = MercatorProjection.getMapSize(zoomLevel, tailleTuile);
		Path path = graphicFactory.createPath();
		for (int i = 0; i < entite.size(); i++) {
			float x = (float) (MercatorProjection.longitudeToPixelX(entite.get(i)[0], mapSize) - topLeftPoint.x);
			float y = (float) (MercatorProjection.latitudeToPixelY(entite.get(i)[1], mapSize) - topLeftPoint.y);
			// The first point starts the path and each following point adds a segment, so points
			// are joined in list order.
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}

	/** @return la position à l'écran du point (longitude, latitude). */
	static Point pixel(double[] point, byte zoomLevel, Point topLeftPoint, int tailleTuile) {
		long mapSize = MercatorProjection.getMapSize(zoomLevel, tailleTuile);
		return new Point(MercatorProjection.longitudeToPixelX(point[0], mapSize) - topLeftPoint.x,
				MercatorProjection.latitudeToPixelY(point[1], mapSize) - topLeftPoint.y);
	}
}
