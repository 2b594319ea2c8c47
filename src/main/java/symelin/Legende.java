package symelin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Couche objet d'une legende geographique.
 */
public class Legende {

	/**
	 * Couche geographique associee a la legende.
	 */
	private Couche couche;

	/**
	 * Hauteur par defaut de la legende.
	 */
	private final static int hautlegende_d = 25;

    /**
	 * Hauteur de la legende.
	 */
    private int haut = 0;

	/**
	 * Position verticale de la legende.
	 */
	private int y;

	/**
	 * Position horizontale de la legende.
	 */
	private int x;

	/**
	 * Definit si la legende est detaillee ou non.
	 */
	boolean topdetail;

	/**
	 * Constructeur d'une legende.
	 *
     * @param couche la couche associee
     * @param x position horizontale de la legende
     * @param y position verticale de la legende
     * @param topdetail true si le mode detaille est actif
	 */
	public Legende(Couche couche, int x, int y, boolean topdetail) {
        // The legend height is computed once here from the layer's fill colours, so the layer must
        // already be set and getCouleursFond must not return null.
        this.couche = couche;
        this.y = y;
        this.x = x;
        this.topdetail = topdetail;
        setHaut();
	}

	/**
	 * Definit la position horizontale de la legende.
	 *
     * @param x position horizontale
	 */
    public final void setX(int x) {
		this.x = x;
	}

    /**
     * Definit la position verticale de la legende.
	 *
     * @param y position verticale
     */
    public final void setY(int y) {
		this.y = y;
	}

	/**
	 * Bascule l'affichage detaille de la legende.
	 */
    public final void setDetail() {
		topdetail = !topdetail;
        setHaut();
	}

	/**
	 * Calcule la hauteur de la legende selon le mode d'affichage.
	 */
    public final void setHaut() {
        // Each fill colour adds one row to the detailed height, and an empty colour array leaves
        // only the title band.
        int nb_coul = couche.getCouleursFond().length;
		Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        float prop_x = AtlasEnv.getProportionEcranX(ecran.width);
        float prop_y = AtlasEnv.getProportionEcranY(ecran.height);

		if (topdetail) {
            // Each term is truncated to int on its own, so with prop_y = 2 the detailed height is
            // 50 + n*15 + 5, e.g. 85 for two colours.
            haut = (int) (hautlegende_d * prop_y)
					+ nb_coul * (int) (7.5f * prop_y) + (int) (2.5f * prop_y);
		} else {
            haut = (int) (hautlegende_d * prop_y)
					+ (int) (2.5f * prop_y);
		}
	}

	/**
	 * Retourne la hauteur de la legende.
	 *
     * @return hauteur de la legende
     */
    public final int getHaut() {
        // The height is recomputed on every read, so a change in the layer's colour count or
        // screen size shows up without calling setDetail.
        setHaut();
        return haut;
	}

	/**
	 * Retourne la position verticale de la legende.
	 *
     * @return position verticale de la legende
     */
    public final int getY() {
		return y;
	}

	/**
	 * retourne vrai si on clique sur la legende.
	 *
     * @param x position horizontale du clic
     * @param y position verticale du clic
     * @return <code>true</code> si le clic est sur la legende
     */
    public final boolean isClickSurCouche(int x, int y) {
		Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        float prop_x = AtlasEnv.getProportionEcranX(ecran.width);
        float prop_y = AtlasEnv.getProportionEcranY(ecran.height);
		// The hit area uses the stored height from the last setHaut call, not a fresh one, so it
		// can lag behind the colour count until getHaut or setDetail runs.
		Rectangle rect = new Rectangle(this.x, this.y,
                (int) (105 * prop_x), haut);

		return rect.contains(x, y);
	}

	/**
	 * retourne vrai si on clique sur la case "visible" de la legende.
	 *
     * @param x position horizontale du clic
     * @param y position verticale du clic
     * @return <code>true</code> si le clic est sur la case visible
     */
    public final boolean isClickLegendeSurVisible(int x, int y) {
		Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        float prop_x = AtlasEnv.getProportionEcranX(ecran.width);
        float prop_y = AtlasEnv.getProportionEcranY(ecran.height);
        // The checkbox is placed from the legend's position, as it is drawn.
        Rectangle rect = new Rectangle(this.x + (int) (2.5f * prop_x),
                getY() + (int) (4.5f * prop_y),
                (int) (6 * prop_x),
                (int) (6 * prop_y));
        return rect.contains(x, y);
    }

	/**
	 * Dessine la legende d'une couche.
	 *
     * @param tampon graphics du tampon
     * @param fond couleur de fond de la legende
     * @param trait couleur du trait de dessin
     */
    public final void dessineLegende(Graphics2D tampon, Color fond,
            Color trait) {
        String nom = couche.getNom();
        Color[] coul = couche.getCouleursFond();
        String[] libelle = couche.getLibelles();
        Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        float prop_x = AtlasEnv.getProportionEcranX(ecran.width);
        float prop_y = AtlasEnv.getProportionEcranY(ecran.height);
        int ecran_x = ecran.width;
        // The first colour row starts just under the fixed title band of hautlegende_d scaled
        // units.
        int yligne = y + (int) (hautlegende_d * prop_y);

		tampon.setColor(fond);

        // A selected layer gets a raised 3D background and an unselected one a flat fill of the
        // same size.
        if (couche.isSelection()) {
            tampon.fill3DRect(x, y, (int) (105 * prop_x), haut, true);
        } else {
            tampon.fillRect(x, y, (int) (105 * prop_x), haut);
        }

		// case a cocher visible
		tampon.fill3DRect(x + (int) (2.5f * prop_x),
				y + (int) (4.5f * prop_y),
				(int) (6 * prop_x),
				(int) (6 * prop_y), true);

		if (couche.isVisible()) {
			tampon.setColor(trait);
			// The two diagonals draw a cross inside the checkbox, inset by one pixel so the cross
			// stays off the border.
			tampon.drawLine(x + (int) (2.5f * prop_x) + 1,
					y + (int) (4.5f * prop_y) + 1,
					x + (int) (2.5f * prop_x) + (int) (6 * prop_x) - 1,
					y + (int) (4.5f * prop_y) + (int) (6 * prop_y) - 1);
			tampon.drawLine(x + (int) (2.5f * prop_x) + 1,
					y + (int) (4.5f * prop_y) + (int) (6 * prop_y) - 1,
					x + (int) (2.5f * prop_x)
						+ (int) (6 * prop_x) - 1,
					y + (int) (4.5f * prop_y) + 1);
		}

        tampon.setFont(new Font("Courier", Font.BOLD,
                    AtlasEnv.getProportionPoliceX(ecran_x, 1)));
        tampon.setColor(trait);

		// nom de la couche
        if (nom.length() > 23) {
            // Names longer than 23 characters are split onto two lines, and the container name
            // then moves down to a third line.
            tampon.drawString(nom.substring(0, 23), x + (int) (11 * prop_x),
                    y + (int) (10 * prop_y));
            tampon.drawString(nom.substring(23, nom.length()),
                    x + (int) (11 * prop_x), y + (int) (16 * prop_y));
            tampon.drawString("      ("
                    + couche.getCont().getNom() + ")",
                    x + (int) (11 * prop_x), y + (int) (21 * prop_y));
		} else {
            tampon.drawString(nom, x + (int) (11 * prop_x),
                    y + (int) (10 * prop_y));
            tampon.drawString("      ("
                    + couche.getCont().getNom() + ")",
                    x + (int) (11 * prop_x), y + (int) (16 * prop_y));
		}

		if (topdetail) {
            tampon.setFont(new Font("Courier", Font.BOLD,
                        AtlasEnv.getProportionPoliceX(ecran_x, 2)));

			// ecriture des couleurs de trames
			for (int i = 0; i < coul.length; i++) {
				// The swatch shape follows the container type: a box for 's', an outlined disc for
				// 'p' and a horizontal line inside a white box for 'l'. Any other type draws no
				// swatch but still writes the label.
				switch (couche.getCont().getType()) {
					case 's':
						tampon.setColor(coul[i]);
						tampon.fill3DRect(x
							+ (int) (7.5f * prop_x),
                                yligne,
							(int) (7.5f * prop_x),
							(int) (5 * prop_y), true);

						break;
					case 'p':
						tampon.setColor(coul[i]);
						tampon.fillOval(x
							+ (int) (7.5f * prop_x),
                                yligne,
							(int) (5 * prop_x),
							(int) (5 * prop_y));
						tampon.setColor(trait);
						tampon.drawOval(x
							+ (int) (7.5f * prop_x),
                                yligne,
							(int) (5 * prop_x),
							(int) (5 * prop_y));

						break;
					case 'l':
						tampon.setColor(Color.white);
						tampon.fillRect(x
							+ (int) (7.5f * prop_x),
                                yligne,
							(int) (7.5f * prop_x),
							(int) (5 * prop_y));
						tampon.setColor(trait);
						tampon.drawRect(x
							+ (int) (7.5f * prop_x),
                                yligne,
							(int) (7.5f * prop_x),
							(int) (5 * prop_y));
						tampon.setColor(coul[i]);
						tampon.fillRect(x
							+ (int) (7.5f * prop_x) + 1,
                                yligne
							+ (int) (2 * prop_y),
							(int) (7.5f * prop_x) - 1,
							(int) (1.5f * prop_y));

						break;
				}

				tampon.setColor(trait);
				// The labels array is indexed with the colour index, so it must hold at least as
				// many entries as there are fill colours.
				tampon.drawString(libelle[i],
                        x + (int) (17.5f * prop_x),
                        yligne + (int) (5 * prop_y));
                // The step matches the per-colour term in setHaut, so the rows fill the height
                // computed there.
                yligne += (int) (7.5f * prop_y);
			}
		}
	}
}
