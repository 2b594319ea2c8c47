/*
 * Drives PermissionsActivity from the intent that the main screen records when permissions are
 * missing. demarrer resets the activity's static flags, opens the main screen and keeps that
 * intent, and each test builds PermissionsActivity from it. The two repondre methods play the part
 * of the system dialog: one answers the last recorded request with the same answer for every
 * permission, the other delivers a result after clearing the request-in-progress flag.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import com.normetec.prismandroid.Lancement;

/**
 * Les permissions : l'écran principal y envoie tant qu'elles manquent ; accordées, l'application
 * redémarre ; refusées deux fois, ses données sont effacées et elle se ferme.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

	private Lancement lancement;
	private PermissionsActivity permissions;

	@Before
	public void demarrer() throws Exception {
		// l'état de l'écran des permissions est statique : chaque test part d'un processus neuf
		ReflectionHelpers.setStaticField(PermissionsActivity.class, "alreadyCheck", false);
		ReflectionHelpers.setStaticField(PermissionsActivity.class, "waitForCheck", false);
		// The main screen opened here must start PermissionsActivity first; that intent is kept
		// for the tests.
		lancement = new Lancement(false);
		lancement.ouvrir();
		intent = shadowOf(lancement.ecran).getNextStartedActivity();
		assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());
	}

	/**
	 * The intent recorded by the main screen in demarrer, used to build the activity under test.
	 */
	private Intent intent;

	@After
	public void arreter() {
		lancement.fermer();
	}

	/** Répond à la dernière demande de permissions du système. */
	private void repondre(boolean accorde) {
		// The main looper is idled first so that a request posted by the activity is recorded
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest demande = shadowOf(permissions).getLastRequestedPermission();
		// Gives one answer per requested permission, all granted or all denied. Granting also
		// records the grant in the shadow application so later checks see it.
		int[] reponses = new int[demande.requestedPermissions.length];
		java.util.Arrays.fill(reponses, accorde ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (accorde) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(demande.requestedPermissions);
		}
		repondre(demande.requestCode, demande.requestedPermissions, reponses);
	}

	/** Rend la réponse comme le système : la demande n'est plus en cours. */
	private void repondre(int requestCode, String[] demandees, int[] reponses) {
		// The platform Activity ignores a new permission request while
		// mHasCurrentPermissionsRequest is true, and nothing here resets it, so it is cleared by
		// reflection before the result is delivered.
		ReflectionHelpers.setField(permissions, "mHasCurrentPermissionsRequest", false);
		permissions.onRequestPermissionsResult(requestCode, demandees, reponses);
	}

	@Test
	public void accordeesLApplicationRedemarre() throws Exception {
		// The launcher's set, the SMS and phone permissions, the battery optimisation exemption
		// and overlay drawing are all granted before the activity is built, and it is expected to
		// relaunch straight away.
		Lancement.accorderPermissions(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS,
				android.Manifest.permission.READ_PHONE_NUMBERS, android.Manifest.permission.CALL_PHONE);
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
				.setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
		ShadowSettings.setCanDrawOverlays(true);
		permissions = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
		Intent relance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The relaunch must target PrismAndroidActivity with FLAG_ACTIVITY_CLEAR_TASK, so the
		// existing task is cleared. check must then pass for the same activity.
		assertEquals(PrismAndroidActivity.class.getName(), relance.getComponent().getClassName());
		assertTrue((relance.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(PermissionsActivity.check(permissions));
	}

	@Test
	public void refuseesDeuxFoisLesDonneesSontEffaceesEtLApplicationSeFerme() {
		permissions = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
		// une demande interrompue revient sans réponse : elle est reposée
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest interrompue = shadowOf(permissions).getLastRequestedPermission();
		// An empty result with the same request code models an interrupted request. The activity
		// must ask again, which shows as a different request object.
		repondre(interrompue.requestCode, new String[0], new int[0]);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotSame(interrompue, shadowOf(permissions).getLastRequestedPermission());
		// Denials are repeated until the activity finishes, capped at 10 rounds so a loop that
		// never ends cannot keep the test running.
		for (int i = 0; i < 10 && !permissions.isFinishing(); i++) {
			repondre(false);
		}
		// After repeated refusal the camera refusal is remembered in preferences, both screens
		// finish and the application's user data is cleared.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(permissions).getBoolean("android.permission.CAMERA_refused", false));
		assertTrue(permissions.isFinishing());
		assertTrue(lancement.ecran.isFinishing());
		assertTrue(shadowOf((ActivityManager) permissions.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
	}
}
