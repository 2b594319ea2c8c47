package com.normetec.prismandroid.service.barreau;

import java.util.List;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Barreaux de viabilité hivernale connus de l'appareil.
 */
public interface IBarreauManager {

	/**
	 * Empties the stored barreaux and rewrites the file.
	 */
	void resetBD();

	/**
	 * Enregistre les barreaux reçus ; sans coordonnées, ceux déjà connus gardent leur géométrie.
	 *
	 * @param syncWeb vrai s'ils viennent du serveur (faux : ils partent aussi au serveur).
	 */
	void sauvegarderBarreauVH(List<BarreauVH> barreaux, boolean sansCoordonnees, boolean syncWeb);

	/**
	 * Returns a copy of the list, not copies of the barreaux.
	 */
	List<BarreauVH> getBarreauxVH();

	/**
	 * @return le barreau sous la position, ou null.
	 */
	BarreauVH getBarreauVH(Position position);

	/**
	 * Applique le code CCH au barreau sous la position (s'il change, ou toujours si forcé).
	 *
	 * @return le barreau s'il a changé ou si le véhicule vient d'y entrer, sinon null.
	 */
	BarreauVH miseAJour(Position position, String cch, boolean forceCch);
}
