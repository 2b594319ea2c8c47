package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import symelin.ICouche;
import symelin.LiensCD;
import symelin.donctr.CoucheSql;
import symelin.donctr.IFichierDonContSql;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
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
 * Fills polygons fetched from fCont for the visible bounding box, only at or above the configured
 * minimum zoom (16 by default).
 */
public class PolygonLayerSQL extends PrismLayerSQL {

    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();

    private IFichierDonContSql fCont;

    private final boolean keepAligned;

    private final GraphicFactory graphicFactory;
    private Activity context;

    private Paint paintStroke;

    private Resources res;
    private Paint paintFill;

    private int zoomLevel = 16;

    private long timeLastDraw = 0;
    private BoundingBox boundingBoxLastDraw;

    private List<List<double[]>> entities = null;

    /**
     * @param paintFill
     * @param paintStroke
     * @param graphicFactory
     * @param keepAligned
     */
    public PolygonLayerSQL(Paint paintStroke, Paint paintFill,
                           GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
        super();
        this.keepAligned = keepAligned;
        this.graphicFactory = graphicFactory;
        this.paintStroke = paintStroke;
        this.paintFill = paintFill;
        this.res = res;
    }

    /**
     * @param paintFill
     * @param paintStroke
     * @param graphicFactory
     */
    public PolygonLayerSQL(Paint paintStroke, Paint paintFill,
                           GraphicFactory graphicFactory, Resources res) {
        this(paintStroke, paintFill, graphicFactory, false, res);

    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
                                  Canvas canvas, Point topLeftPoint) {

        // Time is read before the early returns, but timeLastDraw only changes when a reload
        // happens.
        long now = GregorianCalendar.getInstance().getTimeInMillis();

        if (paintStroke == null) {
            return;
        }

        if (zoomLevel < this.zoomLevel) {
            return;
        }
        // reload the entities at most once per second for the same view, and at once for a new one
        if ((now - timeLastDraw) > 1000 || !boundingBox.equals(boundingBoxLastDraw)) {

            // fCont must be set through setfCont before a draw at a sufficient zoom, otherwise
            // this throws. 4326 is passed as the spatial reference of the box coordinates.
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
        // Each entity is a list of [longitude, latitude] pairs; an empty list draws nothing.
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
            this.paintFill.setBitmapShaderShift(topLeftPoint);
        }

        // Fill is drawn before stroke, so the whole outline stays visible.
        canvas.drawPath(path, this.paintFill);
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
     * @return true if the polygon coordinates are kept aligned to the global map origin; false otherwise.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * Set the paint that is used to stroke the polygon. You must call {@link #requestRedraw()} to redraw the layer.
     *
     * @param paintStroke the paint used to stroke the polygon.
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

        // The couche is linked to fCont and then dropped; only this.fCont is kept.
        ICouche couche = new CoucheSql("class2");
        LiensCD cd = new LiensCD(fCont, fCont, null);
        couche.seLiens(cd);

    }

    public void setfCont(IFichierDonContSql fCont) {
        this.fCont = fCont;

        ICouche couche = new CoucheSql("class2");
        LiensCD cd = new LiensCD(fCont, fCont, null);
        couche.seLiens(cd);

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
