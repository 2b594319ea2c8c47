/*
 * Keeps the cache of events on the device in an EvenementManager and, when cartography is enabled
 * in its old form, mirrors writes into a second EvenementManagerSQL store named "evts". Every read
 * and listing call is delegated to the EvenementManager. Saves, single and bulk deletes, and
 * resets are also applied to the SQL store when carto is true. Saves with syncWeb false are passed
 * to the synchro controller and, if the Scoop interface is active, to the Scoop connection. The
 * constructor rebuilds the SQL store whenever its event count differs from the main store's.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import symelin.android.evenement.EvenementManagerSQL;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.Convert;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.util.List;

/**
 * classe de gestion du cache des anenements sur le téléphone (facade de @EvenementManager)
 */
public class EvenementManagerFacade implements IEvenementManager {
	private static final String LOG_TAGCAT = "EvenementManagerFacade";
	
	EvenementManager evtManager;
	EvenementManagerSQL evtSql;
	/**
	 * Becomes true only after the SQL mirror has been created and, if needed, refilled; if
	 * construction throws before that point it stays false and nothing is mirrored.
	 */
	boolean carto = false;
    /**
     * Set to the event being saved while the main store writes it, and set back to null
     * afterwards.
     */
    private Evenement evenementEnCours;
	
	public EvenementManagerFacade(Context ctx) {
		super();
		evtManager = new EvenementManager(ctx);
		try {
			if (PrismUtils.isCartoEnable() && PrismUtils.estAncienneCarto()) {
				evtSql = new EvenementManagerSQL(ctx,"evts");
				Log.d(LOG_TAGCAT, "Nombre d'evts: "+ evtManager.nbEvenements()+" -- "+evtSql.getNbEvenement());
				// A count mismatch triggers a full rebuild: for example, 120 events in the main
				// store against 0 in a fresh SQL base wipes the SQL base and saves each event
				// returned by listerEvenements(0) into it again.
				if(evtManager.nbEvenements() != evtSql.getNbEvenement()){
					//premier lancement on sauvegarde tout dans la base (ou incohérence entre les deux bases)
					List<EvenementAvecDistance> listeEvt = evtManager.listerEvenements(0);
					evtSql.resetBD();
					for(EvenementAvecDistance ad : listeEvt ){
						evtSql.sauvegarderEvenement(ad.e, true, false);
					}
				}
				carto=true;
			} else {
				carto=false;
			}
				
		} catch (Exception e) {
			// The failure is logged and not rethrown, so the facade can still be built and used
			// through evtManager.
			Log.e("EVTMANAGER_FACADE","",e);
		}
	}
	
	/**
	 * sauvegarde un évenement dans la base
	 * @param evt
	 */
	@Override
	public void sauvegarderEvenement(Evenement evt, boolean syncWeb) {
		// A null event is ignored without any log.
		if(evt!=null){
			Log.d(LOG_TAGCAT, "[sauvegarderEvenement]"+evt.getIdReference()+" v "+evt.getNumVersion());
			setEvenementEnCours(evt);
			evtManager.sauvegarderEvenement( evt, syncWeb);
			setEvenementEnCours(null);
			
			//Envoi à Scoop le cas échéant
            if (!syncWeb) {
                // Only saves with syncWeb false are sent to the synchro controller and Scoop; when
                // syncWeb is true, neither is called.
                SynchroControleurFactory.getInstance().recevoirEvenement(evt);

                try {
                    // Events that are finished are removed from Scoop by reference id, and others
                    // are converted and added or updated. Any Throwable is logged here, so a Scoop
                    // failure does not prevent the mirror save below.
                    if (ScoopUtils.instanceOf().estInterfaceScoopActivee() && ScoopService.getInstance() != null ) {
                        if (evt.isTermine()) {
                            ScoopService.getInstance().getScoopConnection().removeMetierEvents(evt.getIdReference());
                        } else {
                            ScoopService.getInstance().getScoopConnection().addorUpdateMetierEvent(Convert.toScoopMetierEvent(evt));
                        }
                    }

                }
                catch (Throwable t) {
                    Log.e("EvenementManagerFacade", "Erreur màj SCOOP", t);
                }
            }
			// The mirror is written last, after the main store and any outgoing notifications.
			if(carto)
				evtSql.sauvegarderEvenement(evt, syncWeb);
			
			Log.d(LOG_TAGCAT, "[sauvegarderEvenement]"+evt.getIdReference()+" v "+evt.getNumVersion()+" terminé");
		}
	}
	
	
	
	
	@Override
	public boolean supprimerEvenement(Evenement evt) {
		// The result comes from the main store; the mirror's outcome is not returned.
		boolean res =  evtManager.supprimerEvenement(evt);
		if(carto)
			evtSql.supprimerEvenement(evt);
		return res;
	}
	
	@Override
	public void supprimerEvenementsNonLocalises(){
		// Applied to evtManager alone; the SQL mirror is not touched here.
		evtManager.supprimerEvenementsNonLocalises();
	}
	
	@Override
	public void supprimerEvenements() {
		evtManager.supprimerEvenements();
		if(carto)
			evtSql.supprimerEvenements();
	}

	@Override
	public void resetBD() {
		// The mirror is reset before the main store.
		if(carto)
			evtSql.resetBD();
		evtManager.resetBD();
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int rayon) {
		
		// Like every listing method below, this reads from evtManager; the SQL mirror is never
		// queried.
		return evtManager.listerEvenements(position, rayon);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie) {
		return evtManager.listerEvenements(categorie);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int rayon,
			int filtreNumero, String[] filtreAutoroutes,
			String[] filtreDepartements, String[] filtreCodesTroncons,
			String[] filtreOrigines) {
		return evtManager.listerEvenements(position, rayon, filtreNumero,
				filtreAutoroutes, filtreDepartements, filtreCodesTroncons,
				filtreOrigines);
	}

	@Override
	public boolean nouveauEvenementsProches(Position position, int rayon, int filtreNumero, boolean filtreLocalise, boolean filtreTypApp){
		return evtManager.nouveauEvenementsProches( position,  rayon,  filtreNumero,  filtreLocalise,  filtreTypApp);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie,
			String[] filtreTypesEvenements,
			String[] filtreGraviteEvenements,
			String[] filtreOrigines) {
		return evtManager.listerEvenements(categorie,
				filtreTypesEvenements,
				filtreGraviteEvenements,
				filtreOrigines);
	}
	
	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie,
			String[] filtreTypesEvenements,
			String[] filtreGraviteEvenements,
			String[] filtreOrigines,
			String[] filtreStatus) {
		return evtManager.listerEvenements(categorie,
				filtreTypesEvenements,
				filtreGraviteEvenements,
				filtreOrigines,
				filtreStatus);
	}

	/**
	 * Non-null only while sauvegarderEvenement is saving into the main store.
	 */
	public Evenement getEvenementEnCours() {
		return evenementEnCours;
	}

	public void setEvenementEnCours(Evenement evenementEnCours) {
		this.evenementEnCours = evenementEnCours;
	}

	/**
	 * Returns the main store's database, not the SQL mirror's.
	 */
	public SQLiteDatabase getDatabase() {
		return evtManager.getDatabase();
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie,
			Integer[] filtreCategories) {
		return evtManager.listerEvenements(categorie, filtreCategories);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position,
			int rayon, Integer[] filtreCategories) {
		return evtManager.listerEvenements(position, rayon, filtreCategories);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie,
			String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, Integer[] filtreCategories) {
		return evtManager.listerEvenements(categorie, filtreTypesEvenements,
				filtreGraviteEvenements, filtreOrigines, filtreCategories);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int categorie,
			String[] filtreTypesEvenements, String[] filtreGraviteEvenements,
			String[] filtreOrigines, String[] filtreStatus,
			Integer[] filtreCategories) {
		return evtManager.listerEvenements(categorie, filtreTypesEvenements,
				filtreGraviteEvenements, filtreOrigines, filtreStatus,
				filtreCategories);
	}
}
