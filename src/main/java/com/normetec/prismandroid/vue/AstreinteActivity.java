/*
 * Hosts a ListeDesInterventionsFragment for on-call interventions, with a filter spinner above it
 * and a button to declare a new intervention. The fragment reports user choices back through the
 * HotePourListeDesInterventions callbacks. This activity routes those choices to editing, closing,
 * a call screen, or departure on the intervention. The spinner's choice is kept in the static
 * FILTRE_ASTREINTE, and the list is refreshed after each user change.
 */
package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.visu.ListeDesInterventionsFragment;
import com.neogls.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class AstreinteActivity extends FragmentActivity implements ListeDesInterventionsFragment.HotePourListeDesInterventions {
	
	private static final String LOGCAT_TAG = "AstreinteActivity";
	
	private ListeDesInterventionsFragment fragListe;
	
	private static final int REQUEST_NOUVEL_APPEL = 450;
	
	private Button btNouvelleIntervention;

	private Spinner filtreAstreinte;

	/**
	 * The current filter label, shared statically outside this instance; each onCreate resets it
	 * to the centre label, the spinner's first entry.
	 */
	public static String FILTRE_ASTREINTE;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.astreinteactivity);
		
		btNouvelleIntervention = (Button) findViewById(R.id.boutonNouvelleIntervention);
		filtreAstreinte = (Spinner) findViewById(R.id.filtreAstreinte);
		// The entries are centre, delegation and no filter, in that order, and the chosen label
		// itself becomes the filter value.
		List<String> listeElement = new ArrayList<String>();
		listeElement.add(PrismUtils.getString(R.string.centre));
		listeElement.add(PrismUtils.getString(R.string.delegation));
		listeElement.add(PrismUtils.getString(R.string.aucunfiltre));
		FILTRE_ASTREINTE = PrismUtils.getString(R.string.centre);
		MySpinnerAdapter adapter =
				new MySpinnerAdapter(this, filtreAstreinte, listeElement,
						ConfigurationUI.instanceOf().getTailleFontConnexion(),
						ConfigurationUI.instanceOf().getHauteurComposantConnexion(),false,Gravity.CENTER);
		filtreAstreinte.setAdapter(adapter);
		filtreAstreinte.setOnItemSelectedListener(null);
		filtreAstreinte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// A Spinner reports its initial selection once after layout; that first call is
			// skipped so only user changes reload the list.
			boolean firstFireDone = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (firstFireDone) {
					try {
						FILTRE_ASTREINTE = filtreAstreinte.getSelectedItem().toString();
						fragListe.actualiser();

					} catch (Exception e) {
					}
				} else
					firstFireDone = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// In long-click mode the button is bold, and both a long press and a tap start a new
		// intervention; otherwise only a tap is wired.
		if (PrismUtils.estClicLong("mce.astreinte.nouvelleintervention.cliclong"))
		{
			btNouvelleIntervention.setTypeface(null, Typeface.BOLD);
			btNouvelleIntervention.setOnLongClickListener(view -> {nouvelleIntervention(); return true;});
			btNouvelleIntervention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nouvelleIntervention();
				}
			});
		}else
		{
			btNouvelleIntervention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nouvelleIntervention();
				}
			});
		}
		// Each onCreate swaps in a fresh fragment and keeps the reference, so filter changes can
		// call actualiser on it.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();		
		fragmentTransaction.replace(R.id.conteneurdefragment, fragListe = new ListeDesInterventionsFragment());
		fragmentTransaction.commit();

	}
	/**
	 * Builds the confirmation for a new intervention from resource texts: yes starts it, cancel
	 * only closes the dialog.
	 */
	private void afficherDialogNouvelleIntervention(String message)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Titre
		dialog.setTitle(R.string.titreNouvelleIntervention);
		// Message
		dialog.setMessage(R.string.messageNouvelleIntervention);
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				nouvelleIntervention();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		PrismUtils.afficherDialog(this,dialog.create(),250, 25);
	}
	private String getLibelleAstreinte(AstreinteEnCours astreinteEnCours)
	{
		return PrismUtils.getLibelleLocalisation(astreinteEnCours.e);
	}
	/**
	 * Builds the departure confirmation, whose message puts the event's location label on a new
	 * line after the resource text. Yes departs, cancel only closes.
	 */
	private void afficherDialogDepartIntervention(final AstreinteEnCours astreinteEnCours)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Titre
		dialog.setTitle(R.string.astreinteDepartIntervention);
		// Message
		dialog.setMessage(PrismUtils.getString(R.string.messageAstreinteDepartIntervention).concat(" \n ").concat(getLibelleAstreinte(astreinteEnCours)));
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				departIntervention(astreinteEnCours);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		PrismUtils.afficherDialog(this,dialog.create(),250, 25);
	}
	/**
	 * Opens the parameter entry that triggers a new intervention; the result is always true.
	 */
	public boolean nouvelleIntervention() {
		SaisieParametres.saisieDeclenchementNouvelleIntervention(this);
		return true;
	}
	
	
	private void modifierEvenement(AstreinteEnCours pAstreinte) {
		ActionUtils.modificationEvenement(this, pAstreinte.e);
	}
	private void ajoutAppel(AstreinteEnCours astreinteEnCours) {

		
		Intent intent =  new Intent().setClass(this, MenuAppelActivity.class);
		// putExtra with this object compiles only because AstreinteEnCours is Serializable or
		// Parcelable.
		intent.putExtra("appelAstreinte", astreinteEnCours);
		startActivity(intent);
		
	}
	
	private void gotoInter(AstreinteEnCours astreinteEnCours) {
		// A configuration flag decides whether departure first asks for confirmation or happens at
		// once.
		if (PrismUtils.isConfirmDepartInterventionAstreinte()){
			afficherDialogDepartIntervention(astreinteEnCours);
		}else {
			departIntervention(astreinteEnCours);
		}



	}
	private void departIntervention(AstreinteEnCours astreinteEnCours)
	{
		PrismUtils.departSurIntervention (astreinteEnCours.e,true);
	}
	/**
	 * Edit and close act on the event held in the entry's e field.
	 */
	@Override
	public void onEditEvenement(AstreinteEnCours inter) {
		modifierEvenement(inter);
	}
	@Override
	public void onCloseEvenement(AstreinteEnCours inter) {
		PrismUtils.terminerEvenement(inter.e);
	}
	
	
	@Override
	public void onAppelEvenement(AstreinteEnCours lAstreinter) {
		ajoutAppel(lAstreinter);
	}



	@Override
	public void onGotoInter(AstreinteEnCours lAstreinter) {
		gotoInter(lAstreinter);
	}	


}
