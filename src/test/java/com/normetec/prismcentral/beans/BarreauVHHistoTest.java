/*
 * Compares a history entry with a current bar state: with true, differing weather still compares
 * equal and only a changed code makes them differ; with false, the weather difference alone is
 * enough.
 */
package com.normetec.prismcentral.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BarreauVHHistoTest {

	@Test
	public void compareLesEtatsDuBarreauAvecOuSansLesChampsSecondaires() {
		BarreauVHHisto histo = new BarreauVHHisto();
		histo.setCch("C1");
		histo.setMeteo("Neige");
		BarreauVH courant = new BarreauVH();
		courant.setCch("C1");
		courant.setMeteo("Pluie");
		assertTrue(histo.equals(courant, true));
		assertFalse(histo.equals(courant, false));
		courant.setCch("C2");
		assertFalse(histo.equals(courant, true));
	}
}
