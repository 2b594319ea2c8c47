package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import symelin.ICouche;
import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.IFichierDonContSql;
import symelin.localisation.CartoLocalisationAndroid;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;

/**
 * Strokes road polylines fetched from fCont at or above the configured minimum zoom, and builds a
 * localisation service over the same data.
 */
public class RoadLayerSQL extends PrismLayerSQL {

    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();

    private IFichierDonContSql fCont;

    private final boolean keepAligned;

    private final GraphicFactory graphicFactory;
    private Activity context;

    private Paint paintStroke;

    private final Resources res;
    private ICouche coucheZoneCommune;
    private CartoLocalisationAndroid cartoLocalisation;

    private int zoomLevel = 16;

    private long timeLastDraw = 0;
    private BoundingBox boundingBoxLastDraw;

    private List<List<double[]>> entities = null;

    /**
     * @param paintStroke
     * @param graphicFactory
     * @param keepAligned
     */
    public RoadLayerSQL(Paint paintStroke, GraphicFactory graphicFactory,
                        boolean keepAligned, Resources res) {
        super();
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        this.graphicFactory = graphicFactory;
        this.res = res;
    }

    /**
     * @param paintStroke
     * @param graphicFactory
     */
    public RoadLayerSQL(Paint paintStroke, GraphicFactory graphicFactory,
                        Resources res) {
        this(paintStroke, graphicFactory, false, res);

    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
                                  Canvas canvas, Point topLeftPoint) {

        long now = GregorianCalendar.getInstance().getTimeInMillis();

        if (paintStroke == null) {
            return;
        }

        if (zoomLevel < this.zoomLevel) {
            return;
        }
        // reload the entities at most once per second for the same view, and at once for a new one
        if ((now - timeLastDraw) > 1000 || !boundingBox.equals(boundingBoxLastDraw)) {

            // fCont must be set before a draw at a sufficient zoom, otherwise this throws.
            entities = fCont.getEntiteBBox(boundingBox.minLongitude,
                    boundingBox.minLatitude, boundingBox.maxLongitude,
                    boundingBox.maxLatitude, 4326, zoomLevel);

            timeLastDraw = now;
            boundingBoxLastDraw = boundingBox;
        }

        if (entities != null) {
            for (List<double[]> entite : entities) {
                drawEntite(zoomLevel, canvas, topLeftPoint, entite);
            }
        }
    }

    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint,
                            List<double[]> entite) {
        Iterator<double[]> it = entite.iterator();

        if (!it.hasNext()) {
            return;
        }

        double[] xy = it.next();
        long mapSize = MercatorProjection.getMapSize(zoomLevel,
                this.displayModel.getTileSize());

        float startPointXf = (float) (MercatorProjection.longitudeToPixelX(
                xy[0], mapSize) - topLeftPoint.x);
        float startPointYf = (float) (MercatorProjection.latitudeToPixelY(
                xy[1], mapSize) - topLeftPoint.y);

        int startPointX = new Float(startPointXf).intValue();
        int startPointY = new Float(startPointYf).intValue();

        Path path = this.graphicFactory.createPath();

        path.moveTo(startPointXf, startPointYf);

        while (it.hasNext()) {

            xy = it.next();

            float x = (float) (MercatorProjection.longitudeToPixelX(xy[0],
                    mapSize) - topLeftPoint.x);
            float y = (float) (MercatorProjection.latitudeToPixelY(xy[1],
                    mapSize) - topLeftPoint.y);

            path.lineTo(x, y);

        }

        if (this.keepAligned) {
            // shift the starting point of the bitmap shader to the drawing
            // offset to ensure it is
            // aligned to the current rendering tile.
            this.paintStroke.setBitmapShaderShift(topLeftPoint);
        }

        canvas.drawPath(path, this.paintStroke);
    }

    /**
     * @return the list of coordinates of this layer.
     */
    public List<LatLong> getLatLongs() {
        return this.latLongs;
    }

    /**
     * @return a reference to the paint object used to stroke the way (maybe null).
     */
    public synchronized Paint getPaintStroke() {
        return this.paintStroke;
    }

    /**
     * @return true if the polyline coordinates are kept aligned to the global map origin; false otherwise.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * Set the paints that are used to stroke the polyline. You must call {@link #requestRedraw()} to redraw the layer.
     *
     * @param paintStroke the paint used to stroke the polyline.
     */
    public synchronized void setPaintStroke(Paint paintStroke) {
        this.paintStroke = paintStroke;
    }

    /**
     * @return the IFichierDonContSql (may be null)
     */
    public IFichierDonContSql getfCont() {
        return fCont;
    }

    @Override
    public void setfCont(IFichierDonContSql fCont, IFichierDonContSql fCont2) {
        this.fCont = fCont;
        // An overlay gives the same table twice; only the road layer (class2 and zonecommune)
        // sets the one localisation engine.
        if (fCont2 == fCont) {
            return;
        }

        ICouche couche = new CoucheSql("class2");
        LiensCD cd = new LiensCD(fCont, fCont, null);
        couche.seLiens(cd);

        // fCont2 backs the "zonecommune" layer; the "class2" layer uses fCont for both links.
        coucheZoneCommune = new CoucheSql("zonecommune");
        cd = new LiensCD(fCont2, fCont2, null);
        coucheZoneCommune.seLiens(cd);

        // Localisation setup failures are printed and swallowed; cartoLocalisation may then be
        // partly initialised while fCont is still set and drawing works.
        try {
            cartoLocalisation = new CartoLocalisationAndroid();

            Map<String, ICouche> couches = new HashMap<String, ICouche>();
            couches.put("class2", couche);
            couches.put("zonecommune", coucheZoneCommune);

            // The map keys must match the names given to the CoucheSql instances.
            cartoLocalisation.initialisationLocalisationInfo(couches);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setfCont(IFichierDonContSql fCont) {
        this.fCont = fCont;

        ICouche couche = new CoucheSql("class2");
        LiensCD cd = new LiensCD(fCont, fCont, null);
        couche.seLiens(cd);

        // Without fCont2 the localisation gets only the "class2" layer and coucheZoneCommune keeps
        // its previous value.
        try {
            cartoLocalisation = new CartoLocalisationAndroid();

            Map<String, ICouche> couches = new HashMap<String, ICouche>();
            couches.put("class2", couche);

            cartoLocalisation.initialisationLocalisationInfo(couches);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Activity context) {
        this.context = context;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

}
