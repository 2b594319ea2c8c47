package symelin.layer;

import android.app.Activity;

import org.mapsforge.map.layer.Layer;

import symelin.donctr.IFichierDonContSql;

/**
 * Couche de la carte dessinée depuis une table de la carto vectorielle, à partir d'un niveau de
 * zoom.
 */
public abstract class PrismLayerSQL extends Layer {

	/**
	 * @param donnees la table dessinée
	 * @param communes la table des communes de la localisation (la même table pour une couche
	 *            d'habillage)
	 */
	public abstract void setfCont(IFichierDonContSql donnees, IFichierDonContSql communes);

	/**
	 * Gives the layer its activity, for example for its resources.
	 */
	public abstract void setContext(Activity context);

	/**
	 * Minimum zoom from which the layer is drawn.
	 */
	public abstract void setZoomLevel(int zoomLevel);
}
