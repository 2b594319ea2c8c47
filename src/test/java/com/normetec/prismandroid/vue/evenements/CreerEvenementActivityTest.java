/*
 * Exercises event entry from the events tab through to storage, the sent files and the event list.
 * A grid click starts CreerEvenementActivity, and ficheOuverte takes that recorded intent and
 * builds the activity, since Robolectric only records started activities. Form fields are read by
 * asking the ListView adapter for views by position: 1 is localisation, 2 is photos and 3 is the
 * lane checkboxes. trouver searches those view trees for a widget. Stored events are read back
 * through the manager from EvenementManagerFactory, and the identification and event singletons
 * carry state across the activities of one test.
 */
package com.normetec.prismandroid.vue.evenements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.neogls.prismandroid.R;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.EvtsActivity;
import com.normetec.prismandroid.vue.evenements.manager.ComposantLocalisationManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultiCheckBoxManager;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;


/**
 * La saisie d'un évènement depuis l'onglet des évènements, jusqu'au serveur et à la liste.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CreerEvenementActivityTest {

	private Lancement lancement;

	/**
	 * Identification is part of setup, so every test starts from an identified session with the
	 * natures it loaded.
	 */
	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
		lancement.identifier("jdupont", "secret", 0, 0);
	}

	@After
	public void arreter() {
		lancement.fermer();
	}

	/**
	 * Depth-first search returning the first view in child order that is an instance of type and,
	 * when texte is non-null, whose text equals it. The text check casts to TextView, so it only
	 * suits TextView subclasses such as CheckBox or EditText. Returns null when nothing matches,
	 * so a chained call on the result then throws NullPointerException.
	 */
	private static <T extends View> T trouver(View vue, Class<T> type, String texte) {
		if (type.isInstance(vue) && (texte == null || texte.contentEquals(((TextView) vue).getText()))) {
			return type.cast(vue);
		}
		// The loop condition repeats the instanceof test, so a leaf view runs zero iterations and
		// falls through to null.
		for (int i = 0; vue instanceof ViewGroup && i < ((ViewGroup) vue).getChildCount(); i++) {
			T trouve = trouver(((ViewGroup) vue).getChildAt(i), type, texte);
			if (trouve != null) {
				return trouve;
			}
		}
		return null;
	}

	/**
	 * Linear search of all stored events (listerEvenements with TOUS) by reference id; returns
	 * null when none matches, which the last test uses to check presence.
	 */
	private static Evenement stocke(String idReference) {
		for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(RuntimeEnvironment.getApplication()).listerEvenements(IEvenementManager.TOUS)) {
			if (e.e.getIdReference().equals(idReference)) {
				return e.e;
			}
		}
		return null;
	}

	/**
	 * Waits until the given activity has recorded a start, then consumes that intent, so a second
	 * call only sees later starts; setup takes the new form through create, start and resume.
	 */
	private CreerEvenementActivity ficheOuverte(Activity depuis) {
		Lancement.attendre(() -> shadowOf(depuis).peekNextStartedActivity() != null);
		Intent intent = shadowOf(depuis).getNextStartedActivity();
		return Robolectric.buildActivity(CreerEvenementActivity.class, intent).setup().get();
	}

	@Test
	public void unAppuiCourtLocaliseLeGpsEtLaFicheSuivanteEstVierge() throws Exception {
		EvtsActivity evts = lancement.onglet("evts");
		GridView grille = (GridView) evts.findViewById(R.id.grid);
		shadowOf(grille).performItemClick(0);
		CreerEvenementActivity fiche = ficheOuverte(evts);
		ListView champs = (ListView) fiche.findViewById(R.id.listeChamps);
		Lancement.position(-0.9400, 45.9500);
		// getView with a null convertView inflates a fresh view for position 1, the localisation
		// field, and that view is the one clicked.
		View localisation = champs.getAdapter().getView(1, null, champs);
		// A short click on the PR-from-GPS button must fill PR 6 and axis D939 for the position
		// just sent.
		localisation.findViewById(R.id.buttonPrDebutFromGps).performClick();
		Lancement.attendre(() -> "6".contentEquals(((EditText) localisation.findViewById(R.id.prDebut)).getText()));
		assertEquals("D939", ((EditText) localisation.findViewById(R.id.editAxe)).getText().toString());
		// Ticking Droite satisfies the mandatory lane field; the negative answer to the follow-up
		// question declines another event.
		trouver(champs.getAdapter().getView(3, null, champs), CheckBox.class, "Droite").setChecked(true);
		fiche.findViewById(R.id.boutonEnregistrer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

		shadowOf(grille).performItemClick(0);
		ListView suivante = (ListView) ficheOuverte(evts).findViewById(R.id.listeChamps);
		// The next form opened from the same grid entry must not keep the tick, so values do not
		// carry over from one form to the next.
		assertFalse(trouver(suivante.getAdapter().getView(3, null, suivante), CheckBox.class, "Droite").isChecked());
	}

	@Test
	public void unEvenementSaisiEstStockeEnvoyeListeModifieEtClos() throws Exception {
		EvtsActivity evts = lancement.onglet("evts");
		GridView grille = (GridView) evts.findViewById(R.id.grid);
		shadowOf(grille).performItemClick(0);
		CreerEvenementActivity fiche = ficheOuverte(evts);
		ListView champs = (ListView) fiche.findViewById(R.id.listeChamps);

		Lancement.position(-0.9601, 45.9235);
		View localisation = champs.getAdapter().getView(1, null, champs);
		// A long click at this position must give PR 2; the stored event later confirms PR 2 on
		// axis D137.
		localisation.findViewById(R.id.buttonPrDebutFromGps).performLongClick();
		Lancement.attendre(() -> "2".contentEquals(((EditText) localisation.findViewById(R.id.prDebut)).getText()));

		View photos = champs.getAdapter().getView(2, null, champs);
		// Each gallery click starts a picker; receiveResult returns the image URI as if the picker
		// answered, and doing it twice yields the two images checked later.
		photos.findViewById(R.id.button_from_gallery).performClick();
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A 1x1 PNG written to the cache directory is enough to give the picker a real image file.
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(new int[] { 0xFFD32F2F }, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(fiche).receiveResult(shadowOf(fiche).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		photos.findViewById(R.id.button_from_gallery).performClick();
		shadowOf(fiche).receiveResult(shadowOf(fiche).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

		fiche.findViewById(R.id.boutonEnregistrer).performClick();
		// The first save, with no lane ticked, must be refused with the Voies genees mandatory
		// message; only after Droite is ticked does the save reach the follow-up question.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Le champ Voies genees est obligatoire"));
		trouver(champs.getAdapter().getView(3, null, champs), CheckBox.class, "Droite").setChecked(true);
		fiche.findViewById(R.id.boutonEnregistrer).performClick();
		android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ajouter un autre évènement ?", shadowOf(question).getMessage().toString());
		question.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		// isFinishing becomes true once the form calls finish after the negative answer.
		Lancement.attendre(fiche::isFinishing);

		List<EvenementAvecDistance> stockes = EvenementManagerFactory.getInstance(fiche).listerEvenements(IEvenementManager.TOUS);
		// Taking the first stored event relies on this being the only event saved in this test's
		// fresh launch.
		Evenement evenement = stockes.get(0).e;
		assertEquals("obstacle", evenement.getValeurNature().getCode());
		assertEquals(2, evenement.getValeurNature().getLocalisation().getPrDebut());
		assertEquals("D137", evenement.getValeurNature().getLocalisation().getAxe());
		// Only image and multi-checkbox values are checked; other value types in the list are
		// skipped.
		for (ValeurChamp valeur : evenement.getValeurNature().getValeurs()) {
			if (valeur instanceof ValeurChampImages) {
				assertEquals(2, ((ValeurChampImages) valeur).getValeurs().size());
			} else if (valeur instanceof ValeurChampMultiCheckBox) {
				assertEquals("[Droite]", ((ValeurChampMultiCheckBox) valeur).getValeursSelectionnee().toString());
			}
		}
		// The fichier under evenements/<idReference> in stockage is what the test waits for as its
		// sign the event went out.
		Lancement.attendre(() -> new File(lancement.stockage, "evenements/" + evenement.getIdReference() + "/fichier").exists());

		VisuEvenementsActivity liste = lancement.onglet("visuevts");
		ListView lignes = (ListView) liste.findViewById(R.id.listeEvenements);
		// The list row joins the nature label, the axis and the PR with its offset, 2+6 here.
		assertTrue(lignes.getAdapter().getItem(0).toString().contains("Obstacle sur chaussee D137 PR 2+6"));
		shadowOf(lignes).performItemClick(0);
		CreerEvenementActivity modification = ficheOuverte(liste);
		// Runs queued main-looper work so the reopened form has built its photo thumbnails before
		// the grid's children are counted.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// les photos de l'évènement rouvert sont des vignettes de la fiche
		assertEquals(2, trouver(modification.findViewById(R.id.listeChamps), GridView.class, null).getChildCount());
		assertEquals(View.VISIBLE, modification.findViewById(R.id.boutonCloturer).getVisibility());
		// Closing from the reopened form must leave the stored event finished at version 2.
		modification.findViewById(R.id.boutonCloturer).performClick();
		assertTrue(stocke(evenement.getIdReference()).isTermine());
		assertEquals(2, stocke(evenement.getIdReference()).getNumVersion());

		Position proche = new Position();
		proche.setX(-0.9601f);
		proche.setY(45.9240f);
		// The nature is deep-copied so localising it does not alter the nature held by the
		// identification controller.
		Nature nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode("obstacle"));
		PrismUtils.localiser(nature, proche);
		Evenement autre = PrismUtils.nouvelEvenement(nature, 0);
		EvenementManagerFactory.getInstance(fiche).sauvegarderEvenement(autre, false);
		// With radius 500 the first call reports the new nearby event and the identical second
		// call returns false, so the same event is not reported twice.
		assertTrue(EvenementManagerFactory.getInstance(fiche).nouveauEvenementsProches(proche, 500, -1, false, false));
		assertFalse(EvenementManagerFactory.getInstance(fiche).nouveauEvenementsProches(proche, 500, -1, false, false));
		assertTrue(stocke(autre.getIdReference()) != null);
	}
	@Test
	public void enLectureSeuleLAutreValeurDUnChampDeCasesNeSeModifiePas() {
		// The first ChampMultiCheckBox of a copied obstacle nature gets an other label and value,
		// then is built read-only through the true argument; both the Autre box and its text field
		// must be disabled.
		ChampMultiCheckBox voies = (ChampMultiCheckBox) DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode("obstacle")).getChamps()
				.stream().filter(champ -> champ instanceof ChampMultiCheckBox).findFirst().get();
		voies.setAutreLabel("Autre");
		voies.setAutreValeur("Bande d'arrêt");
		View vue = new ComposantMultiCheckBoxManager(voies, lancement.ecran, true, null).getView();
		assertFalse(trouver(vue, CheckBox.class, "Autre").isEnabled());
		assertFalse(trouver(vue, EditText.class, null).isEnabled());
	}

	@Test
	public void sansCarteDebutEnSaisieManuelleGardeLaPositionGps() throws Exception {
		// mce.carto is stored as the string false, not a boolean; with the automatic GPS toggle
		// off, the GPS button must still set the start position's x to the sent longitude -0.94.
		PreferenceManager.getDefaultSharedPreferences(lancement.ecran).edit().putString("mce.carto", "false").commit();
		EvtsActivity evts = lancement.onglet("evts");
		shadowOf((GridView) evts.findViewById(R.id.grid)).performItemClick(0);
		ListView champs = (ListView) ficheOuverte(evts).findViewById(R.id.listeChamps);
		View localisation = champs.getAdapter().getView(1, null, champs);
		((ToggleButton) localisation.findViewById(R.id.localisationautomatiquegps)).setChecked(false);
		Lancement.position(-0.9400, 45.9500);
		localisation.findViewById(R.id.buttonPrDebutFromGps).performClick();
		// The localisation view's tag holds its ComposantLocalisationManager, which gives access
		// to the field model behind the view.
		ChampLocalisation champ = (ChampLocalisation) ((ComposantLocalisationManager) localisation.getTag()).getChamp();
		assertEquals(-0.94, champ.getPositionDebut().getX(), 1e-4);
	}

}
