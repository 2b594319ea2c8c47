/*
 * Drives the Scoop tablet link end to end. The test registers TabletteScoop's binder as the answer
 * to a bind for ScoopConnectionImpl.ACTION, turns Scoop on through shared preferences holding
 * mapping tables, and then starts ScoopService by hand. The tablet object identifies the crew,
 * pushes positions, creates an event and asks for the day book. The test reads back what the
 * application sent through tablette.dernier and tablette.donnees. Results arrive asynchronously,
 * so each one is awaited with Lancement.attendre, and the setup order matters: preferences and
 * binding come before ouvrir, and the service is built after demarrerServiceScoop records its
 * start intent.
 */
package com.normetec.prismandroid.service.scoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.neogls.prismandroid.R;
import com.neogls.scooptablette.beans.DayBookElement;
import com.neogls.scooptablette.beans.MetierLocalisation;
import com.neogls.scooptablette.beans.ScoopCircuit;
import com.neogls.scooptablette.beans.ScoopEvent;
import com.neogls.scooptablette.beans.ScoopUser;
import com.neogls.scooptablette.beans.ScoopVehicle;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.scoop.ScoopConnectionImpl;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import tablette.TabletteScoop;

/**
 * Le lien avec la tablette Scoop du véhicule (son stand-in) quand la configuration active Scoop.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoopServiceTest {

	private Lancement lancement;
	/**
	 * One tablet object per test; its binder is what the application connects to, and its dernier
	 * and donnees accessors expose the last messages it received.
	 */
	private final TabletteScoop tablette = new TabletteScoop();
	private final IdentificationControleur identification = IdentificationControleurFactory.getInstance();

	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
		Application application = RuntimeEnvironment.getApplication();
		// Each scoop.* value pairs a tablet identifier with an application one, as the assertions
		// rely on: user 7 with login jdupont, vehicle 1 with VL17-01, circuit 3 with C1, module 2
		// with code 1000, and event types both ways between obstacle and OBST. commit is
		// synchronous, so the values are stored before the screen opens.
		PreferenceManager.getDefaultSharedPreferences(application).edit().putString("scoop", "true").putString("scoop.utilisateurs", "7:jdupont")
				.putString("scoop.vehicules", "1:VL17-01").putString("scoop.circuits", "3:C1").putString("scoop.mm", "2:1000")
				.putString("scoop.events", "obstacle:OBST").putString("scoop.eventsscoop", "OBST:obstacle").putBoolean("saleuseUtilisee", true).commit();
		// Robolectric does not bind to other packages by itself. This tells the shadow application
		// to answer a bind for the tablet action and package with the TabletteScoop binder, so the
		// connection talks to the test object.
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ScoopConnectionImpl.ACTION).setPackage(ScoopUtils.PACKAGE_TABLETTE),
				new ComponentName(ScoopUtils.PACKAGE_TABLETTE, "tablette.TabletteScoop"), tablette.getBinder());
		lancement.ouvrir();
		ScoopUtils.demarrerServiceScoop(application);
		// Under Robolectric, starting a service only records the intent. The service is therefore
		// created from that same recorded intent and given one start command.
		Robolectric.buildService(ScoopService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
	}

	@After
	public void arreter() {
		// The service built in demarrer is not kept, so it is reached through getInstance and
		// destroyed explicitly before the launcher closes.
		ScoopService.getInstance().onDestroy();
		lancement.fermer();
	}

	@Test
	public void laTabletteIdentifieEchangePositionsEvenementsMainCouranteEtCapteurs() throws Exception {
		// Before the tablet identifies the crew the login zone is shown; after identification the
		// session zone must replace it.
		assertEquals(View.VISIBLE, lancement.ecran.findViewById(R.id.zoneIdentification).getVisibility());
		// The tablet sends its own numbers (user 7, vehicle 1, circuit 3, module 2). The
		// assertions below check that each was translated through the preference tables to
		// jdupont, VL17-01, module code 1000 and circuit C1.
		tablette.identifier(new ScoopUser(7, "Dupont"), new ScoopVehicle(1, "AB-123-CD"), new ScoopCircuit(3, "Rochefort"), 2);
		Lancement.attendre(() -> lancement.ecran.findViewById(R.id.zoneSession).getVisibility() == View.VISIBLE);
		assertEquals("jdupont", identification.getUtilisateur().getLogin());
		assertEquals("VL17-01", identification.getVehicule().getCode());
		assertEquals(1000, identification.getModuleMetier().getCode());
		assertEquals("C1", identification.getCircuit().getId());

		tablette.activite(2, true);
		// la tablette envoie la position du véhicule à chaque seconde
		Lancement.attendre(() -> {
			// The position is sent again on every poll until the application has answered with a
			// localisation and set the second entry of the ZONE_OMBRE boolean array.
			tablette.position(-0.995, 45.950, 0, 90);
			MetierLocalisation localisation = tablette.dernier(ScoopConnectionImpl.LOCALISATION);
			return localisation != null && tablette.donnees(ScoopConnectionImpl.ZONE_OMBRE).getBooleanArray(ScoopConnectionImpl.BOOLEEN)[1];
		});
		MetierLocalisation localisation = tablette.dernier(ScoopConnectionImpl.LOCALISATION);
		assertEquals("Rochefort D939 (17)1+936", localisation.getCommune() + " " + localisation.getAxe() + " " + localisation.getPr());
		// dans la zone d'ambroisie, à sa droite, à 387 m de sa fin
		assertEquals(387, tablette.donnees(ScoopConnectionImpl.ZONE_OMBRE).getIntArray(ScoopConnectionImpl.ENTIER)[1]);

		// A deep copy gives the event its own nature object rather than the one held by the
		// controller. Code 1000 puts the event under the module mapped from the tablet.
		Nature nature = DeepCopy.copy(identification.natureForCode("obstacle"));
		Evenement evenement = PrismUtils.nouvelEvenement(nature, 1000);
		EvenementManagerFactory.getInstance(lancement.ecran).sauvegarderEvenement(evenement, false);
		// Saving locally is enough for the event to reach the tablet. It must carry the
		// application's reference as tablet id and the mapped type OBST.
		Lancement.attendre(() -> tablette.dernier(ScoopConnectionImpl.EVENEMENT) != null);
		assertEquals(evenement.getIdReference(), ((ScoopEvent) tablette.dernier(ScoopConnectionImpl.EVENEMENT)).getTabletId());
		assertEquals("OBST", ((ScoopEvent) tablette.dernier(ScoopConnectionImpl.EVENEMENT)).getEventType());

		// In the reverse direction, an event created on the tablet with type OBST and its own
		// coordinates must be stored by the application under id T1 with nature obstacle.
		ScoopEvent surTablette = new ScoopEvent();
		surTablette.setTabletId("T1");
		surTablette.setEventType("OBST");
		surTablette.setLon(-0.9601);
		surTablette.setLat(45.9300);
		tablette.evenementCree(surTablette);
		Lancement.attendre(() -> ScoopUtils.instanceOf().getEvenementFromId(lancement.ecran, "T1") != null);
		assertEquals("obstacle", ScoopUtils.instanceOf().getEvenementFromId(lancement.ecran, "T1").getValeurNature().getCode());

		// The day book requested by the tablet must start with the start-of-service entry written
		// when jdupont was identified in VL17-01.
		tablette.demanderMainCourante();
		Lancement.attendre(() -> tablette.dernier(ScoopConnectionImpl.MAIN_COURANTE) != null);
		ArrayList<DayBookElement> mainCourante = tablette.dernier(ScoopConnectionImpl.MAIN_COURANTE);
		assertTrue(mainCourante.get(0).getTexte().contains("Début de service : jdupont dans VL17-01"));

		// A salting sensor signal of 1 must make the salting text on the main screen show 1000.
		tablette.capteur("HW_SALTING_S", 1);
		TextView salage = (TextView) lancement.ecran.findViewById(R.id.textViewSalage);
		Lancement.attendre(() -> salage.getText().toString().contains("1000"));
	}
}
