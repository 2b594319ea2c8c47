/*
 * Shows the event natures of the current business module in a grid and starts event creation when
 * one is tapped. A tap records the selected nature. Unless an action is already in progress, it
 * then checks for a sensitive zone, checks whether events may be created while rolling, and may
 * offer a GPS capture choice. The action method from ActionEnCours builds the creation intent from
 * the recorded nature and an optional captured position. A null grid item instead toggles between
 * showing all natures and hiding the others.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.NatureAdapter;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.neogls.prismandroid.R;

public class EvtsActivity extends Activity implements AdapterView.OnItemClickListener,
		ActionEnCours {

	private NatureOuRaccourci natureSelectionnee;
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.evtsactivity);
		grid = (GridView) this.findViewById(R.id.grid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initialisation de l'adapter
		if (IdentificationControleurFactory.getInstance().getModuleMetier() != null) {
			// The adapter is rebuilt on every resume, so the grid reflects the natures of the
			// current identification.
			grid.setAdapter(new NatureAdapter(this, IdentificationControleurFactory
					.getInstance().getNatures(), ConfigurationControleurFactory
					.getInstance().isAfficheVoirPlus()));
			grid.setOnItemClickListener(this);
			if (grid.getVisibility() == View.INVISIBLE) {
				grid.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is delegated to the hosting activity, so this screen expects to be embedded in a
		// parent activity.
		getParent().onBackPressed();
	}

	/**
	 * Creation de l'evenement.
	 */
	public static final int REQ_CREER_EVENEMENT = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		NatureAdapter listAdapter = (NatureAdapter) parent.getAdapter();
		NatureOuRaccourci nature = (NatureOuRaccourci) listAdapter
				.getItem(position);
		if (nature != null) {
			natureSelectionnee = nature;

			// While the action flag is set, taps only update natureSelectionnee and nothing else
			// happens.
			if (!aActionEnCours()) {
				if (!PrismUtils.estDansZoneOmbre()) {
					// When creation while rolling is refused, the tap has no further effect.
					if (PrismUtils.dialogPeutCreerDesEvenementsEnRoulant()) {

						if (PrismUtils.peutCapturerSaisieGPS()
								&& PrismUtils.aPositionsGPSCapturees()) {
							// If the GPS capture choice fails to display, the error is logged and
							// plain creation is offered, so the tap still leads to creation.
							try {
								PrismUtils.afficherChoixCaptureGPS(this, grid);
							} catch (Exception e) {
								PrismLogs.log("err affich capture GPS", e);
								ActionUtils.creationEvenement(this, this, grid);
							}
						} else {
							// proposition de capture simple
							ActionUtils.creationEvenement(this, this, grid);
						}

					}
				} else {
					// Affiche le dialog des zones sensibles
					if (PrismAndroidActivity.getInstance() != null) {
						// The sensitive-zone alert needs the main activity instance; without it
						// only an error is logged and no event is created.
						PrismAndroidActivity.getInstance()
								.afficherAlerteZoneOmbre(
										this,
										PrismAndroidActivity
												.getInstance()
												.getMiseAJourLocalisationTempsReel()
												.getZoneSensibleAProximite(),
										this, grid);
					} else {
						Log.e("EVTS ACT", "ERR MESS ZONE OMBRE ACT NULL");
					}

				}

			}
		} else {
			NatureAdapter adapter = (NatureAdapter) parent.getAdapter();
			if (adapter.isVoirTout()) {
				adapter.masquerAutres();
			} else {
				adapter.afficherTout();
			}

		}

	}

	/**
	 * Starts false and is switched only through setActionEnCours and setActionTerminee.
	 */
	private boolean actionEnCours = false;

	@Override
	public boolean aActionEnCours() {
		return actionEnCours;
	}

	@Override
	public void setActionEnCours() {
		this.actionEnCours = true;

	}

	@Override
	public void setActionTerminee() {
		this.actionEnCours = false;
	}

	@Override
	public boolean action(int id, Object object) {
		// id is not used; only natureSelectionnee and object decide what is sent.
		if (this.natureSelectionnee != null) {
			Intent intent = PrismUtils.getIntentCreationEvenement(this, false);
			Nature nature = null;
			// A RaccourciNature contributes its underlying Nature plus an indexDescription extra.
			// If the selection is neither type, nature stays null and null is still put in the
			// intent.
			if (this.natureSelectionnee instanceof Nature) {
				nature = (Nature) this.natureSelectionnee;
			} else if (this.natureSelectionnee instanceof RaccourciNature) {
				nature = ((RaccourciNature) this.natureSelectionnee)
						.getNature();
				intent.putExtra("indexDescription",
						((RaccourciNature) this.natureSelectionnee)
								.getIndexDescription());
			}
			intent.putExtra("nature", nature);
			intent.putExtra("peutAjouterUnAutreEvenement",
					ProfilUtils.peutAssocierEvenement(nature));
			// Only a Position is forwarded as captureGps; any other object, including null, adds
			// nothing.
			if (object != null && object instanceof Position) {
				intent.putExtra("captureGps", (Position) object);
			}
			startActivityForResult(intent, REQ_CREER_EVENEMENT);
		}
		// Returns true whether or not an intent was started.
		return true;
	}

}
