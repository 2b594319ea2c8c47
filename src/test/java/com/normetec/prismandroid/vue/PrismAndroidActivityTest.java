/*
 * Runs the main screen opened by the launcher against the server that Lancement starts, through
 * login, tabs, menu entries and the proximity alert. Each test starts from a fresh
 * Lancement.ouvrir and closes it afterwards; lancement.identifier logs in by choice positions, and
 * tabs are then read through the TabHost shadow. Menu items are clicked by position, and the
 * assertions fix what each position does: 0 changes circuit, 1 and 2 bring back the login zone
 * with 2 writing the end of service, and 3 opens the day book.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import com.neogls.prismandroid.R;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * L'écran principal, ouvert comme par le lanceur, contre le serveur central de remplacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PrismAndroidActivityTest {

	private Lancement lancement;

	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
	}

	@After
	public void arreter() {
		lancement.fermer();
	}

	@Test
	public void lIdentificationMeneAuxOngletsDuModule() {
		// The vehicle spinner is filled from the server, so the test waits for its two entries
		// before trying to log in.
		Lancement.attendre(() -> ((android.widget.Spinner) lancement.ecran.findViewById(R.id.vehicule)).getCount() == 2);
		((EditText) lancement.ecran.findViewById(R.id.login)).setText("jdupont");
		((EditText) lancement.ecran.findViewById(R.id.motDePasse)).setText("faux");
		lancement.ecran.findViewById(R.id.boutonConnexion).performClick();
		TextView message = (TextView) lancement.ecran.findViewById(R.id.messageIdentification);
		// A wrong password keeps the login form and shows the error text once the attempt
		// completes.
		Lancement.attendre(() -> message.getText().toString().equals("Identifiant ou mot de passe incorrect"));

		// Logging in at choice 2 must build the entretien tab, labelled Entretien, with the four
		// other tabs, and hide the login zone.
		lancement.identifier("jdupont", "secret", 2, 0);
		ShadowTabHost onglets = shadowOf(lancement.ecran.getTabHost());
		assertEquals("Entretien", shadowOf(onglets.getSpecByTag("entretien")).getIndicatorLabel());
		for (String nom : new String[] { "evts", "map", "astreinte", "visuevts" }) {
			assertNotNull(nom, onglets.getSpecByTag(nom));
		}
		assertEquals(View.GONE, lancement.ecran.findViewById(R.id.zoneIdentification).getVisibility());
	}

	@Test
	public void unChangementDeCircuitEtUneNouvelleIdentificationRamenentLesOnglets() {
		lancement.identifier("jdupont", "secret", 0, 0);
		ShadowTabHost onglets = shadowOf(lancement.ecran.getTabHost());
		// Moving to tab 2 first lets the test show that a circuit change returns to tab 0.
		// choisir(1) picks the second circuit offered, which must be C2.
		lancement.ecran.getTabHost().setCurrentTab(2);
		shadowOf(lancement.ecran).clickMenuItem(0);
		lancement.choisir(1);
		Lancement.attendre(() -> lancement.ecran.getTabHost().getCurrentTab() == 0);
		assertEquals("C2", IdentificationControleurFactory.getInstance().getCircuit().getId());
		assertNotNull(onglets.getSpecByTag("evts"));

		// After going back to login and identifying again, the tabs are rebuilt and the screen
		// opens on tab 0 once more.
		lancement.ecran.getTabHost().setCurrentTab(2);
		shadowOf(lancement.ecran).clickMenuItem(1);
		Lancement.attendre(() -> lancement.ecran.findViewById(R.id.zoneIdentification).getVisibility() == View.VISIBLE);
		lancement.identifier("jdupont", "secret", 0, 0);
		Lancement.attendre(() -> lancement.ecran.getTabHost().getCurrentTab() == 0);
		assertNotNull(onglets.getSpecByTag("map"));
	}

	@Test
	public void leMenuOuvreLaMainCouranteEtAPropos() {
		lancement.identifier("jdupont", "secret", 0, 0);
		shadowOf(lancement.ecran).clickMenuItem(3);
		Intent intent = shadowOf(lancement.ecran).getNextStartedActivity();
		// l'utilisateur quitte l'écran pendant le chargement puis y revient
		PausedExecutorService chargement = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(chargement);
		ActivityController<MainCouranteActivity> ecranMainCourante = Robolectric.buildActivity(MainCouranteActivity.class, intent).setup().pause()
				.saveInstanceState(new Bundle()).stop();
		chargement.runAll();
		// reset puts the default executor back so that later tasks in the test run normally.
		ShadowPausedAsyncTask.reset();
		MainCouranteActivity mainCourante = ecranMainCourante.restart().start().resume().get();
		ListView liste = (ListView) mainCourante.findViewById(R.id.listViewMainCourante);
		Lancement.attendre(() -> liste.getAdapter() != null && liste.getAdapter().getCount() > 0);
		// The first entry must be the start-of-service line written at login.
		TextView entree = (TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.textViewValeurMc);
		assertTrue(entree.getText().toString().startsWith("Début de service : jdupont"));

		shadowOf(lancement.ecran).clickMenuItem(R.id.menuApropos);
		AProposActivity apropos = Robolectric.buildActivity(AProposActivity.class, shadowOf(lancement.ecran).getNextStartedActivity()).setup().get();
		// The About screen shows the version and the package, each with a leading space.
		assertEquals(" 1.0", ((TextView) apropos.findViewById(R.id.textViewAppVersion)).getText().toString());
		assertEquals(" com.normetec.prismandroid.cd17.recette", ((TextView) apropos.findViewById(R.id.textViewAppPackage)).getText().toString());

		// la déconnexion : une seule fin de service à la main courante
		MainCouranteRequete requete = new MainCouranteRequete();
		// The day book to query is captured before logout, so the request still targets this
		// session's entries afterwards.
		requete.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
		shadowOf(lancement.ecran).clickMenuItem(2);
		Lancement.attendre(() -> lancement.ecran.findViewById(R.id.zoneIdentification).getVisibility() == View.VISIBLE);
		// Exactly one Fin de service entry is required, so logout writes it only once.
		assertEquals(1, new HttpCommunication().chargerMainCourante(requete).getValeurs().stream().filter(v -> v.valeur.equals("Fin de service")).count());
	}
	@Test
	public void unEvenementProcheNEstSignaleQueSiLaConfigurationActiveLAlerte() throws Exception {
		// le module a l'alerte sonore, la configuration ne l'active pas
		PreferenceManager.getDefaultSharedPreferences(lancement.ecran).edit().putString(ConstantesPrismCommun.CONFIG_ALERTE_SONORE_MM, "patrouillage").commit();
		lancement.identifier("jdupont", "secret", 0, 0);
		// A copy of the obstacle nature is placed at the same coordinates as the position sent
		// next, so the event is as close as it can be.
		Nature nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode("obstacle"));
		nature.getLocalisation().getValeurChamp().setX(new float[] { -0.96f });
		nature.getLocalisation().getValeurChamp().setY(new float[] { 45.93f });
		Evenement evenement = PrismUtils.nouvelEvenement(nature, 0);
		EvenementManagerFactory.getInstance(lancement.ecran).sauvegarderEvenement(evenement, false);
		Lancement.position(-0.96, 45.93);
		// After three seconds the event must still be unread, because the configuration leaves the
		// alert off for this module.
		Thread.sleep(3000);
		assertFalse(EvenementManagerFactory.getInstance(lancement.ecran).listerEvenements(IEvenementManager.TOUS).stream()
				.anyMatch(e -> e.e.getIdReference().equals(evenement.getIdReference()) && e.e.isLu()));
	}

}
