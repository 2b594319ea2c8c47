/*
 * Rebuilds its list from all stored events on every resume and on every module choice, keeping
 * only the events of the chosen module, and opens the form of a touched event. The module choice
 * is kept in a static field, so it outlives this activity and can be read through getFiltreMm().
 * The rows and the event list are filled together, so a row's position is also the event's index.
 */
package com.normetec.prismandroid.vue.visu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Onglet "visuevts" : les évènements enregistrés sur l'appareil, filtrés par module métier (le
 * même filtre vaut pour la carte). Un évènement touché s'ouvre dans sa fiche.
 */
public class VisuEvenementsActivity extends Activity {

	/** Code du module métier affiché, -1 pour tous. */
	private static int filtreMm = -1;

	/**
	 * Kept in the same order as the displayed rows; the click listener reads it by row position.
	 */
	private final List<Evenement> evenements = new ArrayList<Evenement>();

	public static int getFiltreMm() {
		return filtreMm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visuevenementsactivity);
		final List<ModuleMetier> modules = IdentificationControleurFactory.getInstance().getModulesMetier();
		List<String> libelles = new ArrayList<String>();
		// Position 0 is the no-filter entry, which shifts each module down by one.
		libelles.add(getString(R.string.aucunfiltre));
		for (ModuleMetier mm : modules) {
			libelles.add(mm.getLibelle());
		}
		Spinner filtre = (Spinner) findViewById(R.id.filtreModuleMetier);
		filtre.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, libelles));
		filtre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Example: with modules of codes 3 and 7, position 2 gives modules.get(1), so
				// filtreMm becomes 7; position 0 gives -1.
				filtreMm = position == 0 ? -1 : modules.get(position - 1).getCode();
				afficher();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		((ListView) findViewById(R.id.listeEvenements)).setOnItemClickListener((parent, view, position, id) -> ActionUtils.modificationEvenement(this, evenements.get(position)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		afficher();
	}

	private void afficher() {
		// Cleared first so it stays aligned with the new rows built below.
		evenements.clear();
		List<String> lignes = new ArrayList<String>();
		// Shows day and month without the year, then hour and minute on a 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);
		for (EvenementAvecDistance e : EvenementManagerFactory.getInstance(this).listerEvenements(IEvenementManager.TOUS)) {
			if (filtreMm == -1 || e.e.getCodeModuleMetier() == filtreMm) {
				Nature nature = IdentificationControleurFactory.getInstance().natureForCode(e.e.getValeurNature().getCode());
				evenements.add(e.e);
				// When the nature code is unknown, the raw code is shown instead of a label;
				// finished events get the termine suffix.
				lignes.add(format.format(new Date(e.e.getDateCreation())) + " " + (nature != null ? nature.getLabel() : e.e.getValeurNature().getCode())
						+ " " + PrismUtils.getLibelleLocalisation(e.e) + (e.e.isTermine() ? " (" + getString(R.string.termine) + ")" : ""));
			}
		}
		((ListView) findViewById(R.id.listeEvenements)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lignes));
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent activity, so this screen must run inside one.
		getParent().onBackPressed();
	}
}
