/*
 * Draws as points the records of a table whose entities touch the visible box. The first vertex of
 * each entity gets the icon, centered, or a 4-pixel circle, with the label column's value beside
 * it. Table, label column, zoom threshold, icon and context are set after construction. The
 * context must be set before the icon, because the icon's conversion reads the context's
 * resources.
 */
package symelin.layer;

import java.util.List;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;

import symelin.Enregistrement;
import symelin.donctr.IFichierDonContSql;

/**
 * Points d'une table (les PR, par exemple), dessinés par une icône ou un point, avec la valeur
 * d'une colonne en étiquette, à partir d'un niveau de zoom.
 */
public class PointLayer extends Layer {

	private final Paint paint;
	private Activity context;
	private IFichierDonContSql fCont;
	private String labelName;
	/**
	 * Zero until set, so points show at every zoom level.
	 */
	private byte zoomLevelShow;
	private Bitmap icon;

	public PointLayer(Paint paint) {
		this.paint = paint;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setfCont(IFichierDonContSql fCont) {
		this.fCont = fCont;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setZoomLevelShow(byte zoomLevelShow) {
		this.zoomLevelShow = zoomLevelShow;
	}

	/** @param icon l'icône des points, ou null pour un point. */
	public void setIcon(android.graphics.Bitmap icon) {
		this.icon = icon == null ? null : AndroidGraphicFactory.convertToBitmap(new BitmapDrawable(context.getResources(), icon));
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		// With no table set, the layer draws nothing instead of failing.
		if (zoomLevel < zoomLevelShow || fCont == null) {
			return;
		}
		int colonne = fCont.getNumVar(labelName);
		for (Enregistrement e : fCont.getEnregBBox(boundingBox.minLongitude, boundingBox.minLatitude, boundingBox.maxLongitude,
				boundingBox.maxLatitude)) {
			for (List<double[]> entite : fCont.getEntitesLL(e.getNumero())) {
				if (entite.isEmpty()) {
					continue;
				}
				Point p = LinearLayer.pixel(entite.get(0), zoomLevel, topLeftPoint, displayModel.getTileSize());
				if (icon != null) {
					// Centers the icon: a 32-pixel-wide icon at x 100.7 is drawn from (int) 100
					// minus 16, which is x 84.
					canvas.drawBitmap(icon, (int) p.x - icon.getWidth() / 2, (int) p.y - icon.getHeight() / 2);
				} else {
					canvas.drawCircle((int) p.x, (int) p.y, 4, paint);
				}
				if (colonne > -1) {
					// The label uses the same paint as the circle and sits 8 pixels right of and
					// above the point.
					canvas.drawText(e.getValeur(colonne), (int) p.x + 8, (int) p.y - 8, paint);
				}
			}
		}
	}
}
