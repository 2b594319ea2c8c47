/*
 * Static Android helpers: test for a connected data network, load a photo upright from its EXIF
 * orientation, and measure the distance between two positions.
 */
package com.normetec.prismandroid.vue.util;

import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Position;

/**
 * Outils Android : réseau, photos et distances.
 */
public class AndroidUtils {

	/**
	 * @return vrai si un réseau de données est connecté.
	 */
	public static boolean estConnecte() {
		ConnectivityManager cm = (ConnectivityManager) PrismApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the service is missing or no network is active, the result is false.
		NetworkInfo reseau = cm == null ? null : cm.getActiveNetworkInfo();
		return reseau != null && reseau.isConnected();
	}

	/**
	 * @return la photo du fichier, tournée selon son orientation EXIF.
	 */
	public static Bitmap rotateBitmap(String chemin) throws IOException {
		Bitmap photo = BitmapFactory.decodeFile(chemin);
		int orientation = new ExifInterface(chemin).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		// Only the three plain rotations are mapped; any other orientation value, mirrored ones
		// included, gives 0 and the bitmap is returned as decoded.
		int degres = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		// A file that does not decode gives null and is never rotated.
		if (photo == null || degres == 0) {
			return photo;
		}
		Matrix rotation = new Matrix();
		rotation.postRotate(degres);
		// For 90 or 270 degrees the width and height swap, so a 4000x3000 photo comes out
		// 3000x4000. The last argument turns on filtering.
		return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), rotation, true);
	}

	/**
	 * @return la distance en mètres entre les deux positions.
	 */
	public static double distance2(Position a, Position b) {
		float[] resultat = new float[1];
		// Y is passed as latitude and X as longitude. The result is in metres, given as a float
		// and widened to double.
		Location.distanceBetween(a.getY(), a.getX(), b.getY(), b.getX(), resultat);
		return resultat[0];
	}
}
