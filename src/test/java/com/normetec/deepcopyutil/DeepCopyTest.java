/*
 * Checks that DeepCopy.copy yields a Nature whose nested ChampLocalisation is a separate object:
 * the code value carries over, and changing the copy's axis leaves the source's axis alone.
 */
package com.normetec.deepcopyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;

public class DeepCopyTest {

	@Test
	public void laCopieNePartageRienAvecLOriginal() {
		Nature nature = new Nature();
		nature.setCode("ACC");
		nature.setLocalisation(new ChampLocalisation());
		nature.getLocalisation().setAxe("D12");

		Nature copie = DeepCopy.copy(nature);
		// The copy is changed only after copying; if the two shared the localisation, the source
		// would read D7 below.
		copie.getLocalisation().setAxe("D7");

		assertEquals("ACC", copie.getCode());
		assertNotSame(nature.getLocalisation(), copie.getLocalisation());
		assertEquals("D12", nature.getLocalisation().getAxe());
	}
}
