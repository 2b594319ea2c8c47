/*
 * Exercises the identification controller against the server that Lancement starts: a refused and
 * an accepted login for a vehicle, circuit choice then init, a password change, and the
 * minimum-version check. Each test builds a fresh Lancement in demarrer and closes it in arreter.
 * The controller comes from the factory's getInstance, so every test authenticates before reading
 * anything from it.
 */
package com.normetec.prismandroid.service.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

/**
 * L'identification auprès du serveur central de remplacement.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentificationControleurTest {

	private Lancement lancement;
	/**
	 * Taken once per test instance from the factory; the methods below need authentification to
	 * succeed before getVehicule, getCircuits or init give meaningful results.
	 */
	private final IdentificationControleur identification = IdentificationControleurFactory.getInstance();

	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
	}

	@After
	public void arreter() {
		lancement.fermer();
	}

	@Test
	public void identifieUnUtilisateurDansUnVehiculeEtRefuseUnMauvaisMotDePasse() {
		// A wrong password must return false and set the user-facing message. The same account
		// then succeeds, so a failed attempt does not prevent the next one.
		assertFalse(identification.authentification("jdupont", "faux", "VL17-01"));
		assertEquals("Identifiant ou mot de passe incorrect", identification.getMessage());
		assertTrue(identification.authentification("jdupont", "secret", "VL17-01"));
		assertEquals("VL17-01", identification.getVehicule().getCode());
		assertEquals("Rochefort", identification.getDelegation().getNom());
		// init is called only after a circuit is chosen. The first circuit offered is picked, and
		// init must then report true and leave the controller identified.
		identification.choisirCircuit(identification.getCircuits().get(0));
		assertTrue(identification.init());
		assertTrue(identification.estIdentifie());
		assertEquals("4 natures et 1 raccourci", 5, identification.getNatures().size());
		// The road zone is read from the configuration controller rather than the identification
		// one, and must hold 17 once init has run.
		assertEquals("17", ConfigurationControleurFactory.getInstance().getZoneRoutiere());
	}

	@Test
	public void changeLeMotDePasse() {
		assertTrue(identification.authentification("mmartin", "secret2", "PL17-02"));
		assertFalse(identification.changerMotDePasse("faux", "nouveau").isOk());
		assertTrue(identification.changerMotDePasse("secret2", "nouveau").isOk());
		// After the change the old password must be refused and the new one accepted for the same
		// vehicle.
		assertFalse(identification.authentification("mmartin", "secret2", "PL17-02"));
		assertTrue(identification.authentification("mmartin", "nouveau", "PL17-02"));
	}

	@Test
	public void verifieLaVersionMinimale() throws Exception {
		// The check is expected to return false, yet the server's minimum-version map must still
		// hold an entry under MIN_VERSION_EMBARQUE, so the false result cannot come from a missing
		// value.
		assertFalse(VerificationMiseAJourTask.verifier());
		assertNotNull(new com.normetec.prismandroid.service.HttpCommunication().getMinVersion().get(VerificationMiseAJourTask.MIN_VERSION_EMBARQUE));
	}
}
