package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.neogls.prismandroid.R;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;
import symelin.localisation.LocalisationTempsReel;

/**
 * Saisies de paramètres : déclenchement d'une nouvelle intervention d'astreinte, paramètres de
 * patrouille au passage d'un point de passage.
 */
public final class SaisieParametres implements ConstantesPrismCommun {

	private SaisieParametres() {
	}

	/**
	 * Demande la provenance de l'information, puis crée l'intervention (nature
	 * "actions.nature.activite", à la position du véhicule) et ouvre sa fiche.
	 */
	public static void saisieDeclenchementNouvelleIntervention(final Activity activite) {
		new ChoixProvenance(activite) {
			@Override
			public void action(String provenance) {
				// A null provenance means the choice was cancelled.
				if (provenance == null) {
					return;
				}
				String code = ConfigurationControleurFactory.getInstance().get(CONFIG_ACTIONS_NATURE_ACTIVITE, null);
				Nature modele = IdentificationControleurFactory.getInstance().natureForCode(code);
				// No intervention is created when no nature matches the configured code.
				if (modele == null) {
					return;
				}
				// Copied so that localising does not change the shared nature model.
				Nature nature = DeepCopy.copy(modele);
				Position position = LocalisationTempsReel.getInstance().getDernierePosition();
				// Without a position the nature stays unlocated.
				if (position != null) {
					PrismUtils.localiser(nature, position);
				}
				Evenement intervention = PrismUtils.nouvelEvenement(nature, CODE_MM_ASTREINTE);
				// Reset before the provenance is stored, so it belongs to the new intervention
				// only.
				PrismUtils.razIntervention();
				PrismUtils.miseAJourParametresInterventionAgents(ACTION_INTERVENTION_PROVENANCE_LIBELLE, provenance);
				// la fiche en enregistre la première version : annulée, elle ne laisse pas d'intervention
				intervention.setNumVersion(0);
				PrismUtils.ecrireDatesIntervention(intervention);
				ActionUtils.modificationEvenement(activite, intervention);
			}
		};
	}

	/**
	 * Demande le kilométrage et un commentaire de patrouille, les note à la main courante et
	 * valide le point de passage proche.
	 */
	public static void saisieValidationPointPassage(final MiseAJourLocalisationTempReelActivity miseAJour) {
		// Nothing is asked when no passage point is near.
		if (miseAJour.pointPassageProche == null) {
			return;
		}
		final View vue = View.inflate(miseAJour.context, R.layout.dialog_parametres_patrouille, null);
		PrismUtils.afficherDialog(new AlertDialog.Builder(miseAJour.context).setTitle(miseAJour.pointPassageProche.z.getDescription()).setView(vue)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, (d, i) -> {
					String kilometrage = ((EditText) vue.findViewById(R.id.kilometrage)).getText().toString();
					String commentaire = ((EditText) vue.findViewById(R.id.commentaire)).getText().toString();
					// For example: "<description> - km 12 - <comment>"; empty kilometrage or
					// comment parts are left out.
					String texte = miseAJour.pointPassageProche.z.getDescription() + (GLS.estVide(kilometrage) ? "" : " - km " + kilometrage)
							+ (GLS.estVide(commentaire) ? "" : " - " + commentaire);
					IdentificationControleurFactory.getInstance().ajoutCommentaire(texte, false);
					ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), miseAJour, miseAJour.pointPassageProche.z,
							miseAJour.getBoutonValidationPointPassage(), null);
				}));
	}
}
