package com.normetec.prismandroid.service.ressources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normetec.prismandroid.PrismApplication;

/**
 * Répertoires de l'application (stockage, fichiers temporaires, photos des évènements) et
 * compression des photos. Tous les chemins se terminent par un séparateur.
 */
public class RessourcesControleur {

	private static String repertoire(String chemin) {
		// The directory is created if missing on every call. The path is returned whether or not
		// creation succeeded.
		new File(chemin).mkdirs();
		return chemin;
	}

	/**
	 * @return le répertoire de stockage de l'application (fichiers externes de l'application).
	 */
	public String getCheminRepertoireStockage() {
		return repertoire(PrismApplication.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator);
	}

	public String getCheminRepertoireTemporaire() {
		return repertoire(getCheminRepertoireStockage() + "tmp" + File.separator);
	}

	public String getCheminRepertoirePhotoEvenements() {
		return repertoire(getCheminRepertoireStockage() + "photos" + File.separator);
	}

	/**
	 * Réduit la photo à la largeur donnée (si elle est plus large) et la réenregistre en JPEG à la
	 * qualité donnée, à la place du fichier d'origine.
	 */
	public void compressPhoto(File photo, int largeur, int qualite) throws IOException {
		Bitmap image = BitmapFactory.decodeFile(photo.getAbsolutePath());
		if (image == null) {
			throw new IOException("Photo illisible : " + photo);
		}
		if (image.getWidth() > largeur) {
			// Height keeps the aspect ratio: 4000x3000 at width 1600 gives 3000*1600/4000 = 1200.
			// Multiplying first keeps integer precision.
			image = Bitmap.createScaledBitmap(image, largeur, image.getHeight() * largeur / image.getWidth(), true);
		}
		// The original file is replaced by a JPEG whatever its former format.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			image.compress(Bitmap.CompressFormat.JPEG, qualite, out);
		}
	}
}
