/*
 * Draws a map marker whose bitmap is turned by a heading in degrees. On every call, draw builds a
 * rotated copy of the marker bitmap and releases the copy made by the previous call. It then
 * places the copy centred on the marker's projected position and skips drawing when the copy falls
 * outside the canvas. setHeading only stores the angle, which takes effect at the next draw; the
 * default of 0 draws the bitmap unrotated.
 */
package com.normetec.prismandroid.vue.map;

import android.graphics.Matrix;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rectangle;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.overlay.Marker;

public class RotateMarker extends Marker {

    private RotateAndroidBitmap rotatedAndroidBitmap;
    private float heading;

    /**
     * @param latLong      the geographic position where the marker should be displayed.
     * @param bitmap       the bitmap to display as a marker.
     * @param horizontalOffset the horizontal marker offset.
     * @param verticalOffset   the vertical marker offset.
     */
    public RotateMarker(LatLong latLong, Bitmap bitmap, int horizontalOffset, int verticalOffset) {
        super(latLong, bitmap, horizontalOffset, verticalOffset);
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }


    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        if (getBitmap() == null || getLatLong() == null) {
            return;
        }

        // createBitmap with a rotation matrix returns a bitmap sized to the rotated bounds; for
        // example, a 40x20 image turned 90 degrees becomes 20x40, and at 45 degrees it becomes
        // roughly 42x42.
        Matrix matrix = new Matrix();
        matrix.postRotate(heading);

        android.graphics.Bitmap bitmap = AndroidGraphicFactory.getBitmap(getBitmap());

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        android.graphics.Bitmap bitmap2 = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The previous rotated copy's reference is dropped before the new one replaces it, so each
        // draw keeps one rotated bitmap of its own.
        if (this.rotatedAndroidBitmap != null) {
            this.rotatedAndroidBitmap.decrementRefCount();
        }
        this.rotatedAndroidBitmap = new RotateAndroidBitmap(bitmap2);

        long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
        double pixelX = MercatorProjection.longitudeToPixelX(getLatLong().longitude, mapSize);
        double pixelY = MercatorProjection.latitudeToPixelY(getLatLong().latitude, mapSize);

        // Halves of the rotated size are used, so the image stays centred on the point however
        // much rotation enlarges it; with 20x40, the top left sits 10 px left of and 20 px above
        // the point, before offsets.
        int halfBitmapWidth = this.rotatedAndroidBitmap.getWidth() / 2;
        int halfBitmapHeight = this.rotatedAndroidBitmap.getHeight() / 2;

        // Subtracting topLeftPoint turns world pixel coordinates at this zoom level into canvas
        // coordinates.
        int left = (int) (pixelX - topLeftPoint.x - halfBitmapWidth + getHorizontalOffset());
        int top = (int) (pixelY - topLeftPoint.y - halfBitmapHeight + getVerticalOffset());
        int right = left + this.rotatedAndroidBitmap.getWidth();
        int bottom = top + this.rotatedAndroidBitmap.getHeight();
        Rectangle bitmapRectangle = new Rectangle(left, top, right, bottom);

        Rectangle canvasRectangle = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
        if (!canvasRectangle.intersects(bitmapRectangle)) {
            return;
        }
        canvas.drawBitmap(this.rotatedAndroidBitmap, left, top);
    }

    /**
     * Wraps an Android bitmap that already exists so the mapsforge canvas can draw it, and rejects
     * a recycled one.
     */
    class RotateAndroidBitmap extends AndroidBitmap {
        public RotateAndroidBitmap(android.graphics.Bitmap bitmap) {
            if (bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is recycled!");
            }

            this.bitmap = bitmap;
        }
    }
}
