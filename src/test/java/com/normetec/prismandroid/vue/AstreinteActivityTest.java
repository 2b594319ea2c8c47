/*
 * Tests the on-call tab. demarrer logs in, saves two interventions for the centres Rochefort Nord
 * and Tonnay, then opens the astreinte tab, and the tests act on its list and buttons. The spinner
 * filter decides which interventions the list shows, and every count is awaited because the list
 * refreshes asynchronously. Buttons start activities that Robolectric only records, so the tests
 * read the recorded intent and build the next activity from it themselves. Checks on stored data
 * go through the event manager and the server's day book.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.neogls.prismandroid.R;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursModificationEvenement;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * L'onglet d'astreinte : interventions filtrées, nouvelle intervention, modification, clôture,
 * appel, départ et rapport de visite.
 */
@RunWith(RobolectricTestRunner.class)
public class AstreinteActivityTest {

	private Lancement lancement;
	private AstreinteActivity astreinte;
	private Evenement rochefort;

	@Before
	public void demarrer() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
		// Both interventions are saved before the tab is opened, so its first load already has
		// them.
		lancement.identifier("jdupont", "secret", 5, 0);
		rochefort = intervention("Rochefort Nord");
		intervention("Tonnay");
		astreinte = lancement.onglet("astreinte");
	}

	@After
	public void arreter() {
		lancement.fermer();
	}

	/**
	 * Each intervention is a fresh copy of the intervention nature under the on-call module code.
	 * Appending the centre name to the generated reference keeps the two events made in demarrer
	 * distinct even if they are generated back to back.
	 */
	private static Evenement intervention(String centre) {
		Nature nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode("intervention"));
		Evenement e = PrismUtils.nouvelEvenement(nature, ConstantesPrismCommun.CODE_MM_ASTREINTE);
		e.setIdReference(e.getIdReference() + centre);
		e.setCentre(centre);
		EvenementManagerFactory.getInstance(RuntimeEnvironment.getApplication()).sauvegarderEvenement(e, false);
		return e;
	}

	private ListView liste() {
		return (ListView) astreinte.findViewById(R.id.listeInterventions);
	}

	/**
	 * Selects a filter entry, then waits until the adapter exists and shows the expected count,
	 * because the list refreshes after the selection.
	 */
	private void filtrer(int choix, int attendu) {
		((Spinner) astreinte.findViewById(R.id.filtreAstreinte)).setSelection(choix);
		Lancement.attendre(() -> liste().getAdapter() != null && liste().getAdapter().getCount() == attendu);
	}

	@Test
	public void lesInterventionsSeFiltrentSeModifientSeClosentEtDonnentUnRapport() throws Exception {
		// With the default entry 0, one intervention shows; entries 1 and 2 show both; returning
		// to 0 gives one again. The Modifier check below proves that the one kept is Rochefort
		// Nord.
		Lancement.attendre(() -> liste().getAdapter() != null && liste().getAdapter().getCount() == 1);
		filtrer(1, 2);
		filtrer(2, 2);
		filtrer(0, 1);

		// Rows are read by asking the adapter for a fresh view. Clicking Modifier on the first row
		// must start an activity carrying the Rochefort event as an extra.
		liste().getAdapter().getView(0, null, liste()).findViewById(R.id.boutonModifier).performClick();
		Lancement.attendre(() -> shadowOf(astreinte).peekNextStartedActivity() != null);
		Evenement modifie = (Evenement) shadowOf(astreinte).getNextStartedActivity().getSerializableExtra(ActionEnCoursModificationEvenement.EVENEMENT_MODIF_EXTRA);
		assertEquals(rochefort.getIdReference(), modifie.getIdReference());

		// The visit report is shared as a PDF. The last path segment of the stream extra names the
		// file in the external files folder, and its text must contain the Rochefort reference.
		astreinte.findViewById(R.id.boutonRapportVisite).performClick();
		Lancement.attendre(() -> shadowOf(astreinte).peekNextStartedActivity() != null);
		Intent partage = shadowOf(astreinte).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertEquals("application/pdf", partage.getType());
		String nom = ((Uri) partage.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
		String texte = new String(Files.readAllBytes(new File(astreinte.getExternalFilesDir(null), nom).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(texte.startsWith("%PDF-"));
		assertTrue(texte.contains(rochefort.getIdReference()));

		// Closing the only shown intervention empties the list. The stored event is then looked up
		// by reference and must be marked finished.
		liste().getAdapter().getView(0, null, liste()).findViewById(R.id.boutonCloturer).performClick();
		Lancement.attendre(() -> liste().getAdapter().getCount() == 0);
		for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(astreinte).listerEvenements(IEvenementManager.TOUS)) {
			if (e.e.getIdReference().equals(rochefort.getIdReference())) {
				assertTrue(e.e.isTermine());
			}
		}
	}

	/** Nouvelle intervention, provenance validée : sa fiche. */
	private CreerEvenementActivity nouvelleIntervention() {
		// The new-intervention button first asks for the source with the ChoixProvenance dialog.
		// Validating it starts the event form, which is built here from the recorded intent.
		astreinte.findViewById(R.id.boutonNouvelleIntervention).performClick();
		Lancement.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ChoixProvenance);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.boutonValiderProvenanceInformation).performClick();
		Lancement.attendre(() -> shadowOf(astreinte).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(CreerEvenementActivity.class, shadowOf(astreinte).getNextStartedActivity()).setup().get();
	}

	@Test
	public void nouvelleInterventionAppelEtDepart() throws Exception {
		// After the first form is cancelled, entry 2 must still list 2, so cancelling saves
		// nothing. Saving the second form closes it and brings the count to 3.
		nouvelleIntervention().findViewById(R.id.boutonAnnuler).performClick();
		filtrer(2, 2);
		CreerEvenementActivity fiche = nouvelleIntervention();
		fiche.findViewById(R.id.boutonEnregistrer).performClick();
		assertTrue(fiche.isFinishing());
		filtrer(2, 3);
		// The new intervention is taken as the event at version 1 that holds the single-choice
		// value Vu en passant. It must carry the intervention nature and the on-call module code.
		Evenement nouvelle = EvenementManagerFactory.getInstance(astreinte).listerEvenements(IEvenementManager.TOUS).stream().map(e -> e.e)
				.filter(e -> e.getNumVersion() == 1 && e.getValeurNature().getValeurs().stream().anyMatch(
						v -> v instanceof ValeurChampCollectionChoixUnique && "Vu en passant".equals(((ValeurChampCollectionChoixUnique) v).getValeur())))
				.findFirst().get();
		assertEquals("intervention", nouvelle.getValeurNature().getCode());
		assertEquals(ConstantesPrismCommun.CODE_MM_ASTREINTE, nouvelle.getCodeModuleMetier());

		// The Call button on the first row opens MenuAppelActivity. The comment saved there must
		// reach the server day book wrapped between the call prefix and the comment text.
		liste().getAdapter().getView(0, null, liste()).findViewById(R.id.boutonAppel).performClick();
		MenuAppelActivity appel = Robolectric.buildActivity(MenuAppelActivity.class, shadowOf(astreinte).getNextStartedActivity()).setup().get();
		((EditText) appel.findViewById(R.id.commentaire)).setText("usager rappelé");
		appel.findViewById(R.id.boutonEnregistrer).performClick();
		assertTrue(appel.isFinishing());
		MainCouranteRequete requete = new MainCouranteRequete();
		requete.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
		Lancement.attendre(() -> new HttpCommunication().chargerMainCourante(requete).getValeurs().stream()
				.anyMatch(entree -> entree.valeur.startsWith("Appel émis - ") && entree.valeur.endsWith(" : usager rappelé")));

		// Go asks for confirmation. Accepting it must switch the identified module to the
		// intervention code and add the triggering action to the action parameters.
		liste().getAdapter().getView(0, null, liste()).findViewById(R.id.boutonAller).performClick();
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Lancement.attendre(() -> IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == ConstantesPrismCommun.CODE_MM_INTERVENTION);
		assertTrue(PrismUtils.getParametresActionInterventions().containsKey(ConstantesPrismCommun.ACTION_INTERVENTION_DECLENCHEMENT));
	}
}
