/*
 * Builds a synthesis bean with one patrol and one total row, renders it as an HTML table and
 * checks that every row has as many cells as the header, with the total length under the distance
 * heading.
 */
package com.normetec.prismbirtbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class SyntheseViseeBeanTest {

	@Test
	public void chaqueLigneAAutantDeColonnesQueLEnTete() {
		SyntheseViseeBean bean = new SyntheseViseeBean();
		bean.setLibelleVisa("Visa");
		bean.setNomCentre("Secteur");
		SyntheseViseeBeanPatrouille patrouille = new SyntheseViseeBeanPatrouille();
		patrouille.setHeureFin("12:00");
		ArrayList<SyntheseViseeBeanPatrouille> patrouilles = new ArrayList<>();
		patrouilles.add(patrouille);
		bean.setPatrouilles(patrouilles);
		SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
		cumul.setLongueur("42 km");
		bean.setCumul(cumul);

		// The header, patrol and total rows each end with a closing row tag, and the text after
		// the last one makes a fourth piece.
		String[] lignes = bean.toTableHTML().split("</tr>");
		assertEquals(4, lignes.length);
		// Splitting on the cell tag gives one piece per cell plus the text before the first cell,
		// so equal piece counts mean equal cell counts.
		int colonnes = lignes[0].split("<td>").length;
		assertEquals(colonnes, lignes[1].split("<td>").length);
		assertEquals(colonnes, lignes[2].split("<td>").length);
		assertTrue(lignes[0].contains("Heure de fin"));
		String[] cellulesCumul = lignes[2].split("<td>");
		String[] entete = lignes[0].split("<td>");
		// Cells sit at pieces 1 to n, so index length minus 2 is the second-to-last cell in both
		// rows: with 10 cells, 11 pieces, index 9.
		assertTrue(entete[cellulesCumul.length - 2].contains("Km parcourus"));
		assertTrue(cellulesCumul[cellulesCumul.length - 2].startsWith("42 km"));
	}
}
