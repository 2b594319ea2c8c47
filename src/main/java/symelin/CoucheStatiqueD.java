package symelin;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * Couche dont les entités ne changent pas : elles sont indexées une fois dans un arbre spatial
 * sur leur emprise.
 */
public class CoucheStatiqueD extends Couche {

	private QuadTree arbre;

	public CoucheStatiqueD(LiensCD liens, Color couleur) {
		super(liens, couleur);
	}

	@Override
	protected QuadTree getArbre(Rectangle2D zone) {
		// Built once over the full extent, so later zones reuse it. The zone is used only when
		// there are no entities.
		if (arbre == null) {
			Rectangle2D emprise = getEmprise();
			arbre = super.getArbre(emprise == null ? zone : emprise);
		}
		return arbre;
	}
}
