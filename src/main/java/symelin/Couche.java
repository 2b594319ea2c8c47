package symelin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Couche de la carte : les entités d'un fichier de contours, dessinées dans une couleur, avec
 * pour étiquettes les valeurs de la première des variables "libelle", "nom" et "axe" du fichier
 * de données. Son nom est celui de son fichier de contours. Une couche dont les entités changent
 * (la localisation courante) est redessinée entière ; {@link CoucheStatiqueD} indexe les siennes.
 */
public class Couche implements ICouche {

	/**
	 * Tried in this order; the first one the data file knows gives the labels.
	 */
	private static final String[] VARIABLES_ETIQUETTE = { "libelle", "nom", "axe" };

	private final Color couleur;
	private LiensCD liens;
	private boolean visible = true;

	public Couche(LiensCD liens, Color couleur) {
		this.liens = liens;
		this.couleur = couleur;
	}

	@Override
	public String getNom() {
		return getCont().getNom();
	}

	@Override
	public void seLiens(LiensCD liens) {
		this.liens = liens;
	}

	@Override
	public IFichierDon getDon() {
		return liens.getDon();
	}

	@Override
	public IFichierCont getCont() {
		return liens.getCont();
	}

	/** @return les entités de la couche, enregistrement par enregistrement. */
	public Vector<EntGeo> getEntites() {
		// One entry per entity, with records in rank order. A record with several entities adds
		// them all, so an index here is not a record number.
		Vector<EntGeo> entites = new Vector<EntGeo>();
		for (int i = 0; i < getCont().getNbent(); i++) {
			entites.addAll(Arrays.asList(getCont().getEntitesNumeros(i)));
		}
		return entites;
	}

	/** @return l'étiquette de chaque entité, au rang de l'entité dans {@link #getEntites()}. */
	public String[] getTabEtiquettes() {
		Vector<String> etiquettes = new Vector<String>();
		try {
			Enregistrement[] enregistrements = getDon().getAllEnreg();
			int variable = -1;
			// Stops at the first variable found. If none is found it stays -1 and every label is
			// empty.
			for (int v = 0; v < VARIABLES_ETIQUETTE.length && variable < 0; v++) {
				variable = getDon().getNumVar(VARIABLES_ETIQUETTE[v]);
			}
			for (int i = 0; i < getCont().getNbent(); i++) {
				// Records without data, or a file without a label variable, get an empty label, so
				// the result stays aligned with getEntites.
				String etiquette = variable < 0 || i >= enregistrements.length ? "" : enregistrements[i].getValeur(variable);
				// The record's label is repeated once per entity.
				for (int e = 0; e < getCont().getEntitesNumeros(i).length; e++) {
					etiquettes.add(etiquette);
				}
			}
		} catch (IOException e) {
			// Read errors of the data file come out unchecked.
			throw new IllegalStateException(e);
		}
		return etiquettes.toArray(new String[0]);
	}

	/** @return l'emprise des entités, ou null sans entité. */
	public Rectangle2D getEmprise() {
		Rectangle2D emprise = null;
		for (EntGeo entite : getEntites()) {
			// The first entity's rectangle is then enlarged in place.
			if (emprise == null) {
				emprise = entite.getEmprise();
			} else {
				emprise.add(entite.getEmprise());
			}
		}
		return emprise;
	}

	/**
	 * Dessine les entités de la zone.
	 *
	 * @param g transformé des coordonnées de la carte vers l'écran
	 * @param echelle mètres par pixel : les étiquettes n'apparaissent que dans les seuils
	 */
	public void dessine(Graphics2D g, Rectangle2D zone, double echelle) {
		getArbre(zone).dessine(this, g, null, zone, echelle);
	}

	/** @return l'index des entités de la zone. */
	protected QuadTree getArbre(Rectangle2D zone) {
		// Rebuilt over the zone on each draw, so changes to the entities show at once.
		QuadTree arbre = new QuadTree(getCont());
		arbre.build(this, 0, zone, getEntites(), new Vector<String>(Arrays.asList(getTabEtiquettes())));
		return arbre;
	}

	public Color[] getCouleursFond() {
		return new Color[] { couleur };
	}

	public Color[] getCouleursCont() {
		// Surfaces are outlined in gray; points and lines use the layer colour.
		return new Color[] { getCont().getType() == 's' ? Color.GRAY : couleur };
	}

	public String[] getLibelles() {
		return new String[] { getNom() };
	}

	/** Aucune couche n'est la couche sélectionnée de la carte. */
	public boolean isSelection() {
		return false;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEtiquetteVisible() {
		return true;
	}

	/** @return l'échelle (mètres par pixel) en deçà de laquelle les étiquettes ne sont plus écrites. */
	public float getSeuilAffichageLibelleMin() {
		return 0f;
	}

	/** @return l'échelle (mètres par pixel) au-delà de laquelle les étiquettes ne sont plus écrites. */
	public float getSeuilAffichageLibelleMax() {
		return 20f;
	}

	public Stroke[] getTrait() {
		return new Stroke[] { new BasicStroke(3) };
	}

	public Stroke getTraitContour() {
		return new BasicStroke(1);
	}

	public boolean isChevauchement() {
		return false;
	}

	public Image getIcone() {
		return null;
	}

	public int getNbIcone() {
		return 0;
	}

	public int getPosIcone() {
		return 0;
	}

	public int getNbEtiquette() {
		return 1;
	}

	public int getPosEtiquette() {
		return 0;
	}

	public Font getFontEtiquette() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	}

	public Color getColorEtiquette() {
		return Color.DARK_GRAY;
	}
}
