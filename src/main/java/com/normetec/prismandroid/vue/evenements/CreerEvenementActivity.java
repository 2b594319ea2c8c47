package com.normetec.prismandroid.vue.evenements;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.neogls.prismandroid.R;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.manager.AbstractComposantImageManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantImagesManager;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;

import gls.outils.GLS;

/**
 * Fiche de saisie d'un évènement. Elle reçoit la nature ("nature", avec ses valeurs pour une
 * modification), l'évènement modifié ("EVENEMENT_MODIF_EXTRA"), la description choisie
 * ("indexDescription"), une position GPS capturée ("captureGps") et si un autre évènement peut
 * suivre ("peutAjouterUnAutreEvenement"). Une nature sans code (créée depuis la carte) ne porte
 * que la localisation : la nature est alors choisie d'abord.
 */
public class CreerEvenementActivity extends Activity {

	/** Extra : la localisation vient de la carte et non du GPS. */
	public static final String EXTRA_POSITIONNEMENT_DEPORTE = "positionnementDeporte";

	private ChampEvenementListAdapter adapter;
	private Nature nature;
	private Evenement evenement;
	private AbstractComposantImageManager composantImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creerevenementactivity);
		// la fiche travaille sur sa copie : la nature reçue peut être celle de l'identification
		nature = DeepCopy.copy((Nature) getIntent().getSerializableExtra("nature"));
		evenement = (Evenement) getIntent().getSerializableExtra(ActionEnCoursModificationEvenement.EVENEMENT_MODIF_EXTRA);
		findViewById(R.id.boutonEnregistrer).setOnClickListener(v -> enregistrer());
		findViewById(R.id.boutonAnnuler).setOnClickListener(v -> {
			// Cancelling an event still at version 0 also resets the intervention.
			if (evenement != null && evenement.getNumVersion() == 0) {
				PrismUtils.razIntervention();
			}
			finish();
		});
		// The close button appears only when an event is being modified and the profile may close
		// it.
		findViewById(R.id.boutonCloturer).setVisibility(evenement != null && ProfilUtils.peutCloturerEvenement(evenement) ? android.view.View.VISIBLE
				: android.view.View.GONE);
		findViewById(R.id.boutonCloturer).setOnClickListener(v -> {
			PrismUtils.terminerEvenement(evenement);
			finish();
		});
		// With no "nature" extra nothing is displayed and adapter stays null, so Save does
		// nothing.
		if (nature != null && nature.getCode() == null) {
			choisirNature(nature);
		} else if (nature != null) {
			afficher();
		}
	}

	/**
	 * Propose les natures du service ; la nature choisie reçoit la localisation donnée.
	 */
	private void choisirNature(final Nature localisee) {
		final List<Nature> natures = new ArrayList<Nature>();
		// Shortcuts are left out, so the dialog index choix maps directly into natures.
		for (NatureOuRaccourci n : IdentificationControleurFactory.getInstance().getNatures()) {
			if (n instanceof Nature) {
				natures.add((Nature) n);
			}
		}
		String[] libelles = new String[natures.size()];
		for (int i = 0; i < libelles.length; i++) {
			libelles[i] = natures.get(i).getLabel();
		}
		new AlertDialog.Builder(this).setTitle(R.string.choixnature).setItems(libelles, (dialog, choix) -> {
			// A copy keeps the identification's nature untouched. The chosen nature's localisation
			// is replaced by the one from the map.
			nature = DeepCopy.copy(natures.get(choix));
			nature.getLocalisation().setValeurChamp(localisee.getLocalisation().getValeurChamp());
			afficher();
		}).setOnCancelListener(dialog -> finish()).show();
	}

	private void afficher() {
		setTitle(nature.getLabel());
		// The EXTRA_BLOQUE flag makes the rows read-only. indexDescription defaults to -1, which
		// keeps the description's value.
		adapter = new ChampEvenementListAdapter(this, nature, evenement, getIntent().getBooleanExtra(ActionEnCoursModificationEvenement.EXTRA_BLOQUE, false),
				(Position) getIntent().getSerializableExtra("captureGps"), getIntent().getIntExtra("indexDescription", -1));
		((ListView) findViewById(R.id.listeChamps)).setAdapter(adapter);
	}

	/**
	 * Enregistre l'évènement (nouvelle version s'il est modifié) s'il n'y a pas d'erreur ; il part
	 * au serveur avec la prochaine synchronisation.
	 */
	private void enregistrer() {
		// Null while the nature is still being chosen.
		if (adapter == null) {
			return;
		}
		List<String> erreurs = adapter.getErreurs();
		if (!erreurs.isEmpty()) {
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(android.text.TextUtils.join("\n", erreurs))
					.setPositiveButton(android.R.string.ok, null).show();
			return;
		}
		Evenement enregistre;
		if (evenement == null) {
			// -1 when no business module is selected.
			int codeMM = IdentificationControleurFactory.getInstance().getModuleMetier() != null
					? IdentificationControleurFactory.getInstance().getModuleMetier().getCode() : -1;
			enregistre = PrismUtils.nouvelEvenement(nature, codeMM);
		} else {
			enregistre = evenement;
			ValeurNature saisie = nature.getValeurNature();
			// les valeurs qu'aucun champ de la fiche ne porte (dates d'intervention) restent
			for (ValeurChamp valeur : evenement.getValeurNature().getValeurs()) {
				if (saisie.getValeurs().stream().noneMatch(v -> GLS.egal(v.getNomChamp(), valeur.getNomChamp()))) {
					saisie.getValeurs().add(valeur);
				}
			}
			enregistre.setValeurNature(saisie);
			// Each saved modification adds one: version 0 becomes 1.
			enregistre.setNumVersion(evenement.getNumVersion() + 1);
		}
		EvenementManagerFactory.getInstance(this).sauvegarderEvenement(enregistre, false);
		PrismUtils.evenementEnregistre(enregistre);
		setResult(RESULT_OK);
		// Another event is offered only after a creation. recreate restarts the form with the same
		// intent.
		if (evenement == null && getIntent().getBooleanExtra("peutAjouterUnAutreEvenement", false)) {
			new AlertDialog.Builder(this).setMessage(R.string.ajouterautreevenement).setPositiveButton(R.string.yes, (dialog, i) -> recreate())
					.setNegativeButton(R.string.cancel, (dialog, i) -> finish()).show();
		} else {
			finish();
		}
	}

	/**
	 * Retient le composant de photos qui attend le retour de l'appareil photo ou de la galerie.
	 */
	public void addComposantImageManager(AbstractComposantImageManager composant) {
		// Only the last component registered receives the camera or gallery result.
		composantImage = composant;
	}

	/**
	 * @return vrai si la localisation vient de la carte plutôt que du GPS.
	 */
	public boolean estPositionnementDeporte() {
		return getIntent().getBooleanExtra(EXTRA_POSITIONNEMENT_DEPORTE, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or a missing component adds nothing.
		if (resultCode != RESULT_OK || composantImage == null) {
			return;
		}
		if (requestCode == ComposantImagesManager.REQUEST_COMPOSANT_MANAGER_CAMERA) {
			composantImage.savePhoto();
		} else if (requestCode == ComposantImagesManager.REQUEST_COMPOSANT_MANAGER_GALLERY && data != null) {
			composantImage.addPhoto(data.getData());
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the activity closed before a nature was chosen.
		if (adapter != null) {
			adapter.dispose();
		}
		super.onDestroy();
	}
}
