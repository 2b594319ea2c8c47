/*
 * Draws the lines of a table that touch the visible box. Each record gets the paint registered for
 * its value in a chosen column, or the layer's stroke paint if that value has none. Nothing is
 * drawn below the layer's zoom threshold.
 */
package symelin.layer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.res.Resources;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;

import symelin.Enregistrement;

/**
 * Lignes d'une table dessinées avec le pinceau de la valeur d'une de leurs colonnes (par exemple
 * l'état du schéma routier) ; une valeur sans style prend le pinceau de la couche.
 */
public class LinearStylesLayerSQL extends RoadLayerSQL {

	private final GraphicFactory graphicFactory;
	private final Map<String, Paint> styles = new HashMap<String, Paint>();
	private String columnName;

	public LinearStylesLayerSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		super(paintStroke, graphicFactory, res);
		this.graphicFactory = graphicFactory;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void addStyle(String valeur, Paint paint) {
		// A second style for the same value replaces the first.
		styles.put(valeur, paint);
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		if (zoomLevel < getZoomLevel()) {
			return;
		}
		// Looked up once per redraw. A negative number sends every record to the default paint.
		int colonne = getfCont().getNumVar(columnName);
		for (Enregistrement e : getfCont().getEnregBBox(boundingBox.minLongitude, boundingBox.minLatitude, boundingBox.maxLongitude,
				boundingBox.maxLatitude)) {
			// For example, with a style registered for value "A", a record whose column holds "A"
			// gets that paint, and one holding "B" gets the stroke paint.
			Paint paint = colonne > -1 && styles.containsKey(e.getValeur(colonne)) ? styles.get(e.getValeur(colonne)) : getPaintStroke();
			for (List<double[]> entite : getfCont().getEntitesLL(e.getNumero())) {
				LinearLayer.dessiner(entite, zoomLevel, canvas, topLeftPoint, paint, graphicFactory, displayModel.getTileSize());
			}
		}
	}
}
