/*
 * Feeds the salting tab's buttons and images to the logic inherited from MetierSalage. It picks
 * manual salting from whether a spreader is in use, binds to the localisation service and shows
 * the salting layout. Each state (blade lowered or raised, salting off or on) maps to one
 * drawable, and the portrait and landscape getters return the same drawable.
 */
package com.normetec.prismandroid.vue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.neogls.prismandroid.R;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.MetierSalage;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Onglet du module ESH : lame baissée ou relevée, salage manuel en cours ou non. Le salage est
 * manuel quand aucune saleuse n'est reliée au véhicule.
 */
public class ActiviteSalageActivity extends MetierSalage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Manual mode is decided once, when the tab is created, from the spreader setting; it is
		// set before the service is bound and the layout is shown.
		salageManuel = !PrismUtils.estSaleuseUtilisee();
		connectLocalisationService();
		setContentView(R.layout.salageactivity);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent activity that hosts this tab, so the host decides what back
		// does rather than this tab closing on its own.
		getParent().onBackPressed();
	}

	@Override
	protected void connectLocalisationService() {
		// Binding goes through the application context, so it is not tied to this tab's lifetime;
		// BIND_AUTO_CREATE starts the service if it is not running, and connLocalisation is the
		// inherited connection.
		getApplicationContext().bindService(new Intent(getApplicationContext(), LocalisationService.class), connLocalisation, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void serviceConnecte() {
	}

	@Override
	public Button getBoutonsDeneigement() {
		// The button is looked up in the layout on each call, so it is only found once
		// setContentView has run.
		return (Button) findViewById(R.id.boutonLame);
	}

	@Override
	public Button getBoutonsSalage() {
		return (Button) findViewById(R.id.boutonSalage);
	}

	@Override
	protected int getImageLameBaisseePortrait() {
		return R.drawable.lame_baissee;
	}

	@Override
	protected int getImageLameBaisseePaysage() {
		return R.drawable.lame_baissee;
	}

	@Override
	protected int getImageLameReleveePortrait() {
		return R.drawable.lame_relevee;
	}

	@Override
	protected int getImageLameReleveePaysage() {
		return R.drawable.lame_relevee;
	}

	@Override
	protected int getImageAucunSalagePortrait() {
		return R.drawable.salage_off;
	}

	@Override
	protected int getImageAucunSalagePaysage() {
		return R.drawable.salage_off;
	}

	@Override
	protected int getImageSalageEnCoursPortrait() {
		return R.drawable.salage_on;
	}

	@Override
	protected int getImageSalageEnCoursPaysage() {
		return R.drawable.salage_on;
	}
}
