/*
 * Command-line example that exercises four library pieces in turn and prints each result. It reads
 * the header, line count and first row of the CSV named by the first argument, converts a
 * two-point line into a PostGIS expression, loads the road layer whose .don and .ctr files share
 * the second argument as prefix and positions a point on its first section, then builds a
 * synthesis with one patrol and one total row and prints its HTML table.
 */
package exemple;

import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanCumul;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;

import gls.csv.lecteur.CSVLecteur;
import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.PGGeometryConverter;
import gls.localisation.InfoTroncon;
import symelin.Couche;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.LiensCD;

/**
 * Exemple des pièces de bibliothèque : lecture d'un CSV, expression PostGIS d'une ligne, position
 * d'un point sur un tronçon de route, tableau HTML de synthèse des patrouilles visées.
 *
 * <pre>java exemple.PiecesBibliotheque stubs/data/serveur/vehicules.csv src/test/resources/exemple/rochefort/carto/class2</pre>
 */
public class PiecesBibliotheque {

	public static void main(String[] args) throws Exception {
		CSVLecteur csv = new CSVLecteur(args[0]);
		// As the reader's test shows, counting does not advance the reader, so the row read next
		// is still the first data row after the header.
		System.out.println("CSV " + csv.getEntete() + " : " + csv.compterNombreLignes() + " lignes, la première " + csv.lireLigne());

		// The first array holds the x and the second the y of the two vertices, (658245.24,
		// 5084960.39) and (658219.66, 5085960.31); the strings are the EPSG codes of UTM zone 30
		// north and WGS 84.
		System.out.println("PostGIS : " + PGGeometryConverter.convertLinestring(new double[] { 658245.24, 658219.66 },
				new double[] { 5084960.39, 5085960.31 }, "32630", "4326"));

		// The second argument is a path without extension; appending .don and .ctr reaches the
		// data and contour files of one layer.
		Couche routes = new Couche(new LiensCD(new FichierDonFichierString(args[1] + ".don"), new FichierContFichierString(args[1] + ".ctr"), null), null);
		// Only the first record of the layer's data is used as the section.
		InfoTroncon troncon = new InfoTroncon(routes.getDon().getAllEnreg()[0], routes);
		GeoPositionnement position = new GeoPositionnement(new GeoPoint(658250, 5085300), troncon);
		// The second distance is rounded to whole metres before printing; the first is printed as
		// returned.
		System.out.println("Sur le tronçon " + troncon.getAxe() + " : point " + position.getPoint() + " à " + position.getDistanceDebut()
				+ " m de son début, " + Math.round(position.getDistanceProjection()) + " m du clic");

		// Every bean field is a string, so dates, times, duration and length are passed already
		// formatted.
		SyntheseViseeBean synthese = new SyntheseViseeBean();
		synthese.setLibelleVisa("Visa");
		synthese.setNomCentre("Centre");
		SyntheseViseeBeanPatrouille patrouille = new SyntheseViseeBeanPatrouille();
		patrouille.setDate("12/12/2026");
		patrouille.setCerd("Rochefort");
		patrouille.setVehicule("VL17-01");
		patrouille.setPatrouilleur("Jean Dupont");
		patrouille.setHeureDebut("08:00");
		patrouille.setHeureFin("10:30");
		patrouille.setDureeTexte("2 h 30");
		patrouille.setLongueur("42");
		patrouille.setVisa("CE");
		java.util.ArrayList<SyntheseViseeBeanPatrouille> patrouilles = new java.util.ArrayList<SyntheseViseeBeanPatrouille>();
		patrouilles.add(patrouille);
		synthese.setPatrouilles(patrouilles);
		SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
		cumul.setDate("Total");
		// The total row gets empty strings for the columns that have no total, such as the centre
		// and the visa.
		cumul.setCerd("");
		cumul.setDureeTexte("2 h 30");
		cumul.setLongueur("42");
		cumul.setVisa("");
		synthese.setCumul(cumul);
		System.out.println(synthese.toTableHTML());
	}
}
