/*
 * Treats the file produced by the parent task as a zip and extracts each file entry, flattened to
 * its base name, into carto/ under system storage. It returns that directory, or null on any
 * failure. The zip is deleted whatever the outcome.
 */
package com.normetec.prismandroid.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Mise à jour de la carto embarquée : télécharge le zip de la carto et en place les fichiers dans
 * le répertoire carto/ du stockage. Le résultat est ce répertoire.
 */
public class UpdateCartoTask extends UpdateDocumentTask {

	public UpdateCartoTask(String url, boolean init) {
		super(url, init);
	}

	@Override
	public String getLibelle() {
		return "carte";
	}

	@Override
	protected File doInBackground(final Void... params) {
		File zip = super.doInBackground(params);
		if (zip == null) {
			return null;
		}
		File carto = new File(PrismUtils.getCheminStockageSystem() + "/carto/");
		carto.mkdirs();
		try (ZipFile fichiers = new ZipFile(zip)) {
			for (ZipEntry entree : java.util.Collections.list(fichiers.entries())) {
				if (entree.isDirectory()) {
					continue;
				}
				// Only the last path part is kept, so "x/y/t.png" becomes carto/t.png, and entries
				// that share a base name land on the same file.
				File cible = new File(carto, new File(entree.getName()).getName());
				// Writing to a .part file and then renaming it keeps a half-written file out of
				// the target name.
				File partiel = new File(carto, cible.getName() + ".part");
				try (InputStream in = fichiers.getInputStream(entree); OutputStream out = new FileOutputStream(partiel)) {
					byte[] buffer = new byte[8192];
					int lu;
					while ((lu = in.read(buffer)) > -1) {
						out.write(buffer, 0, lu);
					}
				}
				if (!partiel.renameTo(cible)) {
					throw new IOException("Impossible de placer " + cible);
				}
			}
			return carto;
		} catch (IOException e) {
			DefaultExceptionHandler.logException(e);
			return null;
		} finally {
			// Runs after the ZipFile is closed; files placed before an error stay in carto/.
			zip.delete();
		}
	}
}
