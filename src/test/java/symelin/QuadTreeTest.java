/*
 * Builds QuadTree indexes over a 64×64 grid of points, 4096 in all, each placed at a cell centre
 * (x+0.5, y+0.5). Window queries must find the expected points without returning the whole layer.
 * The tree is built two ways: with an explicit depth, a Rectangle and an entity array; and by
 * count, with a Rectangle2D, a Vector and a label list. Extra cases cover 600 points stacked on
 * one spot and an unbuilt tree that receives a single entity.
 */
package symelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.junit.Test;

/**
 * L'index spatial d'une couche de nombreux points, construit par profondeur et par nombre.
 */
public class QuadTreeTest {

	/** @return une couche d'un point par unité de la grille 0..63 x 0..63. */
	private static Couche grille() {
		FichierDonMemoire don = new FichierDonMemoire("points");
		FichierContMemoire cont = new FichierContMemoire("points");
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				// The label "x,y" and the point are appended in the same order, so record i and
				// entity i describe the same cell.
				don.ajouter(new String[] { x + "," + y });
				cont.ajouter(new EntGeoP(new float[] { x + 0.5f }, new float[] { y + 0.5f }));
			}
		}
		return new Couche(new LiensCD(don, cont, null), Color.BLUE);
	}

	private static boolean contient(Vector<EntGeo> entites, float x, float y) {
		return entites.stream().anyMatch(e -> e.getX()[0] == x && e.getY()[0] == y);
	}

	@Test
	public void chaqueQuartDeLArbreRetrouveSesPoints() throws Exception {
		Couche couche = grille();
		QuadTree parProfondeur = new QuadTree(couche.getCont());
		parProfondeur.build(couche, -3, new Rectangle(0, 0, 64, 64), couche.getEntites().toArray(new EntGeo[0]));
		// One query window per quadrant of the 64×64 square.
		for (float[] coin : new float[][] { { 1, 1 }, { 50, 1 }, { 50, 50 }, { 1, 50 } }) {
			@SuppressWarnings("unchecked")
			Vector<EntGeo> trouves = parProfondeur.getEntiteDedans(new Rectangle2D.Float(coin[0], coin[1], 2, 2));
			// A 2×2 window at (1,1) covers the centres 1.5 and 2.5, which are coin+0.5 and
			// coin+1.5.
			assertTrue(contient(trouves, coin[0] + 0.5f, coin[1] + 0.5f) && contient(trouves, coin[0] + 1.5f, coin[1] + 1.5f));
			// Fewer than 4096/16 = 256 results shows the tree pruned other quadrants instead of
			// returning every point.
			assertTrue(trouves.size() < 4096 / 16);
		}

		QuadTree parNombre = new QuadTree(couche.getCont());
		Vector<String> etiquettes = new Vector<String>(java.util.Arrays.asList(couche.getTabEtiquettes()));
		parNombre.build(couche, 0, new Rectangle2D.Double(0, 0, 64, 64), couche.getEntites(), etiquettes);
		@SuppressWarnings("unchecked")
		Vector<EntGeo> coin = parNombre.getEntiteDedans(new Rectangle2D.Float(60, 60, 2, 2));
		assertTrue(contient(coin, 60.5f, 60.5f) && coin.size() < 500);
		// The window from -1 to 65 covers every centre, so all 4096 entities must come back, with
		// no duplicates.
		assertEquals(4096, parNombre.getEntiteDedans(new Rectangle2D.Float(-1, -1, 66, 66)).size());

		// 600 points au même endroit : la construction par nombre s'arrête
		Vector<EntGeo> memeLieu = new Vector<EntGeo>();
		Vector<String> memesEtiquettes = new Vector<String>();
		// 600 identical points can never be separated by splitting, so the count-based build must
		// stop and still return all 600.
		for (int i = 0; i < 600; i++) {
			memeLieu.add(new EntGeoP(new float[] { 10.5f }, new float[] { 10.5f }));
			memesEtiquettes.add("p" + i);
		}
		QuadTree empile = new QuadTree(couche.getCont());
		empile.build(couche, 0, new Rectangle2D.Double(0, 0, 64, 64), memeLieu, memesEtiquettes);
		assertEquals(600, empile.getEntiteDedans(new Rectangle2D.Float(10, 10, 1, 1)).size());

		// un arbre neuf reçoit une entité
		QuadTree neuf = new QuadTree(couche.getCont());
		// ajouterEntGeo works on a tree that was never built.
		neuf.ajouterEntGeo(new EntGeoP(new float[] { 1 }, new float[] { 1 }), "neuf");
		assertEquals(1, neuf.getEntiteDedans(new Rectangle2D.Float(0, 0, 2, 2)).size());
	}
}
