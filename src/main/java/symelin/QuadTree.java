package symelin;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Arbre spatial de donnees geographiques.
 * 
 */
public class QuadTree {
    /**
     * Logger utilise.
     */
    static protected Logger logger = Logger.getLogger(QuadTree.class);

	/**
	 * Niveau max pour une feuille.
	 */
	protected static int NIVEAU_FEUILLE = 0;

	/**
	 * Nombre max d'entities dans une feuille.
	 */
	protected static int NOMBRE_ENTITES_FEUILLES = 500;

	/**
	 * Etiquette d'une des geometries.
	 */
	protected String[] etiquettes = new String[0];

	/**
	 * Les quatres fils.
	 */
	protected QuadTree[] quadTree = null;

	/**
	 * Le rectangle englobant celui du quadTree.
	 */
	protected Rectangle2D surface = null;

	/**
	 * Les entites contenues par la feuille
	 */
	protected EntGeo[] entGeo = new EntGeoP[0];

    /**
     * The file is passed down to every child node created by the build methods.
     */
    protected IFichierCont         fichierCont;

	/**
	 * Constructeur du QuadTree.
	 */
    public QuadTree(IFichierCont fichierCont) {
        this.fichierCont = fichierCont;
	}

	/**
	 * Construit l'arbre a partir d'un rectangle.
     *
	 * @param couche couche a laquelle le quadtree est associe
	 * @param niveau profondeur du quadTree
	 * @param surface surface du quadTree
	 * @param geos geometries du quadtree
	 * @param etiquettes etiquettes des geometries
	 */
	public void build(Couche couche, int niveau, Rectangle2D surface,
			Vector geos, Vector etiquettes) {
		this.surface = surface;

		// A node holding fewer than NOMBRE_ENTITES_FEUILLES geometries becomes a leaf, and the
		// labels vector must line up index for index with geos.
		if (geos.size() < NOMBRE_ENTITES_FEUILLES) {
			int nb = geos.size();
			entGeo = new EntGeo[nb];
			this.etiquettes = new String[nb];

			for (int i = 0; i < nb; i++) {
				this.entGeo[i] = (EntGeo) geos.get(i);
				this.etiquettes[i] = (String) etiquettes.get(i);
			}
		} else {
			quadTree = new QuadTree[4];
			Rectangle2D.Double[] rect = new Rectangle2D.Double[4];

			// surface du haut gauche
			rect[0] = new Rectangle2D.Double(surface.getX(), surface.getY(),
					surface.getWidth() / 2, surface.getHeight() / 2);
            // Children come from init, so a subclass can supply its own node type.
            quadTree[0] = init(fichierCont);
            // surface du haut droit
            rect[1] = new Rectangle2D.Double(surface.getX()
                    + surface.getWidth() / 2, surface.getY(),
                    surface.getWidth() / 2, surface.getHeight() / 2);
            quadTree[1] = init(fichierCont);
            // surface du bas droit
            rect[2] = new Rectangle2D.Double(surface.getX()
                    + surface.getWidth() / 2, surface.getY()
                    + surface.getHeight() / 2, surface.getWidth() / 2,
                    surface.getHeight() / 2);
            quadTree[2] = init(fichierCont);
            // surface du bas gauche
            rect[3] = new Rectangle2D.Double(surface.getX(), surface.getY()
                    + surface.getHeight() / 2, surface.getWidth() / 2,
                    surface.getHeight() / 2);
            quadTree[3] = init(fichierCont);

			Vector[] geoSurface = new Vector[4];
			Vector[] etiquetteSurface = new Vector[4];

			for (int q = 0; q < geoSurface.length; q++) {
				geoSurface[q] = new Vector();
				etiquetteSurface[q] = new Vector();
			}

			// An entity that overlaps several quadrants is copied into each of them, so it can be
			// stored and drawn more than once.
			for (int i = 0; i < geos.size(); i++) {
				for (int j = 0; j < 4; j++) {
					EntGeo entGeo = (EntGeo) geos.get(i);

					if (entGeo.aAfficher(rect[j])) {
						geoSurface[j].add(entGeo);
						etiquetteSurface[j].add(etiquettes.get(i));
					}
				}
			}

			// A quadrant that keeps every geometry would split again without end: the node stays a
			// leaf.
			for (int q = 0; q < 4; q++) {
				if (geoSurface[q].size() == geos.size()) {
					quadTree = null;
					entGeo = (EntGeo[]) geos.toArray(new EntGeo[0]);
					this.etiquettes = (String[]) etiquettes.toArray(new String[0]);
					return;
				}
			}

			for (int i = 0; i < 4; i++) {
				quadTree[i].build(couche, niveau + 1, rect[i], geoSurface[i],
						etiquetteSurface[i]);
			}
    	}
    }

    /**
    * Construit l'arbre a partir d'un rectangle.
    * 
    * @param couche couche a laquelle le quadtree est associe
    * @param niveau profondeur du quadTree
    * @param surface surface du quadTree
    * @param geos geometries du quadTree
    */
	public void build(Couche couche, int niveau, Rectangle surface, EntGeo[] geos) {
		this.surface = surface;

		// This version splits by depth instead of by count: a node becomes a leaf only when niveau
		// equals NIVEAU_FEUILLE, so a starting level above it never reaches a leaf.
		if (niveau == NIVEAU_FEUILLE) {
			Vector v = new Vector();
			v.add(surface);

			// Remplir les vectors
			Vector geoSurface = new Vector();
			Vector etiquetteSurface = new Vector();

			for (int i = 0; i < geos.length; i++) {
				if (geos[i].aAfficher(surface)) {
					geoSurface.add(geos[i]);
					// Labels are read from the layer's table using the index into geos, so that
					// table must line up with the geos array.
					etiquetteSurface.add(couche.getTabEtiquettes()[i]);
				}
			}

			// Remplir les tableaux
			int nb = geoSurface.size();
			entGeo = new EntGeo[nb];
			etiquettes = new String[nb];

			for (int i = 0; i < nb; i++) {
				entGeo[i] = (EntGeo) geoSurface.get(i);
				etiquettes[i] = (String) etiquetteSurface.get(i);
			}
		} else {
			quadTree = new QuadTree[4];

			// surface du haut gauche
			Rectangle rect = new Rectangle(surface.x, surface.y,
					surface.width / 2, surface.height / 2);
			quadTree[0] = new QuadTree(fichierCont);
			quadTree[0].build(couche, niveau + 1, rect, geos);

			// surface du haut droit
			rect = new Rectangle(surface.x + surface.width / 2, surface.y,
					surface.width / 2, surface.height / 2);
			quadTree[1] = new QuadTree(fichierCont);
			quadTree[1].build(couche, niveau + 1, rect, geos);

			// surface du bas droit
			rect = new Rectangle(surface.x + surface.width / 2, surface.y
					+ surface.height / 2, surface.width / 2, surface.height / 2);
			quadTree[2] = new QuadTree(fichierCont);
			quadTree[2].build(couche, niveau + 1, rect, geos);

			// surface du bas gauche
			rect = new Rectangle(surface.x, surface.y + surface.height / 2,
					surface.width / 2, surface.height / 2);
			quadTree[3] = new QuadTree(fichierCont);
			quadTree[3].build(couche, niveau + 1, rect, geos);
		}
	}

	/**
	 * Retourne true si la zone d'affichage intersecte la surface du quadtree.
     * 
	 * @param rect la zone d'affichage
     * @return <code>true</code> si l'intersection est non vide
     */
    public boolean intersect(Rectangle rect) {
		return surface.intersects(rect);
	}

	/**
	 * Dessine les feuilles concernees par la zone de dessin.
	 * Recherche les QuadTree dessinables, puis fait appel a dessineBranche
	 * sur ceux ci.
	 * 
	 * @param couche la couche affichee
	 * @param g le tampon graphique de l'image de destination
	 * @param gTouch le tampon graphique de l'image de visibilite
	 * @param listAfficher la liste des rectangles a dessiner
	 * @param echelle guide l'affichage des etiquettes
	 * @see CoucheStatiqueD
	 */
	public void dessine(CoucheStatiqueD couche, Graphics2D g, Graphics2D gTouch,
			Vector listAfficher, double echelle) {
		for (int i = 0; i < listAfficher.size(); i++) {
			dessine(couche, g, gTouch, (Rectangle2D) listAfficher.get(i), echelle);
		}
	}

	/**
	 * Remonte l'arbre des que possible.
     * Recherche les QuadTree dessinables, puis fait appel a dessineBranche
	 * sur ceux ci.
     * 
     * @param couche la couche concernee
     * @param g le tampon graphique de l'image de destination
     * @param gTouch le tampon graphique de l'image de visibilite
     * @param rect la zone de dessin
     * @param echelle guide l'affichage des etiquettes
     */
    protected void dessine(Couche couche, Graphics2D g, Graphics2D gTouch,
            Rectangle2D rect, double echelle) {
		if (quadTree != null) {
			// The search goes down into the first child that wholly contains the zone. A zone that
			// crosses a child boundary is drawn from this node's whole branch.
			if (quadTree[0].surface.contains(rect)) {
				quadTree[0].dessine(couche, g, gTouch, rect, echelle);
			} else if (quadTree[1].surface.contains(rect)) {
				quadTree[1].dessine(couche, g, gTouch, rect, echelle);
			} else if (quadTree[2].surface.contains(rect)) {
				quadTree[2].dessine(couche, g, gTouch, rect, echelle);
			} else if (quadTree[3].surface.contains(rect)) {
				quadTree[3].dessine(couche, g, gTouch, rect, echelle);
			} else {
				dessineBranche(couche, g, gTouch, rect, echelle);
			}
		} else {
			dessineBranche(couche, g, gTouch, rect, echelle);
		}
	}

	/**
	 * Dessine les feuilles a partir d'une branche.
	 * 
	 * @param thematique la couche associe au QuadTree
	 * @param g le tampon graphique de l'image de destination
	 * @param gTouch le tampon graphique de l'image de visibilite
	 * @param rect la zone de dessin
	 * @param echelle guide l'affichage des etiquettes
	 * @see CoucheStatiqueD
	 */
	protected void dessineBranche(Couche thematique, Graphics2D g,
            Graphics2D gTouch, Rectangle2D rect, double echelle) {
		if (quadTree == null) {
			dessineFeuille(thematique, g, gTouch, rect, echelle);
			
			return;
		}

		for (int i = 0; i < quadTree.length; i++) {
			quadTree[i].dessineBranche(thematique, g, gTouch, rect, echelle);
		}
	}

	/**
	 * Dessine les entites de la feuille.
	 * 
	 * @param theme la couche associe au QuadTree
	 * @param g le tampon graphique de l'image de destination
	 * @param gTouch le tampon graphique de l'image de visibilite
	 * @param rect la zone de dessin
	 * @param echelle guide l'affichage des etiquettes
	 * @see CoucheStatiqueD
	 */
	protected void dessineFeuille(Couche theme, Graphics2D g, Graphics2D gTouch,
			Rectangle2D rect, double echelle) {
		Vector vTmp = new Vector();
		vTmp.add(rect);

		String etiquette = "";

		for (int i = 0; i < entGeo.length; i++) {
			// etiquette affichee seulement dans les seuils d'echelle
			etiquette = "";

			// A label is passed only when labels are on and the scale lies within the inclusive
			// min and max thresholds. Otherwise an empty string is passed.
			if (theme.isEtiquetteVisible()) {
				if ((theme.getSeuilAffichageLibelleMin() <= (float) echelle)
							&& ((float) echelle <= theme
							.getSeuilAffichageLibelleMax())) {
					etiquette = etiquettes[i];
				}
			}

			// Only the first fill, contour and stroke styles of the layer are used for every
			// entity in the leaf.
			entGeo[i].dessine(g, gTouch, vTmp,
					theme.getCouleursFond()[0],
					theme.getCouleursCont()[0],
					theme.getTrait()[0],
					theme.getTraitContour(),
					theme.isChevauchement(),
					theme.getIcone(),
					theme.getNbIcone(),
					theme.getPosIcone(),
					etiquette,
					theme.getNbEtiquette(),
					theme.getPosEtiquette(),
					theme.getFontEtiquette(),
					theme.getColorEtiquette(),
					etiquettes,
					entGeo);
		}
	}

	/**
	 * Indique si la surface du rectangle intersecte un de ceux d'un vector.
	 * 
	 * @param v le vector a tester
     * @return true si au moins un rectangle intersecte
     */
    public boolean instersect(Vector v) {
		// Any exception, such as a non-rectangle element or a null surface, is swallowed and gives
		// false.
		try {
			for (int i = 0, nbi = v.size(); i < nbi; i++) {
				Rectangle2D zone = (Rectangle2D) v.get(i);

				if (zone.intersects(surface) || zone.contains(surface)
						|| surface.contains(zone)) {
					return true;
				}
			}
        } catch (Exception e) {
        }
        
		return false;
	}

    /**
     * Retourne un vector contenant des objets EntGeo presents dans le quadTree.
     * 
     * @param zone la zone de recherche
     * @return le vector contenant les EntGeo correspondants
     */
    public Vector getEntiteDedans(Rectangle2D.Float zone) {
        Vector v = new Vector();

		if (quadTree != null) {
			if (quadTree[0].surface.contains(zone)) {
				v = quadTree[0].getEntiteDedans(zone);
			} else if (quadTree[1].surface.contains(zone)) {
				v = quadTree[1].getEntiteDedans(zone);
			} else if (quadTree[2].surface.contains(zone)) {
				v = quadTree[2].getEntiteDedans(zone);
			} else if (quadTree[3].surface.contains(zone)) {
				v = quadTree[3].getEntiteDedans(zone);
			} else {
				v = getEntiteDedansBranche(zone);
			}
		} else {
			v = getEntiteDedansBranche(zone);
		}

		return v;
	}

	/**
	 * Retourne un vector contenant des objets EntGeo presents dans une branche.
	 * 
	 * @param zone la zone de recherche
     * @return le vector contenant les EntGeo correspondants
     */
    protected Vector getEntiteDedansBranche(Rectangle2D.Float zone) {
		Vector v = new Vector();

		// A leaf returns every visible entity it holds without testing it against the zone, so
		// results are only as precise as the chosen node.
		if (quadTree == null) {
            for (int i = 0; i < entGeo.length; i++) {
                // seules les entites visibles sont retenues
                if (entGeo[i].isEntVisible()) {
                    v.add(entGeo[i]);
                }
            }
		} else {
			for (int i = 0; i < quadTree.length; i++) {
				v.addAll(quadTree[i].getEntiteDedansBranche(zone));
			}
		}
        return v;
	}

    /**
     * Retourne un vector contenant des String des etiquettes presents dans
     * une branche.
     * 
     * @param zone la zone de recherche
     * @return le vector contenant les String des entites correspondantes
     */
    protected Vector getEntiteEtiquetteDedansBranche(Rectangle2D.Float zone) {
        Vector v = new Vector();
        
        if (quadTree == null) {
            // This walks the same order and visibility filter as getEntiteDedansBranche, so the
            // two result vectors line up index for index.
            for (int i = 0; i < entGeo.length; i++) {
                // seules les etiquettes des entites visibles sont retenues
                if (entGeo[i].isEntVisible()) {
                    v.add(etiquettes[i]);
                }
            }
        } else {
            for (int i = 0; i < quadTree.length; i++) {
                v.addAll(quadTree[i].getEntiteEtiquetteDedansBranche(zone));
            }
        }
        return v;
    }

    /**
     * Instancie un quadTree specifique.
     * 
     * @param fichierCont le fichier de continu associe
     * @return le nouveau quadTree
     */
    protected QuadTree init(IFichierCont fichierCont) {
        return new QuadTree(fichierCont);
    }

	/**
	 * Ajoute une entite au QuadTree.
     * 
     * @param entGeo une entite geographique
     * @param etiquette l'etiquette associee a l'entite geographique
     */
    public void ajouterEntGeo(EntGeo entGeo, String etiquette) {
        if (quadTree != null) {
            // An entity goes only to the first child it touches, checked in order 0 to 3. One that
            // touches none is added to this node even when the node has children.
            if (entGeo.aAfficher(quadTree[0].surface)) {
            	quadTree[0].ajouterEntGeo(entGeo, etiquette);
            } else if (entGeo.aAfficher(quadTree[1].surface)) {
            	quadTree[1].ajouterEntGeo(entGeo, etiquette);
            } else if (entGeo.aAfficher(quadTree[2].surface)) {
            	quadTree[2].ajouterEntGeo(entGeo, etiquette);
            } else if (entGeo.aAfficher(quadTree[3].surface)) {
            	quadTree[3].ajouterEntGeo(entGeo, etiquette);
            } else {
				ajouterEntGeoFeuille(entGeo, etiquette);
            }
        } else {
			ajouterEntGeoFeuille(entGeo, etiquette);
		}
	}

	/**
	 * Ajoute une entity geographique a la feuille.
	 * 
	 * @param entGeo une entite geographique
	 * @param etiquette l'etiquette associee a l'entite geographique
	 */
	private void ajouterEntGeoFeuille(EntGeo entGeo, String etiquette) {
		// The arrays grow by one copy per insert, so adding n entities one at a time costs O(n^2)
		// copies.
		EntGeo[] entGeos = new EntGeo[this.entGeo.length + 1];
		String[] etiquettes = new String[this.etiquettes.length + 1];

		for (int i = 0; i < this.entGeo.length; i++) {
			entGeos[i] = this.entGeo[i];
			etiquettes[i] = this.etiquettes[i];
		}

		entGeos[this.entGeo.length] = entGeo;
		etiquettes[this.etiquettes.length] = etiquette;
		this.entGeo = entGeos;
		this.etiquettes = etiquettes;
	}

	/**
	 * Efface les entites geographiques de la feuille du quadtree.
	 */
	public void raz() {
		// Clearing also drops the children, so the node becomes an empty leaf and keeps its
		// surface.
		entGeo = new EntGeoP[0];
		etiquettes = new String[0];
		quadTree = null;
	}

	public void dessine() {
		
	}

	public Rectangle2D getSurface() {
		return surface;
	}

	public void setSurface(Rectangle2D surface) {
		this.surface = surface;
	}
}
