/*
 * Holds the user's circuit as longitude/latitude lines and strokes each one with a single paint on
 * redraw. The lines are converted once, when the sections are set. Setting and drawing share the
 * layer's lock, so a redraw never sees the list half rebuilt.
 */
package symelin.layer;

import java.util.ArrayList;
import java.util.List;

import android.content.res.Resources;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layer;

import com.normetec.prismandroid.model.Troncon;

/**
 * Tronçons du circuit de l'utilisateur, dessinés d'après leurs coordonnées (longitude, latitude).
 */
public class CircuitLayerSQL extends Layer {

	private final Paint paint;
	private final GraphicFactory graphicFactory;
	private final List<List<double[]>> lignes = new ArrayList<List<double[]>>();

	public CircuitLayerSQL(Paint paint, GraphicFactory graphicFactory, Resources res) {
		this.paint = paint;
		this.graphicFactory = graphicFactory;
	}

	public synchronized void setTroncons(List<Troncon> troncons) {
		// Replaces the lines instead of appending, so an empty list clears the circuit.
		lignes.clear();
		for (Troncon t : troncons) {
			lignes.add(BarreauVHLayerSQL.ligne(t));
		}
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		for (List<double[]> ligne : lignes) {
			LinearLayer.dessiner(ligne, zoomLevel, canvas, topLeftPoint, paint, graphicFactory, displayModel.getTileSize());
		}
	}
}
