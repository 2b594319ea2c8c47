/*
 * Builds PostGIS SQL geometry expressions or plain WKT text from coordinate data. convert picks
 * the single-line or multi-line builder from the number of parts. convertUtmToLL handles a list of
 * points instead: it converts each point with toNewLL and tags the result with SRID 4326.
 */
package gls.geometry;

import java.util.List;

public class PGGeometryConverter {

	/**
	 * The loop runs from the last point to the first, so the line's vertices come out in reverse
	 * list order. The i == 0 test leaves the comma off the final pair written; points [A, B] give
	 * "LINESTRING (B, A)".
	 */
	public static String convertUtmToLL(List<GeoPoint> listGP) throws Exception {
		StringBuffer sb = new StringBuffer("st_geometryfromtext('LINESTRING (");
		
		int size = listGP.size();
		for(int i = size - 1 ; i >= 0 ; i--) {
			GeoPoint gP = listGP.get(i);
			gP = gP.toNewLL();
			String suffixe = (i == 0) ? ("") : (", ");
			sb.append(gP.getX() + " " + gP.getY() + suffixe);
		}
		
		sb.append(")', 4326)");
		return sb.toString();
	}
	
	/**
	 * Each entry of abscisses pairs with the same entry of ordonnees. An empty list falls through
	 * to the multi-line builder and yields "MULTILINESTRING ()".
	 */
	public static String convert(List<double[]> abscisses, List<double[]> ordonnees, String epsg, String epsgTarget) throws Exception {
		
		// One part gives a LINESTRING, and several give a MULTILINESTRING, both transformed to
		// epsgTarget. A null epsg gives the plain WKT text in both forms.
		if(abscisses.size() == 1 ) {
			if(epsg == null) {
				return convertLinestring(abscisses.get(0), ordonnees.get(0));
			}
			else {
				return convertLinestring(abscisses.get(0), ordonnees.get(0), epsg, epsgTarget);
			}
			
		}
		else {
			return convertMultiLinestring(abscisses, ordonnees, epsg, epsgTarget);
		}
		
	}
	
	public static String convertLinestring(double[] abscisses, double[] ordonnees, String epsg, String epsgTarget) throws Exception {
		StringBuffer sb = new StringBuffer("st_geometryfromtext('LINESTRING (");
		
		// The comma goes before every pair except the first, and values print as doubles. x {1, 2}
		// with y {3, 4} gives "1.0 3.0, 2.0 4.0".
		for(int i = 0 ; i < abscisses.length ; i++) {
			String suffixe = (i == 0) ? ("") : (", ");
			sb.append(suffixe + abscisses[i] + " " + ordonnees[i]);
		}
		
		sb.append(")', " + epsg + ")");
		return "st_transform(" + sb + " , " + epsgTarget + ")";
		
	}
	
	public static String convertLinestring(double[] abscisses, double[] ordonnees) throws Exception {
		StringBuffer sb = new StringBuffer("LINESTRING (");
		
		for(int i = 0 ; i < abscisses.length ; i++) {
			String suffixe = (i == 0) ? ("") : (", ");
			sb.append(suffixe + abscisses[i] + " " + ordonnees[i]);
		}
		
		sb.append(")");
		return sb.toString();
		
	}

	private static String convertMultiLinestring(List<double[]> abscisses, List<double[]> ordonnees, String epsg, String epsgTarget) {
		StringBuffer sb = new StringBuffer("MULTILINESTRING (");
		
		for(int i = 0 ; i < abscisses.size() ; i++) {
			double[] listAbsc = abscisses.get(i);
			double[] listOrd = ordonnees.get(i);
			// Parts are joined by "," while points inside a part are joined by ", ".
			String suffixeBuff = (i == 0) ? ("") : (",");
			sb.append(suffixeBuff+"(");
			
			for(int j = 0 ; j < listAbsc.length ; j++) {
				String suffixe = (j == 0) ? ("") : (", ");
				double absc = listAbsc[j]; 
				double ord = listOrd[j];
				sb.append(suffixe + absc + " " + ord);
			}
			sb.append(")");
		}
		sb.append(")");
		if (epsg == null) {
			return sb.toString();
		}
		return "st_transform(st_geometryfromtext('" + sb + "', " + epsg + ") , " + epsgTarget + ")";

	}

}
