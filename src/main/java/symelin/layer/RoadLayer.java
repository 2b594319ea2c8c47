package symelin.layer;

import android.content.res.Resources;
import android.util.Log;

import symelin.donctr.tmp.FichierContSql;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

/**
 * Draws red 5 px polylines for every entity in view at zoom 14 or more, querying fCont on every
 * draw with no caching.
 */
public class RoadLayer extends Layer {

    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();

    private FichierContSql fCont;

    private final boolean keepAligned;

    private final GraphicFactory graphicFactory;

    private Paint paintStroke;

    private final Resources res;

    /**
     * @param paintStroke
     * @param graphicFactory
     * @param keepAligned
     */
    public RoadLayer(Paint paintStroke, GraphicFactory graphicFactory,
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
    public RoadLayer(Paint paintStroke, GraphicFactory graphicFactory,
                     Resources res) {
        this(paintStroke, graphicFactory, false, res);

    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
                                  Canvas canvas, Point topLeftPoint) {

        if (paintStroke == null) {
            return;
        }
        // Logs on every draw call.
        Log.d("LAYER", "zoomLevel: " + (int) zoomLevel);
        if (zoomLevel < 14) {
            return;
        }

        // fCont must be set before drawing at zoom 14 or more; the result is iterated directly, so
        // a null list throws.
        List<List<double[]>> entities = fCont.getEntiteBBox(
                boundingBox.minLongitude, boundingBox.minLatitude,
                boundingBox.maxLongitude, boundingBox.maxLatitude);

        for (List<double[]> entite : entities) {
            drawEntite(zoomLevel, canvas, topLeftPoint, entite);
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

        // Colour, width and style are forced on the shared paint for each entity, overriding
        // whatever the caller set through setPaintStroke.
        this.paintStroke.setColor(Color.RED);

        this.paintStroke.setStrokeWidth(5);
        this.paintStroke.setStyle(Style.STROKE);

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
     * @return the FichierContSql (may be null)
     */
    public FichierContSql getfCont() {
        return fCont;
    }

    public void setfCont(FichierContSql fCont) {
        this.fCont = fCont;
    }

}
