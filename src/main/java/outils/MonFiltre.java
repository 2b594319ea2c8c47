package outils;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

/**
 * Filtre des fichiers d'un dossier : les sous-dossiers, et les fichiers d'une des extensions
 * données (".don" par exemple, sans distinction de casse).
 */
public class MonFiltre implements FileFilter {

	private final Vector<String> extensions;

	public MonFiltre(Vector<String> extensions) {
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File fichier) {
		for (String extension : extensions) {
			// Endings are compared case-insensitively: ".DON" matches ".don".
			if (fichier.getName().toLowerCase().endsWith(extension.toLowerCase())) {
				return true;
			}
		}
		// Directories always pass, even without a matching extension.
		return fichier.isDirectory();
	}
}
