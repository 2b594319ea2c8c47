/*
 * Drives the field-tracking screens end to end under Robolectric. Each test opens a fresh
 * Lancement and identifies, then picks a tab or feeds simulated GPS or spreader data. It then
 * waits through Lancement.attendre on a condition showing that the app reacted. Assertions read
 * the tracking state in lancement.localisation, the views of lancement.ecran, files under
 * lancement.stockage, and the PrismLocationManager, ExternalGpsProvider and
 * IdentificationControleurFactory singletons. Bluetooth devices are simulated by writing into the
 * input-stream feeder of the shadow socket the service opened, reached by reflection on its
 * private socket field.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.bluetooth.BluetoothSocket;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.bluetoothgps.ExternalGpsProvider;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;

import peripheriques.GpsBluetooth;
import peripheriques.Saleuse;

/**
 * Le suivi sur le terrain : activités d'entretien, fauchage, lame et salage, barre d'état et
 * barre de localisation, avec les positions données au gestionnaire de localisation.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiviTerrainTest {

	private Lancement lancement;

	/**
	 * Each test gets a new Lancement, so no launch state is shared between tests; ouvrir runs
	 * before any identifier call a test makes.
	 */
	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
	}

	/**
	 * JUnit runs this even when a test fails, so what ouvrir opened is always closed before the
	 * next test.
	 */
	@After
	public void arreter() {
		lancement.fermer();
	}

	@Test
	public void uneActiviteDEntretienChoisieDemarreEtSeMetEnPause() throws Exception {
		lancement.identifier("jdupont", "secret", 2, 0);
		ActiviteEntretienActivity entretien = lancement.onglet("entretien");
		// The activity-choice dialog only shows up after the tab opens, so the test waits until it
		// is the latest alert before validating it without touching any choice.
		Lancement.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ChoixActivite);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.boutonValider).performClick();
		Button activite = (Button) entretien.findViewById(R.id.etatActivite);
		// The same etatActivite button toggles: the first click starts tracking, after which
		// getCch reports fauchage, and the second click pauses it so the tracking flag falls back
		// to false.
		activite.performClick();
		Lancement.attendre(() -> lancement.localisation.getEtatActiviteSuivi());
		assertEquals("fauchage", lancement.localisation.getCch());
		activite.performClick();
		Lancement.attendre(() -> !lancement.localisation.getEtatActiviteSuivi());
	}

	@Test
	public void leFauchageSeLanceEtLaZoneDAmbroisieEstSignaleeAvecSonSon() throws Exception {
		// Every MediaPlayer created from here on is recorded by the create listener, and each data
		// source is given a 100 ms duration with no preparation delay.
		List<ShadowMediaPlayer> lecteurs = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> lecteurs.add(ombre));
		lancement.identifier("jdupont", "secret", 3, 0);
		ActiviteFauchageActivity fauchage = lancement.onglet("fauchage");
		// Answering no on the fauchage prompt starts tracking at once, so the flag and the
		// permanent-action label are checked without waiting.
		fauchage.findViewById(R.id.btnFauchageNon).performClick();
		assertTrue(lancement.localisation.getEtatActiviteSuivi());
		assertEquals("Fauchage en cours", lancement.ecran.getActionPermanente().getText().toString());

		// Lancement.position is given longitude first; this spot is expected to trigger the
		// ambroisie proximity sound, found by matching data sources of the recorded players.
		Lancement.position(-1.0050, 45.9500);
		DataSource ambroisie = son(R.raw.ambroisie_proximite);
		Lancement.attendre(() -> joue(lecteurs, ambroisie));

		// une sortie de zone de fauchage puis une entrée : le bouton permanent clignote
		fauchage.notifyAction(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE, -3, null, null);
		fauchage.notifyAction(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE, 3, null, null);
		// The permanent button's background is identified by the drawable resource it was created
		// from, as recorded by the Robolectric shadow.
		Lancement.attendre(() -> shadowOf(lancement.ecran.getActionPermanente().getBackground()).getCreatedFromResId() == R.drawable.button_fauchage_on_border_red);
	}

	/**
	 * Iterates over a copy so the create listener can add players while the loop runs; returns
	 * true at the first player whose data source equals the expected sound, false otherwise.
	 */
	private static boolean joue(List<ShadowMediaPlayer> lecteurs, DataSource son) {
		for (ShadowMediaPlayer lecteur : new ArrayList<ShadowMediaPlayer>(lecteurs)) {
			if (son.equals(lecteur.getDataSource())) {
				return true;
			}
		}
		return false;
	}

	private static DataSource son(int raw) {
		// Builds the android.resource URI of the form package/resourceId, so it equals the source
		// recorded for a player created from that raw resource.
		return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
	}

	@Test
	public void laLameEtLeSalageManuelSontTransmisAuService() throws Exception {
		lancement.identifier("jdupont", "secret", 6, 0);
		ActiviteSalageActivity salage = lancement.onglet("esh");
		Button lame = (Button) salage.findViewById(R.id.boutonLame);
		// The button text is the visible sign the click was handled; only then are the lame state
		// 1 and manual salting value 1000 read from the tracking state.
		lame.performClick();
		Lancement.attendre(() -> "Lame baissée".contentEquals(lame.getText()));
		assertEquals(1, lancement.localisation.getEtatLame());
		Button sel = (Button) salage.findViewById(R.id.boutonSalage);
		sel.performClick();
		Lancement.attendre(() -> "Salage en cours".contentEquals(sel.getText()));
		assertEquals(1000, lancement.localisation.getEtatSalageManuel());
	}

	@Test
	public void laBarreDEtatMontreGpsHeureUtilisateurEtMesuresDeLaSaleuse() throws Exception {
		// The spreader preferences are committed synchronously before the service is built, so
		// they are already stored when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("saleuseUtilisee", true)
				.putString(SaleuseService.PREF_ADRESSE_SALEUSE, "00:11:22:33:44:55").commit();
		SaleuseService service = Robolectric.buildService(SaleuseService.class).create().get();
		lancement.identifier("jdupont", "secret", 6, 0);
		// The private socket field is only set once the service's connection exists; until then
		// there is no shadow socket to feed.
		Lancement.attendre(() -> ReflectionHelpers.getField(service, "socket") != null);
		// Bytes written to this pipe come out of the socket's input stream, so Saleuse writes data
		// that the service reads as if from the spreader.
		PipedOutputStream liaison = shadowOf((BluetoothSocket) ReflectionHelpers.getField(service, "socket")).getInputStreamFeeder();
		// LinkedHashMap keeps insertion order, so mesurer receives dosage before width.
		Map<String, Number> mesure = new LinkedHashMap<String, Number>();
		mesure.put("SAL_DOSAGE", 15.0);
		mesure.put("SAL_LARGEUR", 6.0);
		new Saleuse(liaison).mesurer(mesure);
		TextView dosage = (TextView) lancement.ecran.findViewById(R.id.textViewSalage);
		Lancement.attendre(() -> dosage.getText().toString().contains("15"));
		// The clock view must hold an HH:MM:SS time, and the user line starts with the user's
		// display name, vehicle and current activity.
		assertTrue(((TextView) lancement.ecran.findViewById(R.id.textViewHeure)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(((TextView) lancement.ecran.findViewById(R.id.mmEnCours)).getText().toString().startsWith("Jean Dupont/VL17-01 (Salage"));
		Lancement.position(-0.9601, 45.9240);
		android.widget.ImageView gps = (android.widget.ImageView) lancement.ecran.findViewById(R.id.imageGps);
		Lancement.attendre(() -> shadowOf(gps.getDrawable()).getCreatedFromResId() == R.drawable.gps_ok);
		// The service was built by hand, so the test calls onDestroy itself; this is only reached
		// when the assertions above pass.
		service.onDestroy();
	}

	@Test
	public void laBarreDeLocalisationSuitLaPatrouilleQuiValideSonPointDePassage() throws Exception {
		lancement.identifier("jdupont", "secret", 0, 0);
		TextView localisation = (TextView) lancement.ecran.findViewById(R.id.textViewLocalisation);
		// Latitude takes 45.940, 45.942 … 45.950, six fixes northward at one longitude; the bound
		// 45.951 sits above the last intended value so floating error cannot drop or add a step.
		for (double latitude = 45.940; latitude < 45.951; latitude += 0.002) {
			Lancement.position(-0.9601, latitude);
		}
		// The location bar must name road D137, and pass point 11 must end up among the validated
		// sensitive zones.
		Lancement.attendre(() -> localisation.getText().toString().contains("D137"));
		Lancement.attendre(() -> IdentificationControleurFactory.getInstance().getMapZonesSensiblesValidees().containsKey("11"));
		// Positions are written to a file named after the current mainCourrante id; six fixes were
		// sent and at least five lines are expected.
		File positions = new File(lancement.stockage, "positions/" + IdentificationControleurFactory.getInstance().getMainCourrante().getId() + ".txt");
		Lancement.attendre(() -> positions.exists());
		assertTrue(Files.readAllLines(positions.toPath()).size() >= 5);
	}

	@Test
	public void leGpsBluetoothDonneSesPositions() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("gps.bluetooth.adresse", "00:11:22:33:44:66")
				.commit();
		// The provider is started only after the Bluetooth GPS address is committed, then the test
		// waits for its private socket field to be set.
		ExternalGpsProvider.getInstance().start();
		Lancement.attendre(() -> ReflectionHelpers.getField(ExternalGpsProvider.getInstance(), "socket") != null);
		Thread.sleep(1000);
		// GpsBluetooth writes a fix given longitude, latitude and two more values into the
		// socket's input feeder; the test waits for the location manager's last latitude within
		// 1e-4 and then checks longitude.
		new GpsBluetooth(shadowOf((BluetoothSocket) ReflectionHelpers.getField(ExternalGpsProvider.getInstance(), "socket")).getInputStreamFeeder())
				.position(-0.96, 45.95, 20, 90);
		Lancement.attendre(() -> PrismLocationManager.getInstance().getLastPosition() != null
				&& Math.abs(PrismLocationManager.getInstance().getLastPosition().getLatitude() - 45.95) < 1e-4);
		assertEquals(-0.96, PrismLocationManager.getInstance().getLastPosition().getLongitude(), 1e-4);
		// After stop the provider's socket field must be null again.
		ExternalGpsProvider.getInstance().stop();
		assertFalse(ReflectionHelpers.getField(ExternalGpsProvider.getInstance(), "socket") != null);
	}
}
