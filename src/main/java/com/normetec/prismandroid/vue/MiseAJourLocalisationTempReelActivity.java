/*
 * Keeps an activity's location banner, its two sensitive-zone indicators and its passage-point
 * button in step with the inherited real-time location data. The constructor looks up the views,
 * wires the button's short and long clicks, and fills the inherited mapColorCCH with colour
 * resources. Each changerLocalisation call redraws these views and notifies PrismAndroidActivity
 * of mowing-zone and passage-point actions. On that path, genereCommentairePointPassage also sets
 * actionReleveVhActive, which the click handlers read. So a click acts on the state left by the
 * latest refresh, and the forced flag stays false until init runs.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

public class MiseAJourLocalisationTempReelActivity extends MiseAJourLocalisationTempReel {
	
	public static final String LOGCAT_TAG = "MAJLocTempReelAct";

	// distances (en metres) de signalement des zones de fauchage
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_AVANT = 800;
	/**
	 * Inside a left zone, a start distance between these two bounds (exclusive) triggers a signal,
	 * e.g. -50 or 950 qualifies but 1000 does not.
	 */
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MAX = 1000;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MIN = -100;
	/**
	 * Inside a left zone, fewer than this many metres to the end triggers the end signal.
	 */
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_FIN = 100;

	private Activity activity; 
	private TextView localisation;
	private View zonelocalisation;
	private View zonesensible;
	private TextView vd;
	private TextView vg;

	private View zoneValidationPointPassage;
	private Button validationPointPassage;

	
	private String commentairePointPassage;
	
	/**
	 * Set only by init from "mce.pp.relevevh.force" and false before that; when true, a short
	 * click also creates the "etatvh" event.
	 */
	private boolean actionReleveVhForceActive;
	public static final float MIN_VITESSE_ALERTE=5;
	/**
	 * Rewritten by genereCommentairePointPassage on each non-automatic refresh with a nearby
	 * point; true only in VH mode when an "etatvh" nature exists.
	 */
	private boolean actionReleveVhActive= false;
	 
	public MiseAJourLocalisationTempReelActivity(Activity activity) {
		super(activity);
		Log.d(LOGCAT_TAG, "Lancement");
		this.activity = activity;
		localisation = (TextView) activity.findViewById(R.id.textViewLocalisation);
		zonelocalisation = activity.findViewById(R.id.zoneLocalisation);
		zonesensible = activity.findViewById(R.id.zonesensible);
		vd = (TextView) activity.findViewById(R.id.textViewVd);
		vg = (TextView) activity.findViewById(R.id.textViewVg);

		zoneValidationPointPassage = activity.findViewById(R.id.zoneValidationPointPassage);
		validationPointPassage = (Button) activity.findViewById(R.id.validationPointPassage);
		validationPointPassage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionValidationPointPassage();
			}
		});
		// Returning true consumes the long press, so it does not also count as a normal click.
		validationPointPassage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				actionValidationPointPassageClicLong();
				return true;
			}
		});

		// Keys are the two enum names plus the codes C1 to C4 and NR; changerLocalisation looks
		// the colour up by barreau.getCch().
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RAS.toString(), R.color.vh_c1);
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RISK.toString(), R.color.vh_c3);
		mapColorCCH.put("C1", R.color.vh_c1);
		mapColorCCH.put("C2", R.color.vh_c2);
		mapColorCCH.put("C3", R.color.vh_c3);
		mapColorCCH.put("C4", R.color.vh_c4);
		mapColorCCH.put("NR", R.color.gris_clair);

		// recuperation des parametres
		initialiserValidationPointPassageAuto();
		stop = false;
	}

	/**
	 * Reads the forced flag once; later config changes are ignored until init is called again.
	 */
	public void init() {
		// recuperation des parametres a l'init uniquement
		actionReleveVhForceActive=PrismUtils.getBooleanConfig("mce.pp.relevevh.force", false);
	}


	/**
	 * With VH reading active, records an "etatvh" event and then validates the nearby point;
	 * otherwise it opens the parameter entry instead of validating.
	 */
	public void actionValidationPointPassageClicLong() {
		if (actionReleveVhActive) {
			ActionUtils.creationEvenement(context, "etatvh");
			ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), this, pointPassageProche.z, validationPointPassage, null);
		}else {
			// saisie des parametres si etat vh desactive
			SaisieParametres.saisieValidationPointPassage(this);
		}		
	}

	/**
	 * The event is created only when both flags are set, but validation runs whenever a nearby
	 * point exists, so a plain click can validate without the event.
	 */
	public void actionValidationPointPassage() {
		if (actionReleveVhActive && actionReleveVhForceActive) { 
			ActionUtils.creationEvenement(context, "etatvh");
		}
		if(pointPassageProche!=null) {
			ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), this, pointPassageProche.z, validationPointPassage, null);
		}
	}

	public View getBoutonValidationPointPassage() {
		return validationPointPassage;
	}

	/**
	 * Picks one of three comment strings and appends it right after the point description, with no
	 * separator. For example, in VH mode with an "etatvh" nature and no force, the result is the
	 * description followed by commentairePointPassageVh, and actionReleveVhActive becomes true. It
	 * reads pointPassageProche.z, so the caller must have checked for a nearby point.
	 */
	public String genereCommentairePointPassage() {
		StringBuffer sb = new StringBuffer();
		commentairePointPassage = "";
		if (PrismUtils.estEnVH()) {
			if (PrismUtils.getNature("etatvh") != null) {
				if(!actionReleveVhForceActive) {
					commentairePointPassage = context.getString(R.string.commentairePointPassageVh);	
				}else {
					commentairePointPassage = context.getString(R.string.commentaireForcePointPassageVh);
				}
				
				actionReleveVhActive= true;
			} else {
				commentairePointPassage = context.getString(R.string.commentairePointPassagePatrouille);
				actionReleveVhActive= false;

			}
		} else {
			commentairePointPassage = context.getString(R.string.commentairePointPassagePatrouille);
			actionReleveVhActive= false;
		}
		sb.append(pointPassageProche.z.getDescription()).append(commentairePointPassage);

		return sb.toString();
	}

	@Override
	protected void changerLocalisation(final String texteLocalisation, final BarreauVH barreau) {
		// Views may only be changed on the UI thread, so the whole update is posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(LOGCAT_TAG, "changerLocalisation");
				// The banner shows when real-time display is allowed or there is text to show.
				if (PrismUtils.peutAfficherLocalisationTempsReel() || !MetierCommun.estVide(texteLocalisation)) {
					zonelocalisation.setVisibility(View.VISIBLE);
					localisation.setVisibility(View.VISIBLE);
					// When a barreau message applies but barreau is null, the banner keeps
					// whatever text and colour it had before.
					if (afficheMessageBarreauModifie(barreau)) {
						if (barreau != null) {
							zonelocalisation.setBackgroundResource(mapColorCCH.get(barreau.getCch()));
							// Status "NR" gets the no-change suffix; any other status shows as
							// label --> status.
							if (GLS.egal(barreau.getStatus(), "NR")) {
								localisation.setText(PrismUtils.getLibelleBarreau(barreau) + context.getString(R.string.barreau_no_modif));
							} else {
								localisation.setText(PrismUtils.getLibelleBarreau(barreau) + " --> " + barreau.getStatus());
							}
						}
					} else {
						localisation.setText(texteLocalisation);
						zonelocalisation.setBackgroundColor(Color.WHITE);
					}
				} else {
					zonelocalisation.setVisibility(View.GONE);
					zonelocalisation.setBackgroundColor(Color.WHITE);
				}
				// The zone indicators update only when shadow-zone handling is on and a nearby
				// zone is known.
				if (PrismUtils.estGestionZoneOmbre() && zsProximite != null) {
					try {
						zonesensible.setVisibility(View.VISIBLE);
						if (zsProximite.vd != null) {
							// Right side: inside a zone it shows the metres to the end on the zone
							// colour; ahead of a zone it shows the metres to the start in the zone
							// colour on grey. It notifies only when the start is strictly between
							// 200 and 500 m, e.g. 300 notifies but 500 does not.
							if (zsProximite.vd.estDedans) {
								vd.setBackgroundColor(PrismUtils.getCouleur(zsProximite.vd.z));
								vd.setText("+" + zsProximite.vd.distanceFin + "m");
								vd.setTextColor(Color.BLACK);
							} else {
								vd.setBackgroundColor(Color.LTGRAY);
								vd.setTextColor(PrismUtils.getCouleur(zsProximite.vd.z));
								vd.setText("+" + zsProximite.vd.distanceDebut + "m");
								if (zsProximite.vd.distanceDebut > 200 && zsProximite.vd.distanceDebut < 500) {
									((PrismAndroidActivity) activity).notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE, zsProximite.vd.z.getType());
								}
							}
							if (ConfigurationControleurFactory.getInstance().getDebug()) {
								vd.setText(vd.getText() + "#" + zsProximite.vd.z.getId());
							}
						} else {
							vd.setBackgroundColor(Color.LTGRAY);
							vd.setText("");
						}
						if (zsProximite.vg != null) {
							// Left side inside a zone always sends code 2, then may add end and
							// start signals in the same refresh. For example, with distanceFin 50,
							// distanceDebut 950 and a non-blue zone, it sends 2, then 3, then 1.
							// Blue zones negate the signs. The colour test lowercases both sides,
							// so it ignores case.
							if (zsProximite.vg.estDedans) {
								vg.setBackgroundColor(PrismUtils.getCouleur(zsProximite.vg.z));
								vg.setText("+" + zsProximite.vg.distanceFin + "m");
								vg.setTextColor(Color.BLACK);

								((PrismAndroidActivity) activity).notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,2,"", zsProximite.vg);
								if (zsProximite.vg.distanceFin < DISTANCE_FAUCHAGE_SIGNALEMENT_FIN) {
									((PrismAndroidActivity) activity).notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,	(zsProximite.vg.z.getCouleur().toLowerCase().equals("Bleue".toLowerCase()) ? -3
																																: 3),"", zsProximite.vg);
								}
								if (zsProximite.vg.distanceDebut > DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MIN && zsProximite.vg.distanceDebut < DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MAX) { 
									((PrismAndroidActivity) activity).notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,	(!zsProximite.vg.z.getCouleur().toLowerCase().equals("Bleue".toLowerCase()) ? 1
																																: -1),"", zsProximite.vg);
								}
							} else {
								vg.setBackgroundColor(Color.LTGRAY);
								vg.setTextColor(PrismUtils.getCouleur(zsProximite.vg.z));
								vg.setText("+" + zsProximite.vg.distanceDebut + "m");
								// Ahead of a left zone, a start under 800 m sends 1, or -1 for a
								// blue zone.
								if (zsProximite.vg.distanceDebut < DISTANCE_FAUCHAGE_SIGNALEMENT_AVANT) {
									((PrismAndroidActivity) activity).notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
																									(!zsProximite.vg.z.getCouleur().toLowerCase().equals("Bleue".toLowerCase()) ? 1
																																			: -1),"", zsProximite.vg);
								}
							}
							if (ConfigurationControleurFactory.getInstance().getDebug()) {
								vg.setText(vg.getText() + "#" + zsProximite.vg.z.getId());
							}
						} else {
							// With no left zone, code 0 is sent on each refresh.
							vg.setBackgroundColor(Color.LTGRAY);
							vg.setText("");
							
							((PrismAndroidActivity) activity).notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,0);
						}
					} catch (Throwable e) {
						Log.e(LOGCAT_TAG, "ERR ZONE OMBRE", e);
					}
				} else {
					// Only the texts and colours are cleared; the zonesensible visibility is left
					// as it was.
					vd.setBackgroundColor(Color.LTGRAY);
					vd.setText("");
					vg.setBackgroundColor(Color.LTGRAY);
					vg.setText("");
				}
				// With auto validation off or no nearby point, the button zone hides and the
				// passage-point action is cleared with code 0.
				if (!PrismUtils.validationPointPassageAuto() || pointPassageProche == null) {
					zoneValidationPointPassage.setVisibility(View.GONE);					
					if (PrismAndroidActivity.getInstance() != null) {
						PrismAndroidActivity.getInstance().notifyActionPermanente(IActionPermanente.ACTION_TYPE.POINT_PASSAGE, 0, null,null);
					}
				}else {
					if ( PrismUtils.estModePointPassageAutomatique()) {
							// Automatic mode validates right away on each refresh where a nearby
							// point exists; errors are logged and do not stop the update.
							try {
								ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), MiseAJourLocalisationTempReelActivity.this,pointPassageProche.z, validationPointPassage, null);
							} catch (Exception e) {
								Log.e(LOGCAT_TAG, "ERR POINT PASSAGE", e);
							}
					}else{
						// This also refreshes actionReleveVhActive, which later clicks depend on.
						String commentaire = genereCommentairePointPassage();
						if (PrismAndroidActivity.getInstance() != null) {
							PrismAndroidActivity.getInstance().notifyActionPermanente(IActionPermanente.ACTION_TYPE.POINT_PASSAGE, 1, commentaire,pointPassageProche.z);
						}
					}

				}
			}
		});
	}

	@Override
	public LocalisationService.LocalisationBinder getServiceLocalisation() {
		return serviceLocalisation;
	}

	
}
