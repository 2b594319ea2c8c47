package com.normetec.prismandroid.vue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import symelin.localisation.LocalisationTempsReel;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.barreau.IBarreauManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.neogls.prismandroid.R;
import com.neogls.scooptablette.beans.MetierBarreauVH;

import gls.outils.GLS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiseAJourLocalisationTempReel implements Runnable {
	public static final String LOGCAT_TAG = "MAJLocTempReel";

	protected static final int INTERVALLE_MISEAJOUR_LOCALISATION = 3000;
	public static final float MIN_VITESSE_ALERTE = 5f;
	/**
	 * Alert zone ids are static, so every instance shares them; one instance's stop() clears the
	 * memory of alerted zones for all.
	 */
	protected static String zVdAlerte;
	protected static String zVgAlerte;

	/** indicateur de mis en pause */
	protected volatile boolean stop;
	/** le contexte android */
	protected Context context;

	protected LocalisationService.LocalisationBinder serviceLocalisation;
	protected List<ZoneSensible> pointsPassageTournee;
	protected ZoneSensibleAvecDistance pointPassageProche;
	protected ZoneSensibleAProximite zsProximite;

	/**
	 * L'id du dernier barreau modifie. Il est conserve pour pouvoir conserver le message d'alerte d'un
	 * changement de barreau jusqu'au prochain changement
	 */
	protected String idBarreauModifie = null;
	/**
	 * Le dernier barreau modifie, on le conserve pour pouvoir ne pas envoyer d'alerte de changement de barreau
	 * si c'est le meme barreau
	 */
	protected BarreauVH dernierBarreauModifie = null;

	protected IBarreauManager barreauManageur;
	protected Map<String, Integer> mapColorCCH = new HashMap<String, Integer>();

	/**
	 * Connection de la classe au service de localisation.
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// Clearing the binder makes run() skip all work until the service reconnects; callers
			// of getServiceLocalisation() must expect null.
			serviceLocalisation = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// The binder arrives asynchronously on the main thread, so the first passes of run()
			// usually see a null binder and only sleep.
			serviceLocalisation = (LocalisationService.LocalisationBinder) service;
		}

	};

	/**
	 * Constructeur de la thread de mise a jour de la localisation en temps reel
	 * 
	 * @param context
	 */
	public MiseAJourLocalisationTempReel(Context context) {
		Log.d(LOGCAT_TAG, "Lancement");
		this.context = context;

		// RAS and C1 share a color, as do RISK and C3; NR is shown light grey.
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RAS.getValue(), R.color.vh_c1);
		mapColorCCH.put("C0", R.color.vh_c0);
		mapColorCCH.put("C1", R.color.vh_c1);
		mapColorCCH.put("C2", R.color.vh_c2);
		mapColorCCH.put("C3", R.color.vh_c3);
		mapColorCCH.put("C4", R.color.vh_c4);
		mapColorCCH.put("NR", R.color.gris_clair);
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RISK.getValue(), R.color.vh_c3);

		initialiserValidationPointPassageAuto();
		this.stop = false;
	}

	public void validationPointPassage() {
		validationPointPassage(pointPassageProche);
	}

	public void ajouterPointPassageValide(ZoneSensible pointPassage) {
		IdentificationControleurFactory.getInstance().miseAJourZoneSensibleValideesPatrouille(pointPassage);
	}

	/**
	 * Demande la validation du point de passage passé en paramètre la position du passage sera la dernière
	 * position connue (CAD celle que l'on affiche avec les données de temps réel)
	 */
	public void validationPointPassage(ZoneSensible pointPassageSupprime) {
		if (pointPassageSupprime != null) {
			final long millis = System.currentTimeMillis();
			// The service records the validation only while it is bound; the other records below
			// are kept either way.
			if (serviceLocalisation != null) {
				serviceLocalisation.ajoutZoneValidee(pointPassageSupprime, millis);
			}
			// A single-entry map with the same timestamp given to the service, so both records
			// agree on the validation time.
			Map<String, Long> zonesValidees = new HashMap<String, Long>();
			zonesValidees.put(pointPassageSupprime.getId(), millis);
			IdentificationControleurFactory.getInstance().miseAJourZonesSensiblesValidees(zonesValidees);
			PrismAndroidActivity.getInstance().miseAjourPointPassagePatrouille();
			// The road schema is refreshed only while the map view exists; the other updates
			// happen regardless.
			if (PrismAndroidActivity.getInstance().getMap() != null) {
				// Si la map est active dans PrismAndroidActivity
				PrismAndroidActivity.getInstance().getMap().updateSchemaRoutier(zonesValidees);
			}
		}
	}

	public void validationPointPassage(ZoneSensibleAvecDistance pointPassageSupprime) {
		// Null is ignored, as when no nearby passage point has been found yet.
		if (pointPassageSupprime != null) {
			validationPointPassage(pointPassageSupprime.z);
		}
	}

	protected String getLocalisationPointPassage() {
		String loc = "";
		try {
			LocalisationTempsReel localisation = LocalisationTempsReel.getInstance();
			// A null last position passes an empty string as the fallback label.
			String dernierePosition = localisation.getDernierePosition() != null ? localisation.getDernierePosition().toString() : "";
			loc = " (" + localisation.getLibelleLocalisation(dernierePosition) + ")";
		} catch (Exception e) {
		}
		return loc;
	}

	public LocalisationService.LocalisationBinder getServiceLocalisation() {
		return serviceLocalisation;
	}

	/**
	 * stoppe la mise a jour de la localisation
	 */
	public void stop() {
		this.stop = true;
		this.zVgAlerte = null;
		this.zVdAlerte = null;
		// Unbinding is attempted only when the binder has been received; if the connection never
		// completed, the binding made in run() is left in place.
		if (serviceLocalisation != null) {
			try {
				context.getApplicationContext().unbindService(connLocalisation);
			} catch (IllegalArgumentException e) {
				Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
			}
		}
	}

	/**
	 * Indique si l'alerte de changement de barreau doit être affichée et mémorise l'id du barreau modifié
	 * 
	 * @param barreau
	 * @return Si l'alerte de changement de barreau doit être affichée
	 */
	protected boolean afficheMessageBarreauModifie(BarreauVH barreau) {
		boolean modifie = false;
		if (barreau != null) {
			if (barreau.estMisAJour()) {
				idBarreauModifie = barreau.getTronconID();
				modifie = true;
			} else if (idBarreauModifie != null && GLS.egal(barreau.getTronconID(), idBarreauModifie)) {
				idBarreauModifie = null;
				modifie = true;
			}
		} else if (idBarreauModifie != null) {
			idBarreauModifie = null;
			modifie = true;
		}
		return modifie;
	}

	@Override
	public void run() {
		// Resetting the flag here lets the same instance be run again after stop(); the service is
		// bound again on each run.
		stop = false;
		connectLocalisationService();
		// The loop re-checks the flag only after each full pass and its sleep, so stop() takes
		// effect within one interval of about 3 s plus the time of the current pass.
		while (!stop) {
			boolean locationDesactive = PrismUtils.isLocationPowerSaveModeInactive();
			Log.d(LOGCAT_TAG, "GPS-DESACTIVE-" + locationDesactive + " - " + serviceLocalisation);
			if (serviceLocalisation != null) {
				if (!locationDesactive) {
					PrismUtils.testGpsReactive(serviceLocalisation);
					Position position = serviceLocalisation.getDernierePosition();
					Boolean abonneFLU = serviceLocalisation.isFLU();
					if (position != null) {
						StringBuffer infoComplementaire = new StringBuffer();

						long top1 = System.currentTimeMillis();
						try {
							if (PrismUtils.peutAfficherLocalisationTempsReel()) {
								infoComplementaire.append(getLocalisation(position, abonneFLU));
							} else {
								infoComplementaire.append("");
							}
						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "erreur affichage localisation temps réel", e);
						}
						long top2 = System.currentTimeMillis();

						BarreauVH barreauVH = null;
						try {
							if (PrismUtils.estEnVH() && ConfigurationControleurFactory.getInstance().isBarreauxEnable()) {
								Log.d(LOGCAT_TAG, "Mise à jour temps reel des barreaux  -> " + position.toString());
								barreauVH = miseAJourBarreau(position);

								if (barreauVH != null) {

									// For an NR status, the message is posted only on arrival: a
									// different bar than the last one handled, or the same bar
									// whose remembered CCH was not NR.
									if (GLS.egal(barreauVH.getStatus(), "NR")) {
										if (dernierBarreauModifie == null || !GLS.egal(dernierBarreauModifie.getId(), barreauVH.getId())
												|| !GLS.egal(dernierBarreauModifie.getCch(), "NR")) {
											// si le vehicule arrive sur le barreau on affiche le message d'alerte mais si le vehicule reste sur le meme barreau pas de nouveau message d'alerte
											serviceLocalisation.ajoutCommentaire(PrismUtils.getLibelleBarreau(barreauVH) + context.getString(R.string.barreau_no_modif));
										}

									} else {
										// Other statuses post a comment only when the manager
										// reports the bar as updated.
										if (barreauVH.estMisAJour()) {
											serviceLocalisation.ajoutCommentaire(PrismUtils.getLibelleBarreau(barreauVH) + " --> " + barreauVH.getStatus());
										}
									}
									// on conserve le dernier barreau traité
									dernierBarreauModifie = barreauVH;
								}

								if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
									// The bar sent to Scoop is looked up afresh each pass,
									// independent of whether miseAJourBarreau() reported a change;
									// an empty label is sent when none is found.
									BarreauVH barreauCourant = getBarreauVH(position);
									ScoopService.getInstance().getScoopConnection().setBarreauVH(new MetierBarreauVH(barreauCourant == null ? "" : barreauCourant.getLibelle()));
								}
							}

						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "erreur chargement barreaux", e);
						}
						long top3 = System.currentTimeMillis();
						if (ConfigurationControleurFactory.getInstance().getDebug()) {
							// Debug suffix with elapsed seconds, e.g. 1250 ms of localisation and
							// 300 ms of bars give "#l1.25s#b0.3s#".
							infoComplementaire.append("#l" + ((top2 - top1) / 1000.0) + "s#b" + ((top3 - top2) / 1000.0) + "s#");
						}
						try {
							// Called every pass that has a position, with a null bar when nothing
							// changed; Throwable is caught so a failure here never ends the loop.
							changerLocalisation(infoComplementaire.toString(), barreauVH);
						} catch (Throwable t) {
							Log.e(LOGCAT_TAG, "ERR CHANGEMENT LOCALISATION", t);
						}

					}
					// dans tous les cas la vitesse est mise a jour
					if (position != null && PrismAndroidActivity.getInstance() != null) {
						PrismAndroidActivity.getInstance().notifyActionPermanente(IActionPermanente.ACTION_TYPE.SPEED, new Float(position.getVitesse()).intValue());
					}
				} else {
					// With location in power-save mode, tracking is stopped automatically unless
					// the user stopped it on purpose or a Scoop connection is active.
					if (!serviceLocalisation.getArretVolontaire() && (ScoopService.getInstance() == null || ScoopService.getInstance().getScoopConnection() == null)) {
						PrismUtils.arretAutomatique(serviceLocalisation);
					}
				}
			}
			try {
				Thread.sleep(INTERVALLE_MISEAJOUR_LOCALISATION);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected void changerLocalisation(String iLocalisation, BarreauVH barreauVH) {

	}

	private BarreauVH getBarreauVH(Position position) {
		if (barreauManageur == null) {
			barreauManageur = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext());
		}
		return barreauManageur.getBarreauVH(position);
	}

	public BarreauVH getDernierBarreauModifie() {
		return dernierBarreauModifie;
	}

	protected void initialiserValidationPointPassageAuto() {
		// réinitialise l'état de la validation automatique des points de passage
		this.pointPassageProche = null;
		this.pointsPassageTournee = null;
	}

	/**
	 * Mise a jour du barreau pour le temps reel. On peut forcer la CCH ou laisser le dernier CCH connu. Il se
	 * peut que le barreau ne change pas on renvoie null dans ce cas.
	 * 
	 * @param position
	 * @return BarreauVH ou null si identique
	 */
	protected synchronized BarreauVH miseAJourBarreau(Position position) {
		if (barreauManageur == null) {
			barreauManageur = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext());
		}
		BarreauVH barreauVH = null;
		String cch = serviceLocalisation.getCch();
		boolean forceCCH = serviceLocalisation.getForceCch();
		// No update without a known CCH or when the position has not moved, which yields null like
		// an unchanged bar.
		if (cch != null && !LocalisationTempsReel.getInstance().estMemePosition()) {
			barreauVH = barreauManageur.miseAJour(position, cch, forceCCH);
		}
		return barreauVH;

	}

	public String getLibelleLocalisation() {
		return LocalisationTempsReel.getInstance().getLibelleLocalisation(PrismUtils.getString(R.string.nolocalisation));
	}

	protected String getLocalisation(Position position) {
		return getLocalisation(position, null);
	}

	protected String getLocalisation(Position position, Boolean abonneFLU) {

		StringBuffer infoComplementaire = new StringBuffer();
		if (serviceLocalisation != null) {
			try {
				LocalisationTempsReel localisationTempsReel = LocalisationTempsReel.getInstance();
				localisationTempsReel.miseAJourLocalisation(position);
				infoComplementaire.append(localisationTempsReel.getLibelleLocalisation(PrismUtils.getString(R.string.nolocalisation)));
				// on gere les alertes zone d'ombre si le theme permet d'afficher les alertes
				if (PrismUtils.estGestionZoneOmbre()) {
					zsProximite = localisationTempsReel.miseAJourZoneOmbre(position, abonneFLU);
					// Above 5 the alert state is neither raised nor reset, so zones crossed at
					// speed keep the previous memory.
					if (position.getVitesse() < MIN_VITESSE_ALERTE) {
						if (zsProximite != null && zsProximite.estDedans()) {
							// An alert is raised only when a side is inside a zone whose id
							// differs from the one last alerted for that side, so staying in the
							// same zone never repeats it.
							if ((zsProximite.estVdDedans() && (zVdAlerte == null || !GLS.egal(zsProximite.vd.z.getId(), zVdAlerte)))
									|| (zsProximite.estVgDedans() && (zVgAlerte == null || !GLS.egal(zsProximite.vg.z.getId(), zVgAlerte)))) {
								// On ne reprévient pas si il s'agit de la même zone
								zVdAlerte = zsProximite.vd != null ? zsProximite.vd.z.getId() : null;
								zVgAlerte = zsProximite.vg != null ? zsProximite.vg.z.getId() : null;
								if (PrismAndroidActivity.getInstance() != null) {
									PrismAndroidActivity.getInstance().afficherAlerteZoneOmbre(zsProximite);
								} else {
									Log.e(LOGCAT_TAG, "ACT NULL MAJ TPS REEL getLoc");
								}
							}
						} else {
							zVdAlerte = null;
							zVgAlerte = null;
						}
					}
				}
				/**
				 * Gestion du mode validation de points de passage automatique
				 */
				if (PrismUtils.validationPointPassageAuto()) {
					// The tournee points are loaded once and cached until
					// initialiserValidationPointPassageAuto() resets them.
					if (pointsPassageTournee == null) {
						pointsPassageTournee = PrismUtils.getPointsPassageTournee();
					}
					// S'il y a des points de passage on les traite
					if (!GLS.estVide(pointsPassageTournee)) {
						pointPassageProche = PrismUtils.getZonesSensiblesProches(position, pointsPassageTournee,
								IdentificationControleurFactory.getInstance().getZonesSensiblesValideesPatrouilles(),
								PrismUtils.getSeuilValidationPointPassage());
					}
				}

				// The fauchage check overwrites zsProximite and shares the alert memory with the
				// zone d'ombre check, so when both are enabled the second one decides what
				// getZoneSensibleAProximite() returns.
				if (PrismUtils.estGestionZoneSensibleFauchage()) {
					// gerer les zones sensibles pour le fauchage
					zsProximite = localisationTempsReel.miseAJourZoneOmbre(position, ConstantesPrismCommun.LIST_CODE_ZONE_SENSIBLE_FAUCHAGE,
							IdentificationControleurFactory.getInstance().getCircuit().getId());
					if (position.getVitesse() < MIN_VITESSE_ALERTE) {
						if (zsProximite != null && zsProximite.estDedans()) {
							if ((zsProximite.estVdDedans() && (zVdAlerte == null || !GLS.egal(zsProximite.vd.z.getId(), zVdAlerte)))
									|| (zsProximite.estVgDedans() && (zVgAlerte == null || !GLS.egal(zsProximite.vg.z.getId(), zVgAlerte)))) {
								// On ne reprévient pas si il s'agit de la même zone
								zVdAlerte = zsProximite.vd != null ? zsProximite.vd.z.getId() : null;
								zVgAlerte = zsProximite.vg != null ? zsProximite.vg.z.getId() : null;
								if (PrismAndroidActivity.getInstance() != null) {
									PrismAndroidActivity.getInstance().afficherAlerteZoneOmbre(zsProximite);
								} else {
									Log.e(LOGCAT_TAG, "ACT NULL MAJ TPS REEL getLoc");
								}
							}
						} else {
							zVdAlerte = null;
							zVgAlerte = null;
						}
					}

				}
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "", e);
			}
		}
		return infoComplementaire.toString();
	}

	public void afficherZonePointPassageProche() {
	}

	/**
	 * @return the pointPassageProche
	 */
	public ZoneSensibleAvecDistance getPointPassageProche() {
		return pointPassageProche;
	}

	/**
	 * @return the zoneSensibleProche
	 */
	public ZoneSensibleAProximite getZoneSensibleAProximite() {
		return zsProximite;
	}

	protected void connectLocalisationService() {
		Intent localIntentLocalisation = new Intent(context.getApplicationContext(), LocalisationService.class);
		boolean b = context.getApplicationContext().bindService(localIntentLocalisation, connLocalisation, Context.BIND_AUTO_CREATE);
		if (!b) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service localisation.");
		}
	}
}
