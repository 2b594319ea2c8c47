/*
 * Draws the table's lines through the parent layer, then writes a column's value at the first
 * vertex of each record's first entity, in the stroke paint.
 */
package symelin.layer;

import java.util.List;

import android.content.res.Resources;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;

import symelin.Enregistrement;

/**
 * Lignes d'une table, avec la valeur d'une colonne écrite au début de chacune.
 */
public class RoadLayerWithLabelSQL extends RoadLayerSQL {

	private String labelName;

	public RoadLayerWithLabelSQL(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		super(paintStroke, graphicFactory, res);
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		// Drawn first so the labels land on top of the lines.
		super.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
		// Below the zoom threshold the column is set to -1, so the label pass is skipped without
		// looking the column up.
		int colonne = zoomLevel < getZoomLevel() ? -1 : getfCont().getNumVar(labelName);
		if (colonne < 0) {
			return;
		}
		for (Enregistrement e : getfCont().getEnregBBox(boundingBox.minLongitude, boundingBox.minLatitude, boundingBox.maxLongitude,
				boundingBox.maxLatitude)) {
			List<List<double[]>> entites = getfCont().getEntitesLL(e.getNumero());
			// Records with no entity, or with an empty first entity, get no label.
			if (!entites.isEmpty() && !entites.get(0).isEmpty()) {
				Point p = LinearLayer.pixel(entites.get(0).get(0), zoomLevel, topLeftPoint, displayModel.getTileSize());
				canvas.drawText(e.getValeur(colonne), (int) p.x, (int) p.y, getPaintStroke());
			}
		}
	}
}
