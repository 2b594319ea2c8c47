/*
 * Checks exchanges with the server through HttpCommunication and the synchro controller: an event
 * saved under one login reaches another, a comment shows up in the day book the server returns,
 * the visit report comes back as PDF bytes, and a redirect to a full address is followed. The
 * identifier helper gathers what a test needs before anything is synchronised: authentication,
 * init, then telling the synchro controller the application has started. Results that depend on
 * background sending are polled with Lancement.attendre rather than read once.
 */
package com.normetec.prismandroid.service.synchro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * La synchronisation avec le serveur central de remplacement : envoi et réception des
 * évènements, main courante, rapport de visite.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchroControleurTest {

	private Lancement lancement;
	private final IdentificationControleur identification = IdentificationControleurFactory.getInstance();

	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
	}

	@After
	public void arreter() {
		lancement.fermer();
	}

	/**
	 * The order matters: applicationDemarre is called only after authentification and init both
	 * succeed, so synchronisation starts with the user and vehicle already set.
	 */
	private void identifier(String login, String motDePasse, String vehicule) {
		assertTrue(identification.authentification(login, motDePasse, vehicule));
		assertTrue(identification.init());
		SynchroControleurFactory.getInstance().applicationDemarre();
	}

	@Test
	public void unEvenementEnvoyeEstRecuParUnAutreAppareil() {
		identifier("jdupont", "secret", "VL17-01");
		Nature nature = DeepCopy.copy(identification.natureForCode("accident"));
		Evenement evenement = PrismUtils.nouvelEvenement(nature, 0);
		EvenementManagerFactory.getInstance(RuntimeEnvironment.getApplication()).sauvegarderEvenement(evenement, false);
		// The upload counts as done when a file appears under evenements/<reference>/fichier in
		// the storage folder Lancement exposes; only its existence is checked.
		File recu = new File(lancement.stockage, "evenements/" + evenement.getIdReference() + "/fichier");
		Lancement.attendre(recu::exists);

		identification.deconnexion();
		// le second appareil part d'une base vide : l'évènement ne peut venir que du serveur
		identification.initialiserEvenement();
		identifier("mmartin", "secret2", "PL17-02");
		// The second login passes only if its synchronisation brings the first event down. Each
		// poll scans every listed event for the same reference.
		Lancement.attendre(() -> {
			for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(RuntimeEnvironment.getApplication()).listerEvenements(IEvenementManager.TOUS)) {
				if (e.e.getIdReference().equals(evenement.getIdReference())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void laMainCouranteRepriseDuServeurContientLesCommentairesEnvoyes() {
		identifier("jdupont", "secret", "VL17-01");
		// The comment is added through the controller. The server's day book must then hold two
		// entries: start of service first, this comment second.
		identification.ajoutCommentaire("Chaussée glissante", false);
		MainCouranteRequete requete = new MainCouranteRequete();
		requete.setMc(identification.getMainCourrante());
		// The request is repeated on each poll until two entries come back, because the comment is
		// sent in the background. A final request then reads the same list for the checks.
		Lancement.attendre(() -> new HttpCommunication().chargerMainCourante(requete).getValeurs().size() == 2);
		MainCouranteReponse reponse = new HttpCommunication().chargerMainCourante(requete);
		assertTrue(reponse.getValeurs().get(0).valeur.startsWith("Début de service : jdupont"));
		assertEquals("Chaussée glissante", reponse.getValeurs().get(1).valeur);
	}

	@Test
	public void leRapportDeVisiteEstUnPdfDesRelevesDemandes() {
		RapportVisiteRequete requete = new RapportVisiteRequete();
		List<String> codes = Arrays.asList("R1", "R2");
		requete.setListeCodesReleves(codes);
		// Decoding as ISO-8859-1 maps each byte to one char, so the PDF markers can be searched
		// without decoding errors.
		String pdf = new String(new HttpCommunication().mailRapportVisite(requete).getPdf(), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF-"));
		// Asking for R2 must produce a line naming it as unknown, so codes the server has no
		// record of still appear in the report.
		assertTrue(pdf.contains("(R2 : inconnu)"));
	}
	@Test
	public void uneRedirectionVersUneAdresseCompleteEstSuivie() throws Exception {
		// Port 0 lets the system pick a free port. The relay's handler answers every request with
		// a 302 pointing at the full URL of lancement.serveur.
		HttpServer relais = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relais.createContext("/", echange -> {
			// The request body is read before replying so the client has finished sending it.
			echange.getRequestBody().readAllBytes();
			echange.getResponseHeaders().add("Location", lancement.serveur.getUrl());
			// A length of -1 tells HttpServer that the response has no body.
			echange.sendResponseHeaders(302, -1);
			echange.close();
		});
		relais.start();
		try {
			// serveurUrl points at the relay with a path, so the first request goes there. The PDF
			// only arrives if the client follows the Location header to lancement.serveur.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("serveurUrl", "http://127.0.0.1:" + relais.getAddress().getPort() + "/ancien").commit();
			RapportVisiteRequete requete = new RapportVisiteRequete();
			requete.setListeCodesReleves(Arrays.asList("R1"));
			assertTrue(new String(new HttpCommunication().mailRapportVisite(requete).getPdf(), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
		} finally {
			// stop(0) shuts the relay at once. It sits in finally so the port is released even
			// when the assertion fails.
			relais.stop(0);
		}
	}

}
