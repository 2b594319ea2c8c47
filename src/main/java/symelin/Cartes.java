package symelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import gls.geometry.GeoPoint;

/**
 * La carte : un panneau qui dessine ses couches visibles, dans l'ordre de leur ajout, et leurs
 * légendes les unes sous les autres à sa gauche. L'origine est le point de la carte (coordonnées
 * de la carto) au coin haut gauche du panneau, le zoom le nombre de mètres par pixel ; la carte
 * montre d'abord toutes ses couches. Un clic sur la case d'une légende montre ou cache sa couche,
 * ailleurs sur la légende il en bascule le détail ; les autres clics restent à qui écoute la
 * carte.
 */
public class Cartes extends JPanel {

	private static final long serialVersionUID = -2385113482958017216L;

	/**
	 * ajouterCouche appends a layer and its legend together, so the same index names both.
	 */
	private final List<Couche> couches = new ArrayList<Couche>();
	private final List<Legende> legendes = new ArrayList<Legende>();
	/**
	 * Null until the first framing. Every reader goes through cadrerSiBesoin, which frames on all
	 * layers.
	 */
	private Point2D.Double origine;
	private double valZoom;

	public Cartes() {
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				cliquerLegende(e);
			}
		});
	}

	public void ajouterCouche(Couche couche) {
		couches.add(couche);
		legendes.add(new Legende(couche, 0, 0, true));
	}

	/** @return la couche de ce nom, ou null. */
	public Couche getCouche(String nom) {
		for (Couche couche : couches) {
			if (couche.getNom().equals(nom)) {
				return couche;
			}
		}
		return null;
	}

	/**
	 * The first legend hit wins. The event is consumed only then, so clicks elsewhere stay with
	 * other listeners.
	 */
	private void cliquerLegende(MouseEvent e) {
		for (Legende legende : legendes) {
			if (legende.isClickLegendeSurVisible(e.getX(), e.getY())) {
				// Relies on legends and layers sharing the same index.
				Couche couche = couches.get(legendes.indexOf(legende));
				couche.setVisible(!couche.isVisible());
			} else if (legende.isClickSurCouche(e.getX(), e.getY())) {
				legende.setDetail();
			} else {
				continue;
			}
			e.consume();
			repaint();
			return;
		}
	}

	/** Montre toute l'emprise donnée. */
	public void cadrer(Rectangle2D emprise) {
		// At least 1, so a panel not yet laid out (size 0) does not divide by zero.
		double largeur = Math.max(getWidth(), 1), hauteur = Math.max(getHeight(), 1);
		// The larger ratio makes the whole extent fit, plus a 10% margin. For 1000 x 500 m on a
		// 500 x 500 panel: max(2, 1) x 1.1 = 2.2 m per pixel.
		valZoom = Math.max(emprise.getWidth() / largeur, emprise.getHeight() / hauteur) * 1.1;
		// The origin is the top-left corner and map y grows upward, hence minus half the width and
		// plus half the height around the centre.
		origine = new Point2D.Double(emprise.getCenterX() - largeur * valZoom / 2, emprise.getCenterY() + hauteur * valZoom / 2);
	}

	/** Centre la carte sur le point et multiplie le zoom (mètres par pixel) par le facteur. */
	public void zoomer(GeoPoint centre, double facteur) {
		valZoom = getValZoom() * facteur;
		// Same rule as cadrer but without margin, which keeps the given point at the panel centre.
		origine = new Point2D.Double(centre.getX() - getWidth() * valZoom / 2, centre.getY() + getHeight() * valZoom / 2);
		repaint();
	}

	private void cadrerSiBesoin() {
		// Frames only once; layers added later do not reframe.
		if (origine == null) {
			Rectangle2D emprise = null;
			for (Couche couche : couches) {
				Rectangle2D e = couche.getEmprise();
				if (e != null) {
					if (emprise == null) {
						// The first extent is then enlarged in place by add. Couche.getEmprise
						// builds a new rectangle on each call.
						emprise = e;
					} else {
						emprise.add(e);
					}
				}
			}
			// With no entity in any layer, a 1000 x 1000 square from (0, 0) is shown.
			cadrer(emprise == null ? new Rectangle2D.Double(0, 0, 1000, 1000) : emprise);
		}
	}

	public Point2D.Double getOrigine() {
		cadrerSiBesoin();
		return origine;
	}

	public double getValZoom() {
		cadrerSiBesoin();
		return valZoom;
	}

	/** @return la partie de la carte montrée, en coordonnées de la carto. */
	public Rectangle2D getAireDessin() {
		cadrerSiBesoin();
		// Origin y is the top edge, so the rectangle starts one panel height of metres below it.
		return new Rectangle2D.Double(origine.x, origine.y - getHeight() * valZoom, getWidth() * valZoom, getHeight() * valZoom);
	}

	/** @return le point de la carte sous ce pixel du panneau. */
	public GeoPoint versCarte(int x, int y) {
		cadrerSiBesoin();
		// Pixel y grows downward while map y grows upward.
		return new GeoPoint(origine.x + x * valZoom, origine.y - y * valZoom);
	}

	/** Redessine la carte. */
	public void dessineCarte() {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		cadrerSiBesoin();
		Graphics2D carte = (Graphics2D) g.create();
		carte.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Maps (X, Y) to ((X - origine.x) / zoom, (origine.y - Y) / zoom) pixels, the inverse of
		// versCarte.
		carte.transform(new AffineTransform(1 / valZoom, 0, 0, -1 / valZoom, -origine.x / valZoom, origine.y / valZoom));
		Rectangle2D aire = getAireDessin();
		for (Couche couche : couches) {
			if (couche.isVisible()) {
				couche.dessine(carte, aire, valZoom);
			}
		}
		// Legends are drawn afterwards on the untransformed g, in pixels and over the layers.
		carte.dispose();
		int y = 0;
		for (Legende legende : legendes) {
			// Each legend's y comes from the heights above it. Click tests use the positions from
			// the last paint.
			legende.setY(y);
			legende.dessineLegende((Graphics2D) g, Color.WHITE, Color.BLACK);
			y += legende.getHaut();
		}
	}
}
