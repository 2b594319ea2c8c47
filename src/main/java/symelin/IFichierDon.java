package symelin;

import java.io.IOException;

/**
 * Fichier de données : des enregistrements décrits par des variables.
 */
public interface IFichierDon {

	/**
	 * Couche.getTabEtiquettes rethrows an IOException from here unchecked.
	 */
	Enregistrement[] getAllEnreg() throws IOException;

	int getNbvar();

	Variable getVar(int i);

	/**
	 * @return le rang de la variable de ce nom, ou -1.
	 */
	int getNumVar(String nom);
}
