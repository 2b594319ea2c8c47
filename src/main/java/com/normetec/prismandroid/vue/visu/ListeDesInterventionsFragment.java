/*
 * Rebuilds its list on each resume from the in-progress events, keeping those of the astreinte and
 * intervention modules that pass the filter. Each row has four buttons whose actions go to the
 * host activity. getInterventions() reads the filter, centre and delegation afresh at each call
 * and needs no fragment state. The report button reuses it to collect the reference ids it sends.
 */
package com.normetec.prismandroid.vue.visu;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.AstreinteActivity;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;

/**
 * Liste des interventions d'astreinte en cours (évènements des modules astreinte et intervention
 * non clos), filtrées selon {@link AstreinteActivity#FILTRE_ASTREINTE} : centre, délégation ou
 * aucun filtre. Chaque ligne offre de modifier, clore, noter un appel ou partir sur
 * l'intervention ; l'écran hôte fait l'action. Le rapport de visite des interventions listées se
 * partage en PDF.
 */
public class ListeDesInterventionsFragment extends Fragment {

	/** L'écran qui porte la liste et fait les actions de ses lignes. */
	public interface HotePourListeDesInterventions {
		void onEditEvenement(AstreinteEnCours inter);

		/**
		 * The list is reloaded right after this returns.
		 */
		void onCloseEvenement(AstreinteEnCours inter);

		void onAppelEvenement(AstreinteEnCours inter);

		void onGotoInter(AstreinteEnCours inter);
	}

	private ListView liste;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vue = inflater.inflate(R.layout.listedesinterventions, container, false);
		liste = (ListView) vue.findViewById(R.id.listeInterventions);
		vue.findViewById(R.id.boutonRapportVisite).setOnClickListener(this::genererRapportVisite);
		return vue;
	}

	/** Rapport de visite des interventions listées, partagé en PDF. */
	private void genererRapportVisite(View bouton) {
		List<String> codes = new ArrayList<String>();
		for (AstreinteEnCours inter : getInterventions()) {
			// The ids are recomputed from the current filter rather than read from the displayed
			// adapter.
			codes.add(inter.e.getIdReference());
		}
		Visite visite = new Visite();
		// The visit code is the filter string itself, and its label adds the current date and
		// time.
		visite.setCode(AstreinteActivity.FILTRE_ASTREINTE);
		visite.setLibelle(getString(R.string.rapportvisite) + " - " + PrismUtils.toString(java.util.Calendar.getInstance()));
		ActionUtils.genereRapportVisite(getActivity(), codes, visite, bouton);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made while the fragment was not shown.
		actualiser();
	}

	/** @return les interventions en cours que le filtre retient. */
	public static List<AstreinteEnCours> getInterventions() {
		IdentificationControleur identification = IdentificationControleurFactory.getInstance();
		String filtre = AstreinteActivity.FILTRE_ASTREINTE;
		// A missing centre or delegation leaves the name null here instead of failing.
		String centre = identification.getCentre() != null ? identification.getCentre().getNom() : null;
		String delegation = identification.getDelegation() != null ? identification.getDelegation().getNom() : null;
		List<AstreinteEnCours> interventions = new ArrayList<AstreinteEnCours>();
		for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).listerEvenements(IEvenementManager.EN_COURS)) {
			int mm = e.e.getCodeModuleMetier();
			// The centre test applies only when the filter equals the centre string, and the
			// delegation test only when it equals the delegation string; any other filter keeps
			// every in-progress event of the two modules. Example: with the centre filter and the
			// user in centre X, an event of centre Y is dropped.
			if ((mm == ConstantesPrismCommun.CODE_MM_ASTREINTE || mm == ConstantesPrismCommun.CODE_MM_INTERVENTION)
					&& (!PrismUtils.getString(R.string.centre).equals(filtre) || GLS.egal(centre, e.e.getCentre()))
					&& (!PrismUtils.getString(R.string.delegation).equals(filtre) || GLS.egal(delegation, e.e.getDelegation()))) {
				interventions.add(new AstreinteEnCours(e.e));
			}
		}
		return interventions;
	}

	/** Recharge la liste avec le filtre en cours. */
	public void actualiser() {
		// Called before the view exists or after the fragment is detached, it just returns.
		if (liste == null || getActivity() == null) {
			return;
		}
		// The hosting activity must implement HotePourListeDesInterventions, or this cast fails.
		final HotePourListeDesInterventions hote = (HotePourListeDesInterventions) getActivity();
		// A new adapter is set on each call, so the rows reflect the filter at that moment.
		liste.setAdapter(new ArrayAdapter<AstreinteEnCours>(getActivity(), R.layout.interventionitem, getInterventions()) {
			@Override
			public View getView(int position, View vue, ViewGroup parent) {
				// Recycled rows are reused, and every listener is set again below so that a reused
				// row never acts on its previous intervention.
				View ligne = vue != null ? vue : LayoutInflater.from(getContext()).inflate(R.layout.interventionitem, parent, false);
				final AstreinteEnCours inter = getItem(position);
				Evenement e = inter.e;
				// An unknown nature code leaves the label empty before the location text.
				Nature nature = IdentificationControleurFactory.getInstance().natureForCode(e.getValeurNature().getCode());
				((TextView) ligne.findViewById(R.id.libelleIntervention)).setText((nature != null ? nature.getLabel() : "") + " "
						+ PrismUtils.getLibelleLocalisation(e));
				ligne.findViewById(R.id.boutonModifier).setOnClickListener(v -> hote.onEditEvenement(inter));
				ligne.findViewById(R.id.boutonCloturer).setOnClickListener(v -> {
					hote.onCloseEvenement(inter);
					// Reloads after the host handles the close, so the list follows any change it
					// made.
					actualiser();
				});
				ligne.findViewById(R.id.boutonAppel).setOnClickListener(v -> hote.onAppelEvenement(inter));
				ligne.findViewById(R.id.boutonAller).setOnClickListener(v -> hote.onGotoInter(inter));
				return ligne;
			}
		});
	}
}
