/*
 * Draws each passage zone's end point as a dot on a mapsforge map layer: a black ring under a disc
 * that is green when the zone's id is in the validated-zone map from
 * IdentificationControleurFactory, and red otherwise. setPointsPassage or
 * setTronconsGeometrySimple must run before the first draw, which iterates pointsPassage. Those
 * setters also turn each zone's parallel X/Y arrays into LatLong lists in allLatLongs.
 */
package symelin.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

public class PointPassageLayer extends Layer {

    protected Activity context;
    protected List<ZoneSensible> pointsPassage;

    /**
     * One list per zone that is non-null and has X, in pointsPassage order, built as LatLong(Y[i],
     * X[i]), so Y holds latitudes and X longitudes.
     */
    protected final List<CopyOnWriteArrayList<LatLong>> allLatLongs = new ArrayList<CopyOnWriteArrayList<LatLong>>();

    /**
     * Replaced on every draw, so description de-duplication only applies within one frame; it
     * holds the pixel position of the first marker drawn for each description.
     */
    protected Map<String, int[]> mapEntity;

    protected final boolean keepAligned;

    protected final GraphicFactory graphicFactory;

    protected Paint paintStroke;
    protected Resources res;

    public PointPassageLayer(Paint paintStroke, GraphicFactory graphicFactory,
                             boolean keepAligned, Resources res) {
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        this.graphicFactory = graphicFactory;
        this.res = res;
    }

    /**
     * @param paintStroke     the paint used for stroking the points.
     * @param graphicFactory
     */
    public PointPassageLayer(Paint paintStroke, GraphicFactory graphicFactory,
                             Resources res) {
        this(paintStroke, graphicFactory, false, res);
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
                                  Canvas canvas, Point topLeftPoint) {

        // contrôle des points de passage

        mapEntity = new HashMap<String, int[]>();

        // Null zones and zones without an end point are skipped here, so they never reach
        // mapEntity.
        for (ZoneSensible zs : pointsPassage) {
            if (zs != null && zs.getPointFin() != null) {

                // mapSize is the world width in pixels at this zoom; subtracting topLeftPoint
                // turns world pixels into canvas coordinates, with the end point's X as longitude
                // and Y as latitude.
                long mapSize = MercatorProjection.getMapSize(zoomLevel,
                        this.displayModel.getTileSize());

                // convert the marker's location to xy on the map
                float pxX = (float) (MercatorProjection.longitudeToPixelX(zs.getPointFin().getX(),
                        mapSize) - topLeftPoint.x);
                float pxY = (float) (MercatorProjection.latitudeToPixelY(zs.getPointFin().getY(),
                        mapSize) - topLeftPoint.y);

                // intValue truncates toward zero, so 12.9 becomes 12 and -0.7 becomes 0.
                int xx = new Float(pxX).intValue();
                int yy = new Float(pxY).intValue();

                // Later markers are only compared with the first one stored for their description,
                // never with each other, so two far-off duplicates can both be drawn.
                int[] cle = mapEntity.get(zs.getDescription());
                if (cle != null) {
                    // skip a marker too close to the first one drawn with the same description
                    int xxTmp = cle[0];
                    int yyTmp = cle[1];

                    // Example: first marker at (100,100); one at (130,140) is exactly 50 away and
                    // is drawn, while (130,139) is about 49.2 away and is skipped.
                    if (Math.sqrt((xx - xxTmp) * (xx - xxTmp) + (yy - yyTmp)
                            * (yy - yyTmp)) < 50) {
                        continue;
                    }
                } else {
                    int[] xxyy = {xx, yy};
                    mapEntity.put(zs.getDescription(), xxyy);
                }

                // zoomLevel / 4 is integer division: at zoom 17, r = 20 + 4 = 24 and the black
                // pass uses width 27.
                float r = 20 + zoomLevel / 4;

                paintStroke.setColor(Color.BLACK);
                paintStroke.setStrokeWidth(r + 3);

                // A radius-1 circle stroked wide yields a dot; drawing black 3 pixels wider first
                // leaves a thin black rim around the coloured dot drawn next.
                canvas.drawCircle(xx, yy, 1, paintStroke);

                // The validated state is read on every draw, so colours follow validation without
                // resetting the points; paintStroke keeps the last colour and width set here.
                if (IdentificationControleurFactory.getInstance()
                        .getMapZonesSensiblesValidees()
                        .containsKey(zs.getId())) {
                    paintStroke.setColor(Color.GREEN);

                } else {
                    paintStroke.setColor(Color.RED);
                }
                paintStroke.setStrokeWidth(r);

                canvas.drawCircle(xx, yy, 1, paintStroke);
            }
        }
    }

    /**
     * @return a reference to the paint object used to stroke the way (maybe null).
     */
    public synchronized Paint getPaintStroke() {
        return this.paintStroke;
    }

    /**
     * @return the keepAligned flag of this layer.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * Set the paint that is used to stroke the points. You must call {@link #requestRedraw()} to redraw the layer.
     *
     * @param paintStroke the paint used to stroke the points.
     */
    public synchronized void setPaintStroke(Paint paintStroke) {
        this.paintStroke = paintStroke;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Clearing first makes this a replace; calling setTronconsGeometrySimple directly appends to
     * allLatLongs.
     */
    public void setPointsPassage(List<ZoneSensible> pointsPassage) {
        allLatLongs.clear();
        setTronconsGeometrySimple(pointsPassage);
    }

    public void setTronconsGeometrySimple(List<ZoneSensible> pointsPassage) {

        this.pointsPassage = pointsPassage;

        for (Iterator iterator2 = pointsPassage.iterator(); iterator2.hasNext(); ) {
            ZoneSensible zs = (ZoneSensible) iterator2.next();

            CopyOnWriteArrayList<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();

            // Null entries and entries without X are skipped; they stay in pointsPassage, whose draw
            // skips null entries too.
            if (zs == null || zs.getX() == null)
                continue;

            float[] Y = zs.getY();
            float[] X = zs.getX();

            // Y drives the loop, so X needs at least Y.length entries for each zone.
            for (int i = 0; i < Y.length; i++) {
                latLongs.add(new LatLong(Y[i], X[i]));
            }

            allLatLongs.add(latLongs);
        }

    }
}
