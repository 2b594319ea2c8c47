/*
 * Lets the user pick a maintenance activity, then start or pause it and its optional annex
 * activity, with the buttons kept in step with the tracking state of the bound
 * LocalisationService. onCreate parses the activity list and settles the selection. Button presses
 * go through ActionUtils.lancer with this screen as ActionEnCours and an ACTION_ number, which
 * action() dispatches to the start and pause methods. Each of those sends changerEtatActiviteSuivi
 * to the service, and the running state is read back through getEtatActiviteSuivi and getCch. The
 * service is bound in onResume and unbound in onPause, so localisationService is null outside that
 * span and until onServiceConnected fires.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

import java.util.List;

/**
 * @description Activite d'entretien : selection de l'activite, lancement et
 *              mise en pause de l'activite principale et de l'activite annexe
 * 
 */
public class ActiviteEntretienActivity extends Activity implements
		ActionEnCours {
	/**
	 * Selection whose codes are sent to the service; null when nothing is chosen. It is mirrored
	 * into IdentificationControleurFactory's current activity and saved across instance-state
	 * changes.
	 */
	private ActiviteEntretien activiteSelectionnee = null;
	/**
	 * Choices from PrismUtils.parseActivites; an empty list leaves no selection and hides the
	 * change button.
	 */
	private List<ActiviteEntretien> activites;
	private Button bActiviteAnnexe;
	private Button bChangeActivite;
	private Button bActivite;
	public static final String LOGCAT_TAG = "ActEntretien";
	/**
	 * Binder to the service; null before onServiceConnected, after onServiceDisconnected and after
	 * onPause unbinds.
	 */
	private LocalisationService.LocalisationBinder localisationService;
	private View blocActiviteAnnexe;
	private View blocActivite;
	private TextView tvTitre;
	/**
	 * Bundle key for the selection.
	 */
	private final static String ACTIVITE_EN_COURS = "ACTIVITE_EN_COURS";

	/**
	 * Action en cours
	 */
	private boolean actionEnCours;

	/**
	 * Set from PrismUtils for each new selection; when true, buttons show the auto icon and are
	 * disabled, and selecting sends the activity code instead of "NR".
	 */
	private boolean estModeActiviteEntretienAuto;

	private int codeMM;

	/**
	 * Bound through the application context in connectLocalisationService and released in onPause.
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");

			ActiviteEntretienActivity.this.localisationService = null;
		}

		/**
		 * 
		 * Pour le bind/liason d'un service
		 * 
		 * @param name
		 * @param service
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// Once the binder is stored, the icons are refreshed to whatever the service is
			// already tracking.
			ActiviteEntretienActivity.this.localisationService = (LocalisationService.LocalisationBinder) service;
			updateUiDepuisService();
		}
	};
	/**
	 * Action numbers handed to ActionUtils.lancer and matched in action(); they must stay
	 * distinct.
	 */
	private final static int ACTION_ACTIVITE_EN_COURS = 0;
	private final static int ACTION_ACTIVITE_EN_PAUSE = 1;
	private final static int ACTION_ACTIVITE_ANNEXE_EN_COURS = 2;
	private final static int ACTION_ACTIVITE_ANNEXE_EN_PAUSE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entretienactivity);

		bActivite = (Button) findViewById(R.id.etatActivite);
		bActiviteAnnexe = (Button) findViewById(R.id.etatActiviteAnnexe);
		bChangeActivite = (Button) findViewById(R.id.changeActivite);
		blocActivite = findViewById(R.id.blockActivite);
		blocActiviteAnnexe = findViewById(R.id.blockActiviteAnnexe);
		tvTitre = (TextView) findViewById(R.id.textViewTitreActiviteSelectionnee);

		activites = PrismUtils.parseActivites();
		
	
		// Starts from the globally stored choice, so with several activities the previous
		// selection survives a return to this screen.
		activiteSelectionnee = IdentificationControleurFactory.getInstance().getActiviteEnCours();

		if (GLS.estVide(activites)){
			//C'est sauce on a pas d'activite, c'est pas normal ..
			bChangeActivite.setVisibility(View.GONE);
		}else{
			// A single entry overrides any stored choice, and with nothing to change to the button
			// is hidden.
			if (activites.size() == 1) {
				activiteSelectionnee = activites.get(0);
				updateActiviteSelectionnee(activiteSelectionnee);
				// On cache le bouton changerActivite
				bChangeActivite.setVisibility(View.GONE);
			} else {
				// Several entries and no stored choice: the picker opens at once.
				if (activiteSelectionnee != null) {
					updateActiviteSelectionnee(activiteSelectionnee);
					bChangeActivite.setVisibility(View.VISIBLE);
				} else {
					//Si aucune activite = null, on selectionnne l'activite
					afficherChoixActivite();
				}

			}
		}
		
		

		// Clic simple ou appui long selon le parametrage
		if (!PrismUtils.estClicLong()) {
			// The picker opens only once the service is bound; a click while binding is ignored.
			bChangeActivite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (localisationService != null) {
						afficherChoixActivite();
					}
				}
			});
		} else {
			// Bold text marks a button that needs a long press; its plain click only shows a hint.
			bChangeActivite.setTypeface(null, Typeface.BOLD);
			bChangeActivite.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Afficher le choix de l'activite
					if (localisationService != null) {
						afficherChoixActivite();
					}
					return true;
				}
			});

			bChangeActivite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AfficheMessage.affiche(ActiviteEntretienActivity.this,
							arg0,PrismUtils.getString(R.string.msgchangeactivitycliclong));

				}
			});
		}

		// Without long-click mode a plain click does what the long click does.
		if (!PrismUtils.estClicLong()) {
			// Forwarding plain clicks to performLongClick keeps the start/pause logic in the
			// long-click listeners set below, which are installed in both modes.
			bActivite.setOnClickListener(v -> v.performLongClick());
			bActiviteAnnexe.setOnClickListener(v -> v.performLongClick());
		}
		{
			// Starts the selected activity if the service is not tracking its code, otherwise
			// pauses it; both paths pass its code, label, and the arguments 0 and 200 to
			// ActionUtils.lancer.
			bActivite.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Lancer l'activite principale
					if (testServiceLocalisation()) {
						// Et l'activite n'est pas en cours
						if (!estActiviteEnCours()) {
							ActionUtils.lancer(ActiviteEntretienActivity.this,
									ActiviteEntretienActivity.this,
									ACTION_ACTIVITE_EN_COURS,
									activiteSelectionnee.getCode(),
									bActivite,
									activiteSelectionnee.getLibelle(), 0, 200);
						} else {
							ActionUtils.lancer(ActiviteEntretienActivity.this,
									ActiviteEntretienActivity.this,
									ACTION_ACTIVITE_EN_PAUSE,
									activiteSelectionnee.getCode(),
									bActivite,
									activiteSelectionnee.getLibelle(), 0,200);
						}
					} else {
						Toast.makeText(ActiviteEntretienActivity.this,
								R.string.errservicelocalisation, Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			});
			// The annex button also requires a selection; if the service or the selection is
			// missing, the same localisation error toast is shown.
			bActiviteAnnexe.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (testServiceLocalisation() && activiteSelectionnee != null) {
						// Lancer l'activite annexe
						if (!estActiviteAnnexeEnCours()) {
							ActionUtils.lancer(
									ActiviteEntretienActivity.this,
									ActiviteEntretienActivity.this,
									ACTION_ACTIVITE_ANNEXE_EN_COURS,
									activiteSelectionnee.getCode(),
									bActiviteAnnexe,
									activiteSelectionnee.getActiviteAnnexe()
											.getLibelle(),0,200);
						} else {
							ActionUtils.lancer(
									ActiviteEntretienActivity.this,
									ActiviteEntretienActivity.this,
									ACTION_ACTIVITE_ANNEXE_EN_PAUSE,
									activiteSelectionnee.getCode(),
									bActiviteAnnexe,
									activiteSelectionnee.getActiviteAnnexe()
											.getLibelle(),0,200);
						}
					} else {
						Toast.makeText(ActiviteEntretienActivity.this,
								R.string.errservicelocalisation, Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			});
		}
		// In long-click mode the plain clicks of both buttons only show a hint, and the long-click
		// listeners above do the work.
		if (PrismUtils.estClicLong()) {
			bActivite.setTypeface(null, Typeface.BOLD);
			bActiviteAnnexe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					AfficheMessage.affiche(ActiviteEntretienActivity.this,
							bActiviteAnnexe,
							getString(R.string.msgactivitecliclong),500);

				}
			});
			bActiviteAnnexe.setTypeface(null, Typeface.BOLD);
			bActivite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					AfficheMessage.affiche(ActiviteEntretienActivity.this,
							bActivite,
							getString(R.string.msgactivitecliclong),500);

				}
			});
		}

		// on recup le code mm principal
		codeMM = IdentificationControleurFactory.getInstance().getModuleMetier()
				.getCode();

	}

	/**
	 * Affiche le choix de l'activite a mettre en cours
	 */
	private void afficherChoixActivite() {

		// The ChoixActivite instance is created only to show the choices; the picked entry comes
		// back through action() and becomes the selection.
		new ChoixActivite(this, activites) {
			
			@Override
			public void action(ActiviteEntretien activite) {
				updateActiviteSelectionnee(activite);
			}
		};
	}

	/**
	 * Stores the choice locally and globally, tells the service the new tracking state and
	 * rebuilds the blocks. Example: a non-auto activity sends (false, "NR"), so selecting pauses
	 * tracking, while an auto activity sends (true, its code). A null or code-less choice sends
	 * (false, "NR") and hides both blocks.
	 */
	private void updateActiviteSelectionnee(ActiviteEntretien activite) {
		activiteSelectionnee = activite;
		estModeActiviteEntretienAuto = PrismUtils
				.estActiviteEntretienAuto(activite);
		IdentificationControleurFactory.getInstance()
				.setActiviteEnCours(activiteSelectionnee);
		if (activite != null && activite.getCode() != null) {
			if (testServiceLocalisation()) {
				if (!estModeActiviteEntretienAuto)
					localisationService.changerEtatActiviteSuivi(estModeActiviteEntretienAuto,
							"NR");
				else
					localisationService.changerEtatActiviteSuivi(estModeActiviteEntretienAuto,
							activite.getCode());
				
			}
			blocActivite.setVisibility(View.VISIBLE);
			tvTitre.setText(activite.getLibelle());
			bActivite.setText(this.activiteSelectionnee.getLibelle());
			bActivite.setVisibility(View.VISIBLE);
			
			//S'il y a une activite annexe
			if (activite.getActiviteAnnexe() != null) {
				blocActiviteAnnexe.setVisibility(View.VISIBLE);
				bActiviteAnnexe.setText(this.activiteSelectionnee
						.getActiviteAnnexe().getLibelle());
			} else {
				blocActiviteAnnexe.setVisibility(View.GONE);
			}
		} else {
			if (testServiceLocalisation()) {
				localisationService.changerEtatActiviteSuivi(false, "NR");
			}
			blocActivite.setVisibility(View.GONE);
			blocActiviteAnnexe.setVisibility(View.GONE);
		}
		// Both icons restart as paused, or as auto, since the service was just told to stop or to
		// switch code.
		changerIconeActivite(bActivite, false);
		changerIconeActivite(bActiviteAnnexe, false);

	}

	/**
	 * bindService is asynchronous: a call while unbound only requests the bind and still returns
	 * false; true comes only after onServiceConnected has run.
	 */
	public boolean testServiceLocalisation() {
		try {
			if (localisationService == null) {
				connectLocalisationService();
			}
		} catch (Exception e) {
			Log.e("SALAGE ACTIVITY", "erreur reconnexion service loc", e);
		}
		return localisationService != null;
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent activity hosting this screen.
		getParent().onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause has cleared localisationService, so right after this bind the check below is
		// normally false and the refresh comes from onServiceConnected.
		connectLocalisationService();

		if (localisationService != null) {
			updateUiDepuisService();
		}
	}

	/**
	 * Save this activity graphic info
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving null is allowed; onRestoreInstanceState reads it back as null.
		outState.putSerializable(ACTIVITE_EN_COURS, activiteSelectionnee);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the field is restored; the views are rebuilt elsewhere.
		if (savedInstanceState != null) {
			activiteSelectionnee = (ActiviteEntretien) savedInstanceState
					.getSerializable(ACTIVITE_EN_COURS);
		} else {
			activiteSelectionnee = null;
		}
	}

	/**
	 * Selectionne l'activite correspondant au code d'activite courant du
	 * service de localisation
	 */
	private void miseAJourActiviteCourante() {

		// Finds the list entry matching the service's cch through
		// MetierCommun.getIndiceObjetListe; -1 means no match, and the current selection is kept.
		// The getEtatActiviteSuivi result is not used.
		if (testServiceLocalisation() && !MetierCommun.estVide(activites)) {
			localisationService.getEtatActiviteSuivi();
			String cch = localisationService.getCch();

			int i = MetierCommun.getIndiceObjetListe(activites, cch);
			if (i > -1) {
				activiteSelectionnee = activites.get(i);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unbindService does not trigger onServiceDisconnected, so the field is cleared here to
		// stop use of the old binder.
		getApplicationContext().unbindService(connLocalisation);
		localisationService = null;
	}

	private void connectLocalisationService() {
		Intent localisationServiceIntent = new Intent(
				getApplicationContext(), LocalisationService.class);
		// A false result means the bind was refused; it is only logged, and
		// testServiceLocalisation keeps returning false.
		if (!getApplicationContext().bindService(localisationServiceIntent,
				connLocalisation, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG,
					"Impossible de bind le service.");
		}
	}

	@Override
	public void setActionEnCours() {
		// Set and cleared through ActionEnCours; aActionEnCours reports it to callers.
		actionEnCours = true;
	}

	@Override
	public boolean aActionEnCours() {
		return actionEnCours;
	}

	@Override
	public void setActionTerminee() {
		actionEnCours = false;

	}

	/**
	 * Unknown numbers match no case and do nothing; the result is false for every number.
	 */
	@Override
	public boolean action(int actionNum, Object objet) {
		switch (actionNum) {
		case ACTION_ACTIVITE_EN_COURS:
			activiteEnCours();
			break;
		case ACTION_ACTIVITE_EN_PAUSE:
			activiteEnPause();
			break;
		case ACTION_ACTIVITE_ANNEXE_EN_COURS:
			activiteAnnexeEnCours();
			break;
		case ACTION_ACTIVITE_ANNEXE_EN_PAUSE:
			activiteAnnexeEnPause();
			break;

		}
		return false;
	}

	/**
	 * A pause sends (false, "NR"), the same message sent when no activity is tracked.
	 */
	private void activiteEnPause() {
		if (testServiceLocalisation()) {
			localisationService.changerEtatActiviteSuivi(false,
					"NR");
			changerIconeActivite(bActivite, false);
		}
	}

	/**
	 * The service tracks one code at a time, so starting the main activity replaces the annex
	 * code. Example: the annex is running and cch equals its code; a main press shows the annex as
	 * paused, sends (true, main code) and shows main as running.
	 */
	private void activiteEnCours() {
		if (testServiceLocalisation()) {
			if (estActiviteAnnexeEnCours()) {
				// on met l'activite annexe en pause
				changerIconeActivite(bActiviteAnnexe, false);
			}
			localisationService.changerEtatActiviteSuivi(true,
					activiteSelectionnee.getCode());
			changerIconeActivite(bActivite, true);
		}
	}

	/**
	 * A pause needs an annex on the selection, otherwise nothing is sent.
	 */
	private void activiteAnnexeEnPause() {
		if (testServiceLocalisation()
				&& activiteSelectionnee.getActiviteAnnexe() != null) {
			localisationService.changerEtatActiviteSuivi(false,
					"NR");
			changerIconeActivite(bActiviteAnnexe, false);
		}
	}

	/**
	 * Mirror of activiteEnCours: the main icon is shown paused before the annex code replaces it
	 * in the service.
	 */
	private void activiteAnnexeEnCours() {
		if (testServiceLocalisation()
				&& activiteSelectionnee.getActiviteAnnexe() != null) {
			// si l'activitePrincipal est en cours
			if (estActiviteEnCours()) {
				// on met l'activite principal en pause
				changerIconeActivite(bActivite, false);
			}
			localisationService.changerEtatActiviteSuivi(true,
					activiteSelectionnee.getActiviteAnnexe().getCode());
			changerIconeActivite(bActiviteAnnexe, true);
		}
	}

	/**
	 * In auto mode enCours is ignored: the auto icon shows and the button is disabled so nothing
	 * can be started or paused by hand; otherwise the button is re-enabled with the paused or
	 * running icon.
	 */
	private void changerIconeActivite(Button buttonActivite, boolean enCours) {

		// Hors mode auto
		if (!estModeActiviteEntretienAuto) {
			if (!enCours) {
				setIconButton(buttonActivite, R.drawable.activite_en_pause,
						R.drawable.activite_en_pause);
			} else {
				setIconButton(buttonActivite, R.drawable.activite_en_cours,
						R.drawable.activite_en_cours);
			}
			buttonActivite.setEnabled(true);
		} else {
			setIconButton(buttonActivite,R.drawable.activite_auto,R.drawable.activite_auto);
			buttonActivite.setEnabled(false);
		}
	}

	/**
	 * The annex is running when tracking is on and cch equals the annex code; it needs a bound
	 * service, which callers check through testServiceLocalisation.
	 */
	private boolean estActiviteAnnexeEnCours() {
		return activiteSelectionnee != null
				&& activiteSelectionnee.getActiviteAnnexe() != null
				&& localisationService.getEtatActiviteSuivi()
				&& GLS.egal(activiteSelectionnee.getActiviteAnnexe().getCode(),
						localisationService.getCch());
	}

	/**
	 * Same test against the main activity's code; a running annex makes this false because cch
	 * then holds the annex code.
	 */
	private boolean estActiviteEnCours() {
		return activiteSelectionnee != null
				&& localisationService.getEtatActiviteSuivi()
				&& GLS.egal(activiteSelectionnee.getCode(),
						localisationService.getCch());
	}

	/**
	 * Portrait puts the icon above the text and any other orientation puts it before; the callers
	 * here pass the same drawable for both.
	 */
	private void setIconButton(Button buttonActivite, int portrait, int paysage) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// icone dessus
			buttonActivite.setCompoundDrawablesWithIntrinsicBounds(0, portrait,
					0, 0);
		} else {
			// icone devant
			buttonActivite.setCompoundDrawablesWithIntrinsicBounds(paysage, 0,
					0, 0);
		}
	}

	@SuppressWarnings("unused")
	private void setIconButtonAuto(Button buttonActivite) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// icone dessus
			buttonActivite.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.activite_auto, 0, 0);
		} else {
			// icone devant
			buttonActivite.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.activite_auto, 0, 0, 0);
		}
	}

	/**
	 * Copies the service state into the icons. With tracking on and cch "NR", both icons show
	 * paused and a message names the module as launched; otherwise the button whose code equals
	 * cch shows running and the other paused. With tracking off nothing changes, and any
	 * exception, such as from a null selection, is logged and leaves the icons as they were.
	 */
	private void updateUiDepuisService() {
		boolean actif = localisationService.getEtatActiviteSuivi();
		String cch = localisationService.getCch();
		try {
			if (actif) {
				if (GLS.egal(cch, "NR")) {
					changerIconeActivite(bActivite, false);
					changerIconeActivite(bActiviteAnnexe, false);
					AfficheMessage.affiche(this,
							bActivite,
							"Activité "
									+ "\""
									+ IdentificationControleurFactory
											.getInstance().getModuleMetier()
											.getLibelle() + "\""
									+ " lancée");
				} else {
					// Si c'est l'activite annexe en cours
					if ((activiteSelectionnee.getActiviteAnnexe() != null && GLS
							.egal(activiteSelectionnee.getActiviteAnnexe().getCode(), cch))) {
						changerIconeActivite(bActivite, false);
						changerIconeActivite(bActiviteAnnexe, true);
					} else if (GLS.egal(activiteSelectionnee.getCode(), cch)) {
						changerIconeActivite(bActivite, true);
						changerIconeActivite(bActiviteAnnexe, false);
					}
				}
			}
		} catch (Exception e) {
			Log.d("ActEntretien", "Erreur affichage etat suivi", e);
		}
	}
}
