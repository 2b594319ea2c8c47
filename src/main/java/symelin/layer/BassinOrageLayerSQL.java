package symelin.layer;

import org.mapsforge.core.graphics.Paint;

/**
 * Bassins d'orage de la zone routière, dessinés par leur icône et leur numéro.
 */
public class BassinOrageLayerSQL extends PointLayer {

	/**
	 * Draws like PointLayer; the table, icon, label and minimum zoom are set through its setters.
	 */
	public BassinOrageLayerSQL(Paint paint) {
		super(paint);
	}
}
