/*
 * Base activity that drives two toggle buttons through a bound location-service binder: one for
 * the snow-plough blade position and one for manual salting. Subclasses supply the buttons, the
 * portrait and landscape icons, and the service binding. connLocalisation stores the binder,
 * enables manual salting when no spreader is in use, and repaints the buttons. Each toggle tells
 * the service first, then starts an action through ActionUtils with this activity as the
 * ActionEnCours callback; action() then updates the button text, icon and cached state.
 * setContentView must run before any click, because it fetches the buttons that every update
 * method writes to.
 */
package com.normetec.prismandroid.service.saleuse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

public abstract class MetierSalage extends Activity implements ActionEnCours {

	public static final String LOGCAT_TAG = "MetierSalage";
	private static final String ETAT_LAME = "etatLame";
	private static final String ETAT_SALAGE = "etatSalage";

	/**
	 * Cached blade state: 0 is raised, 1 is lowered and NON_DEFINI is unknown. The toggle treats
	 * anything but 1 as raised, so an unknown state lowers the blade on the next press.
	 */
	private int etatLame = LocalisationService.NON_DEFINI;
	/**
	 * Cached manual salting state: 0 is off, 1000 is salting and NON_DEFINI is unknown. Any value
	 * other than 1000 makes the next press start salting.
	 */
	private int etatSalage = LocalisationService.NON_DEFINI;
	protected Button btDeneigement;
	protected Button btSalage;
	
	
	
	protected LocalisationService.LocalisationBinder localisationService;
	/**
	 * Starts false. While it stays false, majDonneesManuelles neither reads the service nor
	 * repaints the buttons, and onSaveInstanceState skips the salting state.
	 */
	protected boolean salageManuel;
	protected final ServiceConnection connLocalisation = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(final ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// Cleared so that testServiceLocalisation asks for a new connection on the next button
			// press.
			localisationService = null;

		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// The cast holds only if the bound service returns a LocalisationBinder.
			localisationService = (LocalisationService.LocalisationBinder) service;
			// salage manuel activé si aucune saleuse n'est utilisée
			localisationService.activationSalageManuelle(!PrismUtils.estSaleuseUtilisee());
			// Repaint with the service's values now that the binder exists; before this point the
			// buttons could only show the NON_DEFINI fallback.
			majDonneesManuelles();
			serviceConnecte();
		}
	};
	
	
	
	@Override
	public void setContentView(int layoutResID) {		
		// The layout is inflated first, so the subclass can look up its buttons in it.
		super.setContentView(layoutResID);
		
		// boutons d'action
		btDeneigement = getBoutonsDeneigement();
		// Both buttons must be assigned before majDonneesManuelles and initActionsBoutons, which
		// dereference them.
		btSalage = getBoutonsSalage();
		
		// mise à jour des informations
		majDonneesManuelles();
		
		// actions
		initActionsBoutons();
	}

	/** Met en place les actions des boutons */
	public void initActionsBoutons() {
		// With the "mce.esh.cliclong" option (default false), the toggle moves to a long click,
		// the label is bolded and a short click only shows a hint. Otherwise a plain click
		// toggles.
		if (PrismUtils.getBooleanConfig ("mce.esh.cliclong", false)) {
			// la lame
			btDeneigement.setTypeface(null, Typeface.BOLD);
			btDeneigement.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					boolean connecte = testServiceLocalisation();
					if(connecte){
						// Example: etatLame 0 or NON_DEFINI gives true, so the blade is lowered;
						// etatLame 1 gives false, so it is raised.
						boolean lameBaissee = (etatLame != 1);
						// The service is told at once. The cached state and the button change only
						// when action() receives ACTION_LAME_BAISSEE or ACTION_LAME_RELEVEE.
						localisationService.changerPositionLame(lameBaissee);
						if (lameBaissee) {
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_LAME_BAISSEE,
									getString(R.string.lameBaissee),
									btDeneigement,
									getString(R.string.lameBaissee),
									0,
									200);
						}
						else {
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_LAME_RELEVEE,
									getString(R.string.lameRelevee),
									btDeneigement,
									getString(R.string.lameRelevee),
									0,
									200);
						}
					}
					else{
						Toast.makeText(MetierSalage.this, R.string.errservicelocalisation, Toast.LENGTH_SHORT).show();
					}
					// Returning true consumes the long press, so the short-click hint listener is
					// not also triggered.
					return true;
				}
			});
			
			// affichage de message au clic court
			btDeneigement.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					AfficheMessage.affiche(MetierSalage.this, btDeneigement, getString(R.string.msglamecliclong), 500);
				}
			});
			
		}
		else {
			// la lame
			btDeneigement.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					boolean connecte = testServiceLocalisation();
					if(connecte){
						// Same decision as the long-click variant; only the last argument to
						// ActionUtils.lancer differs (500 instead of 200).
						boolean lameBaissee = (etatLame != 1);
						
						localisationService.changerPositionLame(lameBaissee);
						if (lameBaissee) {
							
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_LAME_BAISSEE,
									getString(R.string.lameBaissee),
									btDeneigement,
									getString(R.string.lameBaissee),
									0,
									500);
						}
						else {
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_LAME_RELEVEE,
									getString(R.string.lameRelevee),
									btDeneigement,
									getString(R.string.lameRelevee),
									0,
									500);
						}
						return;
					}
					else{
						Toast.makeText(MetierSalage.this, R.string.errservicelocalisation, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// le salage
		if (PrismUtils.getBooleanConfig ("mce.esh.cliclong", false)) {
			btSalage.setTypeface(null, Typeface.BOLD);
			btSalage.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					boolean connecte = testServiceLocalisation();
					if(connecte){
						// 1000 is the value salageEnCours stores. Any other value, including
						// NON_DEFINI, switches salting on with 1000; otherwise salting is set back
						// to 0.
						if (etatSalage == 1000) {
							localisationService.changerEtatSalageManuel(0);
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_PAS_SALAGE,
									getString(R.string.pasdesalage),
									btSalage,
									getString(R.string.pasdesalage),
									0,
									500);
						
						}else {
							localisationService.changerEtatSalageManuel(1000);
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_SALAGE,
									getString(R.string.salageencours),
									btSalage,
									getString(R.string.salageencours),
									0,
									500);
						}
						
					}
					else{
						Toast.makeText(MetierSalage.this, R.string.errservicelocalisation, Toast.LENGTH_SHORT).show();
					}
					// Consumes the long press, as for the blade button.
					return true;
				}
			});
			
			// cli court : message
			btSalage.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					AfficheMessage.affiche(MetierSalage.this, btSalage, getString(R.string.msgsalagecliclong), 500);					
				}
			});
		}
		else {
			btSalage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean connecte = testServiceLocalisation();
					if(connecte){
						if (etatSalage == 1000) {
							localisationService.changerEtatSalageManuel(0);
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_PAS_SALAGE,
									getString(R.string.pasdesalage),
									btSalage,
									getString(R.string.pasdesalage),
									0,
									500);
						
						}else {
							localisationService.changerEtatSalageManuel(1000);
							ActionUtils.lancer(
									MetierSalage.this,
									MetierSalage.this,
									ACTION_SALAGE,
									getString(R.string.salageencours),
									btSalage,
									getString(R.string.salageencours),
									0,
									500);
						}
						
					}
					else{
						Toast.makeText(MetierSalage.this, R.string.errservicelocalisation, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The blade state is stored under ETAT_LAME in every case.
		outState.putInt(ETAT_LAME, etatLame);
		// The salting state is stored under ETAT_SALAGE only in manual salting mode.
		if (salageManuel) {
			outState.putInt(ETAT_SALAGE, etatSalage);
		}
	}

	/** Connexion au service de localisation */
	protected abstract void connectLocalisationService();
	
	/** Action lorsque le service de localisation est connecté */
	protected abstract void serviceConnecte();

	
	public abstract Button getBoutonsDeneigement();
	public abstract Button getBoutonsSalage();
	
	protected abstract int getImageLameBaisseePortrait();
	protected abstract int getImageLameBaisseePaysage();
	protected abstract int getImageLameReleveePortrait();
	protected abstract int getImageLameReleveePaysage();
	protected abstract int getImageAucunSalagePortrait();
	protected abstract int getImageAucunSalagePaysage();
	protected abstract int getImageSalageEnCoursPortrait();
	protected abstract int getImageSalageEnCoursPaysage();
	
	public static final int ACTION_LAME_BAISSEE = 0;
	public static final int ACTION_LAME_RELEVEE = 1;
	public static final int ACTION_SALAGE = 2;
	public static final int ACTION_PAS_SALAGE = 3;
	
	/**
	 * Vérifie que le service de localisation est connecté 
	 * @return true s'il est connecté 
	 */
	public boolean testServiceLocalisation(){
		// A failing connection attempt is logged and swallowed, so the caller falls through to the
		// toast path.
		try {
			if(localisationService == null){
				connectLocalisationService();
			}
		} catch (Exception e) {
			Log.e("SALAGE ACTIVITY", "erreur reconnexion service loc", e);
		}
		// True only if the binder is already set when this returns. If connectLocalisationService
		// binds later, this press shows the error toast and a later press can succeed.
		return localisationService != null;
	}
	/** Méthode appelée lorsqu'une action a été validée et s'est terminée */
	@Override
	public boolean action(int action, Object actiondata) {
		// Maps each completed action to its matching button update; unknown codes are ignored, and
		// false is always returned.
		switch (action) {
			case ACTION_LAME_BAISSEE:
				lameBaissee();
				break;

			case ACTION_LAME_RELEVEE:
				lameRelevee();
				break;
				
			case ACTION_SALAGE:
				salageEnCours();
				break;
				
			case ACTION_PAS_SALAGE:
				pasDeSalage();
				break;
		}
		return false;
	}
	
	
	private void majDonneesManuelles() {
		// The service is queried only in manual mode, and the blade button is repainted only here.
		// Otherwise both caches keep their current values.
		if (salageManuel) {
			// récupération des valeurs de la saleuse
			if (testServiceLocalisation()) {
				etatLame = localisationService.getEtatLame();
				if (salageManuel) {
					etatSalage = localisationService.getEtatSalageManuel();
				}
			}
			else {
				// Without a binder both states fall back to NON_DEFINI, which the update methods
				// render as raised and not salting.
				etatLame = LocalisationService.NON_DEFINI;
				if (salageManuel) {
					etatSalage = LocalisationService.NON_DEFINI;
				}
			}
			majEtatLame(etatLame);			
		}
		if (salageManuel) {
			majEtatSalageManuel(etatSalage);
		}
	}
	
	private void majEtatLame(int etatLame) {
		// NON_DEFINI is used as a case label, so it must be a compile-time constant distinct from
		// 0 and 1. Any other value leaves the button unchanged.
		switch (etatLame) {
		case LocalisationService.NON_DEFINI:
			positionLameNonDefinie();
			break;
			
		case 0:
			lameRelevee();
			break;
			
		case 1:
			lameBaissee();
			break;
		}
	}
	
	private void majEtatSalageManuel(int etatSalage) {
		// NON_DEFINI must likewise differ from 0 and 1000; any other value leaves the salting
		// button unchanged.
		switch (etatSalage) {
		case 0:
			pasDeSalage();
			break;
			
		case 1000:
			salageEnCours();
			break;
			
		case LocalisationService.NON_DEFINI:
			salageManuelNonDefini();
		}
	}

	private void positionLameNonDefinie() {
		// The service is told only when bound. The button then shows the raised appearance even
		// though the stored state is NON_DEFINI.
		if(localisationService != null){
			localisationService.changerPositionLameNonDefinie();
		}
		btDeneigement.setText(getString(R.string.lameRelevee));
		setIconButton(btDeneigement, getImageLameReleveePortrait(), getImageLameReleveePaysage());
		etatLame = LocalisationService.NON_DEFINI;
	}	
	

	
	private void salageManuelNonDefini() {
		// As for the blade, the service is reset only when bound, and the button shows "no
		// salting" while the state stays NON_DEFINI.
		if(localisationService != null){
			localisationService.changerEtatSalageManuelNonDefini();
		}
		btSalage.setText(getString(R.string.pasdesalage));
		setIconButton(btSalage, getImageAucunSalagePortrait(), getImageAucunSalagePaysage());
		etatSalage = LocalisationService.NON_DEFINI;
	}

	private void lameBaissee() {
		btDeneigement.setText(getString(R.string.lameBaissee));
		setIconButton(btDeneigement, getImageLameBaisseePortrait(), getImageLameBaisseePaysage());
		etatLame = 1;
	}

	private void salageEnCours() {
		btSalage.setText(getString(R.string.salageencours));
		setIconButton(btSalage, getImageSalageEnCoursPortrait(), getImageSalageEnCoursPaysage());
		etatSalage = 1000;
	}

    private void setIconButton(Button button , int imagePortrait, int imagePaysage) {
		
    	// Portrait puts the icon above the text. Every other orientation value puts the landscape
    	// icon on the left.
    	final int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Passing 0 for the other sides clears them, so switching orientation does not leave
			// the previous icon on a second side.
			button.setCompoundDrawablesWithIntrinsicBounds(0, imagePortrait, 0, 0);
			return;
		}
		button.setCompoundDrawablesWithIntrinsicBounds(imagePaysage, 0, 0, 0);
	}

	private void pasDeSalage() {
		btSalage.setText(getString(R.string.pasdesalage));
		setIconButton(btSalage, getImageAucunSalagePortrait(), getImageAucunSalagePaysage());
		etatSalage = 0;
	}

	private void lameRelevee() {
		setIconButton(btDeneigement, getImageLameReleveePortrait(), getImageLameReleveePaysage());
		btDeneigement.setText(getString(R.string.lameRelevee));
		etatLame = 0;
	}

	/**
	 * Only stored here and read back through aActionEnCours; it is set and cleared through the
	 * ActionEnCours interface methods below.
	 */
	private boolean actionEnCours;
	@Override
	public void setActionEnCours() {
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
}
