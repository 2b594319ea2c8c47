package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import symelin.localisation.LayerUtil;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.tunnel.LocalisationTunnel;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import commun.UnPoint;

import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;

public class ComposantLocalisationManager extends ComposantManager implements LocationListener {

	/**
	 * Activity used to inflate the layout, build dialogs, read resources and post work back to the
	 * UI thread with runOnUiThread.
	 */
	private Activity context;

	/**
	 * Model being edited; each widget listener writes into it and then calls adapter.refilter so
	 * the rest of the event form sees the change.
	 */
	private ChampLocalisation champ;

	/**
	 * Becomes true when receptionPosition has used a GPS fix as the start point. From then on
	 * onLocationChanged ignores captureGps, and the no-PR warning in traiterRetourLocalisationPr
	 * may be shown.
	 */
	private boolean premierePosition = false;

	/**
	 * Guard against programmatic changes. While true, afterTextChanged watchers keep the positions
	 * and GPS mode, tunnel spinner listeners do nothing and modificationSensPr does not swap start
	 * and end. Every path that sets it must reset it, including the error paths of
	 * demandeLocalisationPr.
	 */
	private boolean clicDemandeLocalisationEnCours = false;
	/**
	 * The first onItemSelected on the lane spinner comes from the initial setSelection in the
	 * constructor; this flag lets that event be skipped so it does not wipe the restored data.
	 */
	private boolean firstFireDone = false;

	/**
	 * Whether address and PR rows are offered. The constructor overwrites these from the
	 * configuration keys rechercheAdresse (default false) and recherchePr (default true).
	 */
	private boolean gestionAdresse = false;
	private boolean gestionTunnel = false;
	private boolean gestionPr = true;

	/**
	 * False for a "ponctuel" field: end rows and the end GPS button are hidden, and
	 * miseAJourInterface forces the end position to null.
	 */
	private boolean choixPointFin = true;

	private final static String LOGCAT_TAG = "CompLocMan";

	/**
	 * Position supplied by the caller. Until premierePosition is set, onLocationChanged uses it in
	 * place of the live fix, and the long click on the start button always uses it when it is
	 * non-null.
	 */
	private Position captureGps;
	/**
	 * Last fix and the time it arrived, in milliseconds since the epoch. The time starts at 0, so
	 * outside demo mode the GPS buttons report "no GPS" until the first fix arrives.
	 */
	private Position dernierePositionRecue;
	private long dateDernierePosition;
	private TextView titre;

	protected Spinner voies, direction;
	private EditText axe;
	private TextView complement;
	protected Spinner departementDebut;
	private EditText prDebut;
	private EditText absPrDebut;

	protected Spinner departementFin;

	private EditText prFin;
	private EditText absPrFin;

	private TextView trafic;
	private TextView categorie;

	private ToggleButton sensPr;

	private CheckBox accrochage;

	private TextView adresseDebut;
	private TextView adresseFin;
	private TextView coordonneesDebut;
	private TextView coordonneesFin;

	private ImageButton boutonPrDebutGps, boutonPrFinGps;
	private ToggleButton checkboxLocalisationAutomatiqueGps;

	private LinearLayout blocAxe, blocPositions, blocTunnel;

	// TUNNELS
	protected Spinner tunnels;
	protected Spinner tubes;
	protected Spinner pointsParticuliers;

	// voie tunnel
	private LinearLayout blocListeTunnel;
	private LinearLayout blocListeTube;
	private LinearLayout blocListePointsParticuliers;
	/**
	 * Tunnel, tube and point resolved from the model's special point. The spinner listeners
	 * compare the user's choice with it so that re-selecting the current value does not reset
	 * anything.
	 */
	private LocalisationTunnel localisationTunnel;

	private LinearLayout blocVoies, blocDirection, blocPrDebut, blocPrFin, blocAdresseDebut, blocAdresseFin,
			blocCoordonneesDebut, blocCoordonneesFin, blocAccrochage, blocCaracteristiques, blocComplement;

	/**
	 * Maximum age in milliseconds of the last fix for the GPS buttons to accept it: a fix received
	 * at t and a click at t+3000 shows the no-GPS dialog.
	 */
	private static final int AGE_MAX_POSITION_GPS = 3000;
	/**
	 * Speed a fix must exceed, in the units of Position.getVitesse, before receptionPosition
	 * appends it to a track that already holds two or more points.
	 */
	private static final float VITESSE_MIN = 10;

	/**
	 * Distance in metres (as returned by Location.distanceBetween) used by positionAssezEloignee
	 * as the minimum gap between the new fix and the last track point.
	 */
	private static final float DIST_MAX_ENTRE_POSITION_GPS = 20;

	/**
	 * GPS track. When it is null, no track is being recorded. Its points become the model's X/Y
	 * arrays when an end position exists (definirLineaireDepuisDebutEtFin) or when
	 * sauvegarderChampXY is called.
	 */
	private List<Position> positions;

	/**
	 * Set by the cancel button of the wait dialog and reset at the start of each
	 * demandeLocalisationPr; when it is set, traiterRetourLocalisationPr drops the result.
	 */
	private boolean localisationPrAnnulee;

	private ProgressDialog dialogAttenteLocalisationPr;

	/**
	 * True only while verifierValiditeLocalisation runs, so that the synchronous check done during
	 * getErreur never pops up the no-PR warning.
	 */
	private boolean verificationSauvegarde = false;

	/**
	 * Builds the whole view from the model, wires every listener and registers for location
	 * updates. The order matters: block views must be looked up before chargerDirection and
	 * gestionAffichageReferentiel use them, and the guard flag stays raised until the end so that
	 * the setText and setSelection calls made here do not clear positions.
	 */
	public ComposantLocalisationManager(ChampLocalisation champ, Activity context, boolean lecturesSeul,
			ChampEvenementListAdapter adapter, boolean forcerlocalisationGps, Position captureGps) {
		super(context, adapter, lecturesSeul);
		this.context = context;
		this.champ = champ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Raised for the whole constructor and lowered again near its end.
		this.clicDemandeLocalisationEnCours = true;

		this.captureGps = captureGps;
		this.dernierePositionRecue = null;
		this.dateDernierePosition = 0;

		// Only the literal type "ponctuel" disables the end point; any other type, including an
		// unknown one, keeps start and end.
		this.choixPointFin = !this.champ.getType().equals("ponctuel");
		// A read-only form never listens to GPS, so its stored positions cannot be replaced by
		// live fixes.
		if (!lecturesSeul) {
			PrismLocationManager.getInstance().requestLocationUpdates(this);
		}
		view = inflater.inflate(R.layout.composantlocalisation, null);

		view.setTag(this);

		titre = (TextView) view.findViewById(R.id.titre);
		titre.setText(this.champ.getLibelle());
		voies = (Spinner) view.findViewById(R.id.valeurVoies);
		direction = (Spinner) view.findViewById(R.id.valeurDirection);
		axe = (EditText) view.findViewById(R.id.editAxe);
		complement = (TextView) view.findViewById(R.id.complement);
		departementDebut = (Spinner) view.findViewById(R.id.dptDebut);
		prDebut = (EditText) view.findViewById(R.id.prDebut);
		absPrDebut = (EditText) view.findViewById(R.id.absPrDebut);
		departementFin = (Spinner) view.findViewById(R.id.dptFin);
		prFin = (EditText) view.findViewById(R.id.prFin);
		absPrFin = (EditText) view.findViewById(R.id.absPrFin);

		trafic = (TextView) view.findViewById(R.id.trafic);
		categorie = (TextView) view.findViewById(R.id.categorie);
		sensPr = (ToggleButton) view.findViewById(R.id.toggleSensPr);
		accrochage = (CheckBox) view.findViewById(R.id.valeurAccrochage);
		trafic = (TextView) view.findViewById(R.id.trafic);
		categorie = (TextView) view.findViewById(R.id.categorie);

		adresseDebut = (TextView) view.findViewById(R.id.adresseDebut);
		adresseFin = (TextView) view.findViewById(R.id.adresseFin);
		coordonneesDebut = (TextView) view.findViewById(R.id.coordonneesDebut);
		coordonneesFin = (TextView) view.findViewById(R.id.coordonneesFin);

		boutonPrDebutGps = (ImageButton) view.findViewById(R.id.buttonPrDebutFromGps);
		boutonPrFinGps = (ImageButton) view.findViewById(R.id.buttonPrFinFromGps);
		checkboxLocalisationAutomatiqueGps = (ToggleButton) view.findViewById(R.id.localisationautomatiquegps);
		// The caller can force GPS mode; the model is changed before the toggle is set so that the
		// two agree.
		if (forcerlocalisationGps) {
			this.champ.setLocalisationParGps(true);
		}
		checkboxLocalisationAutomatiqueGps.setChecked(this.champ.getLocalisationParGps());

		if (champ.isAffichageSens()) {
			sensPr.setVisibility(View.VISIBLE);
		} else {
			sensPr.setVisibility(View.GONE);
		}
		axe.setImeOptions(EditorInfo.IME_ACTION_DONE);
		prDebut.setImeOptions(EditorInfo.IME_ACTION_DONE);
		prFin.setImeOptions(EditorInfo.IME_ACTION_DONE);
		absPrDebut.setImeOptions(EditorInfo.IME_ACTION_DONE);
		absPrFin.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Editable fields use the configured font size minus 3 points.
		axe.setTextSize(ConfigurationUI.instanceOf().getTailleFont() - 3);
		prDebut.setTextSize(ConfigurationUI.instanceOf().getTailleFont() - 3);
		prFin.setTextSize(ConfigurationUI.instanceOf().getTailleFont() - 3);
		absPrDebut.setTextSize(ConfigurationUI.instanceOf().getTailleFont() - 3);
		absPrFin.setTextSize(ConfigurationUI.instanceOf().getTailleFont() - 3);

		// The lane list is hidden unless there are at least two lanes. A null or empty list is
		// replaced by the single default lane so that the spinner always has a selected item for
		// later casts to Voie.
		boolean avecPlusieurVoies = false;
		if (this.champ.getVoies() != null && !this.champ.getVoies().isEmpty()) {
			if (this.champ.getVoies().size() > 1) {
				avecPlusieurVoies = true;
			}
		} else {
			List<Voie> listeVoies = new ArrayList<Voie>(1);
			listeVoies.add(ConstantesPrismCommun.VOIE_DEFAUT);
			this.champ.setVoies(listeVoies);
		}
		// The default lane is looked up in the list; if it is missing, getIndiceObjetListe gives
		// an index that leaves no selected item, so the code falls back to the first lane.
		String affectationVoie = PrismUtils.getAffectationVoieDefaut(this.champ.getVoie());

		voies.setAdapter(new MySpinnerAdapter(context, this.voies, this.champ.getVoies().toArray(new Voie[] {})));
		if (!GLS.estVide(affectationVoie)) {
			voies.setSelection(MetierCommun.getIndiceObjetListe(this.champ.getVoies(), affectationVoie));
			if (voies.getSelectedItem() == null) {
				voies.setSelection(0);
			}
		} else {
			voies.setSelection(0);
		}
		// TUNNEL

		blocAxe = (LinearLayout) view.findViewById(R.id.blocAxe);
		blocPositions = (LinearLayout) view.findViewById(R.id.blocPositions);
		blocTunnel = (LinearLayout) view.findViewById(R.id.blocTunnel);
		tunnels = (Spinner) view.findViewById(R.id.valeurTunnels);
		tubes = (Spinner) view.findViewById(R.id.valeurTubes);
		pointsParticuliers = (Spinner) view.findViewById(R.id.valeurPointsParticuliers);
		blocListeTunnel = (LinearLayout) view.findViewById(R.id.blocListeTunnel);
		blocListeTube = (LinearLayout) view.findViewById(R.id.blocListeTubes);
		blocListePointsParticuliers = (LinearLayout) view.findViewById(R.id.blocListePointsParticuliers);

		// Department spinners are filled only when there are at least two departments, and they
		// are disabled so that only code changes them. Otherwise they are cleared with selection
		// -1, hidden further down, and the PR fields get a layout weight of 0.4 to take up the
		// space.
		boolean avecPlusieursDepartements = false;
		if (aPlusDunDepartement()) {
			avecPlusieursDepartements = true;
			departementDebut
					.setAdapter(new MySpinnerAdapter(context, departementDebut, this.champ.getDepartements(), 20, 20, false));
			departementDebut.setSelection(
					MetierCommun.getIndiceObjetListe(this.champ.getDepartements(), this.champ.getDeptDebut()));
			departementDebut.setEnabled(false);
			if (departementDebut.getSelectedItem() == null) {
				departementDebut.setSelection(0);
			}
			departementFin
					.setAdapter(new MySpinnerAdapter(context, departementFin, this.champ.getDepartements(), 20, 20, false));
			departementFin.setSelection(
					MetierCommun.getIndiceObjetListe(this.champ.getDepartements(), this.champ.getDeptFin()));
			departementFin.setEnabled(false);
			if (departementFin.getSelectedItem() == null) {
				departementFin.setSelection(0);
			}
		} else {
			departementDebut.setSelection(-1);
			departementFin.setSelection(-1);

			LayoutParams layoutParam = new LayoutParams(prDebut.getLayoutParams().width,
					prDebut.getLayoutParams().height);
			layoutParam.weight = (float) 0.4;
			prDebut.setLayoutParams(layoutParam);
			prFin.setLayoutParams(layoutParam);
		}

		// Changing the start department makes the start position stale. A stored department that
		// is null or "-1" counts as "", so with "-1" stored and "13" selected the strings differ
		// and the start position is dropped. The department is then always copied into the model.
		departementDebut.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String deptDebut = champ.getDeptDebut();
				if (deptDebut == null || deptDebut.equals("-1")) {
					deptDebut = "";
				}
				if (MetierCommun.aPlusDunElement(champ.getDepartements())) {
					if (!String.valueOf(departementDebut.getSelectedItem()).equals(deptDebut)) {
						champ.setPositionDebut(null);
					}
				}
				champ.setDeptDebut(String.valueOf(departementDebut.getSelectedItem()));
				adapter.refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Same rule as the start department, applied to the end position and department.
		departementFin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String deptFin = champ.getDeptFin();
				if (deptFin == null || deptFin.equals("-1")) {
					deptFin = "";
				}
				if (MetierCommun.aPlusDunElement(champ.getDepartements())) {
					if (!String.valueOf(departementFin.getSelectedItem()).equals(deptFin)) {
						champ.setPositionFin(null);
					}
				}
				champ.setDeptFin(String.valueOf(departementFin.getSelectedItem()));
				adapter.refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// After the initial event, a lane change resets the tunnel data and the axis fields and
		// rebuilds the visible rows. A lane without PR in manual mode forces GPS mode. Otherwise,
		// if automatic localisation is on and a start position exists, a new PR lookup starts and
		// clears the guard when it finishes; if not, the guard is cleared here.
		voies.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				voies.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
				Voie voie = (Voie) voies.getSelectedItem();
				champ.setVoie(voie.getLibelle());
				if (!firstFireDone) {
					firstFireDone = true;
				} else {
					clicDemandeLocalisationEnCours = true;
					effacerDonneesTunnel(voie);
					gestionAffichageReferentiel(voie, true);
					if (!champ.getLocalisationParGps() && !voie.isPr()) {
						// voie sans PR : on force la localisation GPS
						activerCheckBoxLocalisation(true, true);
					} else {
						if (ConfigurationControleurFactory.getInstance().isLocalisationAutomatique()
								&& champ.getPositionDebut() != null) {
							demandeLocalisationPr(false, false);
						} else {
							clicDemandeLocalisationEnCours = false;
						}
					}

				}
				adapter.refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Lane read after the listener is set; used at the end of the constructor to lay out the
		// rows without clearing the axis.
		Voie voie = (Voie) voies.getSelectedItem();

		// Direction toggle: the model's sensPr comes first, then the real-time localisation code;
		// -1 means unknown in both, and 1 means checked.
		if (this.champ.getSensPr() != -1) {
			sensPr.setChecked(this.champ.getSensPr() == 1);
		} else if (LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
			sensPr.setChecked(LocalisationTempsReel.getInstance().getCodeSensPr() == 1);
		}
		// Restores the recorded track from saved X/Y coordinates (see restituerChampPosition for
		// its size rule).
		if (champ.getX() != null) {
			restituerChampPosition();
		}

		// Tunnel spinners are filled only when tunnels are configured; otherwise they keep no
		// adapter.
		if (!GLS.estVide(PrismUtils.getTunnels())) {
			chargerTunnels();

		}

		// A tunnel change counts as a user change only when the guard is down and either no valid
		// localisationTunnel exists or it names another tunnel. In that case the link to the
		// previous point is dropped, the tube list is reloaded with no selection, and the rows and
		// axis are reset.
		tunnels.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Si events déclenchés par la localisation on fait rien
				boolean onFait = false;
				if (clicDemandeLocalisationEnCours) {
					// pas de traitement sur changement imposé
					onFait = false;
				} else {
					if (localisationTunnel == null || !localisationTunnel.estValide()) {
						onFait = true;
					} else {
						if (!localisationTunnel.getTunnel().equals((Tunnel) tunnels.getSelectedItem())) {
							onFait = true;
						}
					}

				}
				if (onFait) {
					localisationTunnel = null;
					tunnels.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					Tunnel tunnel = (Tunnel) tunnels.getSelectedItem();
					chargerTubes(tunnel, null);

					Voie voie = (Voie) voies.getSelectedItem();
					gestionAffichageReferentiel(voie, true);
					adapter.refilter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Same rule one level down: a new tube reloads the special-point list with no selection.
		tubes.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Si events déclenchés par la localisation on fait rien
				boolean onFait = false;
				if (clicDemandeLocalisationEnCours) {
					// pas de traitement sur changement imposé
					onFait = false;
				} else {
					if (localisationTunnel == null || !localisationTunnel.estValide()) {
						onFait = true;
					} else {
						if (!localisationTunnel.getTube().equals((Tube) tubes.getSelectedItem())) {
							onFait = true;
						}
					}

				}
				if (onFait) {
					localisationTunnel = null;
					tubes.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					Tube tube = (Tube) tubes.getSelectedItem();
					chargerPointsParticuliers(tube, null);
					Voie voie = (Voie) voies.getSelectedItem();
					gestionAffichageReferentiel(voie, true);
					adapter.refilter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Choosing a special point writes its PR, axis and coordinates into the fields and the
		// model through miseAJourPointParticulier. The layout is then refreshed with effacerAxe
		// false, so the axis and PR just written stay in place.
		pointsParticuliers.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Si events déclenchés par la localisation on fait rien
				boolean onFait = false;
				if (clicDemandeLocalisationEnCours) {
					// pas de traitement sur changement imposé
					onFait = false;
				} else {
					if (localisationTunnel == null || !localisationTunnel.estValide()) {
						onFait = true;
					} else {
						if (!localisationTunnel.getPoint().equals((PointParticulier) pointsParticuliers.getSelectedItem())) {
							onFait = true;
						}
					}

				}
				if (onFait) {
					localisationTunnel = null;
					pointsParticuliers.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					miseAJourPointParticulier();
					Voie voie = (Voie) voies.getSelectedItem();
					gestionAffichageReferentiel(voie, false);
					adapter.refilter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Read from the identification configuration map; missing keys give PR search on and
		// address search off.
		gestionPr = MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap(),
				"recherchePr", true);
		gestionAdresse = MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap(),
				"rechercheAdresse", false);

		blocVoies = (LinearLayout) view.findViewById(R.id.blocVoies);
		blocDirection = (LinearLayout) view.findViewById(R.id.blocDirection);
		blocPrDebut = (LinearLayout) view.findViewById(R.id.lignePrDebut);
		blocPrFin = (LinearLayout) view.findViewById(R.id.lignePrFin);
		blocPrDebut = (LinearLayout) view.findViewById(R.id.lignePrDebut);
		blocPrFin = (LinearLayout) view.findViewById(R.id.lignePrFin);
		blocAdresseDebut = (LinearLayout) view.findViewById(R.id.ligneAdresseDebut);
		blocAdresseFin = (LinearLayout) view.findViewById(R.id.ligneAdresseFin);
		blocCoordonneesDebut = (LinearLayout) view.findViewById(R.id.ligneCoordonneesDebut);
		blocCoordonneesFin = (LinearLayout) view.findViewById(R.id.ligneCoordonneesFin);
		blocAccrochage = (LinearLayout) view.findViewById(R.id.blocAccrochage);
		blocCaracteristiques = (LinearLayout) view.findViewById(R.id.ligneCaracteristiques);
		blocComplement = (LinearLayout) view.findViewById(R.id.ligneComplement);

		// Needs blocDirection, which is looked up just above, so it cannot move earlier in the
		// constructor.
		chargerDirection(this.champ.getAxe());

		// Acts only when the chosen direction label differs from the stored one. Sense code 2 is
		// stored but does not touch the PR toggle; code 1 marks ascending PRs, and any other code
		// marks descending ones.
		direction.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View _view, int position, long id) {
				if (direction.getSelectedView() != null) {
					direction.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
				}
				ValeurSens sens = (ValeurSens) direction.getSelectedItem();
				if (!sens.getLibelle().equals(champ.getDirection())) {
					champ.setDirection(sens.getLibelle());
					champ.setSensPr(sens.getSens());
					if (sens.getSens() != 2) {
						modificationSensPr(sens.getSens() == 1);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		if (!avecPlusieursDepartements) {
			departementDebut.setVisibility(View.GONE);
			departementFin.setVisibility(View.GONE);

		}
		if (!avecPlusieurVoies) {
			blocVoies.setVisibility(View.GONE);
		}
		// The accrochage row is shown only when the field offers two or more choices; with zero or
		// one there is nothing to choose.
		if (this.champ.getAccrochages() != null && !this.champ.getAccrochages().isEmpty()) {
			if (this.champ.getAccrochages().size() == 1) {
				blocAccrochage.setVisibility(View.GONE);
			}
		} else {
			blocAccrochage.setVisibility(View.GONE);

		}
		if (this.champ.getCaracteristiques() == null || this.champ.getCaracteristiques().isEmpty()) {
			blocCaracteristiques.setVisibility(View.GONE);
		}

		// Model to widgets first, then text watchers, so that filling the fields here does not
		// trigger the watchers; after that the buttons and the GPS icon state.
		miseAJourInterface();

		setActionsChangementTexte();

		setActionsBoutons();

		actualiserBoutonsGps();

		// User toggling of the GPS switch; effacementPositions is true, so switching to GPS also
		// makes the next fix become the start point again.
		checkboxLocalisationAutomatiqueGps.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activerCheckBoxLocalisation(isChecked, true);
			}
		});

		accrochage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				champ.setAccrochage(isChecked);
				adapter.refilter();
			}
		});

		// Rows are laid out for the current lane without clearing the axis restored from the
		// model.
		gestionAffichageReferentiel(voie, false);

		// Read-only mode disables every input and hides the GPS buttons and the direction toggle;
		// spinners for lane and tunnel keep their state.
		if (lecturesSeul) {
			checkboxLocalisationAutomatiqueGps.setEnabled(false);
			axe.setEnabled(false);
			accrochage.setEnabled(false);
			prDebut.setEnabled(false);
			absPrDebut.setEnabled(false);
			prFin.setEnabled(false);
			absPrFin.setEnabled(false);
			sensPr.setEnabled(false);
			adresseDebut.setEnabled(false);
			adresseFin.setEnabled(false);
			departementDebut.setEnabled(false);
			departementFin.setEnabled(false);
			boutonPrDebutGps.setVisibility(View.GONE);
			boutonPrFinGps.setVisibility(View.GONE);
			sensPr.setVisibility(View.GONE);
		}
		// From here on, text and selection changes are treated as user input.
		this.clicDemandeLocalisationEnCours = false;

		// When a Scoop connection is active, labels and editable fields take the Scoop text
		// colour.
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {

			TextView tvAxe = (TextView) view.findViewById(R.id.tvAxe);
			tvAxe.setTextColor(ScoopUtils.getColorText());
			axe.setTextColor(ScoopUtils.getColorText());

			TextView tvPrDebut = (TextView) view.findViewById(R.id.tvPrDebut);
			tvPrDebut.setTextColor(ScoopUtils.getColorText());
			prDebut.setTextColor(ScoopUtils.getColorText());

			TextView tvPrDebutPuls = (TextView) view.findViewById(R.id.tvPrDebutPuls);
			tvPrDebutPuls.setTextColor(ScoopUtils.getColorText());
			absPrDebut.setTextColor(ScoopUtils.getColorText());

			TextView tvPrFin = (TextView) view.findViewById(R.id.tvPrFin);
			tvPrFin.setTextColor(ScoopUtils.getColorText());
			prFin.setTextColor(ScoopUtils.getColorText());

			TextView tvPrFinPulse = (TextView) view.findViewById(R.id.tvPrFinPuls);
			tvPrFinPulse.setTextColor(ScoopUtils.getColorText());
			absPrFin.setTextColor(ScoopUtils.getColorText());

		}
	}

	/**
	 * An id of -1 marks a placeholder point. For a real point, its PR string is parsed by
	 * LocalisantPr into PR, offset and department. A single coordinate becomes both the start
	 * position and the one-point X/Y arrays, and the end is cleared. The commune is looked up from
	 * the point converted from WGS84 to the configured UTM zone. With no real point, the axis
	 * fields and the start PR in the model are cleared.
	 */
	protected void miseAJourPointParticulier() {
		PointParticulier point = (PointParticulier) pointsParticuliers.getSelectedItem();
		if (point != null && point.getId() != -1) {
			// Raised so that the setText calls below do not make the watchers drop the position
			// and leave GPS mode.
			clicDemandeLocalisationEnCours = true;
			LocalisantPr localisationPr = new LocalisantPr(point.getPr());
			prDebut.setText(String.valueOf(localisationPr.getPr()));
			absPrDebut.setText(String.valueOf(localisationPr.getDistancePr()));
			axe.setText(point.getAxe());
			champ.setPrDebut(localisationPr.getPr());
			champ.setAbsPrDebut(localisationPr.getDistancePr());
			champ.setAxe(point.getAxe());
			champ.setDeptDebut(String.valueOf(localisationPr.getDepartement()));
			champ.setPrFin(-1);
			champ.setAbsPrFin(-1);

			Position position = new Position();
			position.setX(point.getCoordonnees().getX());
			position.setY(point.getCoordonnees().getY());
			UnPoint unPointWgs84 = new UnPoint(point.getCoordonnees().getX(), point.getCoordonnees().getY());
			UnPoint unPointUTM = unPointWgs84.toUTM(PrismUtils.getZoneUTM());
			champ.setCommune(MetierLocalisation.getCommune(unPointUTM.x, unPointUTM.y, 1));
			float[] tableauX = new float[] { position.getX() };
			float[] tableauY = new float[] { position.getY() };
			champ.setX(tableauX);
			champ.setY(tableauY);
			champ.setPositionDebut(position);
			champ.setPositionFin(null);
			champ.setPointParticulier(point.getId());
			clicDemandeLocalisationEnCours = false;

		} else {
			initAxe();
			champ.setPrDebut(-1);
			champ.setAbsPrDebut(-1);
			champ.setAxe("");
			champ.setDeptDebut("");
		}
	}

	/**
	 * Resolves the model's stored special-point id against the configured tunnels, so that an
	 * existing event reopens on the same tunnel, tube and point.
	 */
	private void chargerTunnels() {
		List<Tunnel> listeTunnel = PrismUtils.getTunnelsPourListe();
		LocalisationTunnel local = MetierCommun.getLocalisationTunnel(champ.getPointParticulier(), listeTunnel);
		chargerTunnels(listeTunnel, local);
	}

	/**
	 * The previous selection is restored only when the resolved localisation is valid and its
	 * tunnel is still in the list; the tube and point lists are then loaded with those values
	 * selected.
	 */
	private void chargerTunnels(List<Tunnel> tunnels, LocalisationTunnel local) {
		// Détecter si un point particulier est défini et le sélectionner
		this.localisationTunnel = local;
		this.tunnels.setAdapter(new MySpinnerAdapter(context, this.tunnels, tunnels.toArray(new Tunnel[] {})));

		if (local != null && local.estValide()) {
			int index = MetierCommun.getIndiceObjetListe(tunnels, local.getTunnel());
			if (index > -1) {
				this.tunnels.setSelection(index);
				chargerTubes(local.getTunnel(), local.getTube());
				chargerPointsParticuliers(local.getTube(), local.getPoint());
			}
		}
	}

	/**
	 * A tunnel with no tubes gets an empty adapter. A filter that is not found leaves the default
	 * selection; no filter selects -1.
	 */
	private void chargerTubes(Tunnel tunnel, Tube tubeFiltre) {
		if (tunnel.getTubes() != null) {
			tubes.setAdapter(new MySpinnerAdapter(context, this.tubes, tunnel.getTubes().toArray(new Tube[] {})));
		} else {
			tubes.setAdapter(new MySpinnerAdapter(context, this.tubes, new Tube[] {}));
		}
		if (tubeFiltre != null) {
			int index = MetierCommun.getIndiceObjetListe(tunnel.getTubes(), tubeFiltre);
			if (index > -1) {
				tubes.setSelection(index);
			}
		} else {
			tubes.setSelection(-1);
		}
	}

	/**
	 * Same logic as chargerTubes, for the special points of a tube.
	 */
	private void chargerPointsParticuliers(Tube tube, PointParticulier pointFiltre) {
		if (tube.getPp() != null) {
			pointsParticuliers.setAdapter(
					new MySpinnerAdapter(context, this.pointsParticuliers, tube.getPp().toArray(new PointParticulier[] {})));
		} else {
			pointsParticuliers.setAdapter(new MySpinnerAdapter(context, this.pointsParticuliers, new PointParticulier[] {}));
		}
		if (pointFiltre != null) {
			int index = MetierCommun.getIndiceObjetListe(tube.getPp(), pointFiltre);
			if (index > -1) {
				pointsParticuliers.setSelection(index);
			}
		} else {
			pointsParticuliers.setSelection(-1);
		}
	}

	/**
	 * The direction row is shown only when the axis is non-empty and PrismUtils finds a Direction
	 * for the field value. If no stored sense matches, the first sense is selected.
	 */
	private void chargerDirection(String axeLoc) {
		if (!GLS.estVide(axeLoc)) {
			Direction dossier = PrismUtils.getDirection(champ.getValeurChamp());
			if (dossier != null) {
				this.direction.setAdapter(new MySpinnerAdapter(context, this.direction, dossier.getListeSens()));
				selectionnerSens(dossier.getListeSens());
				if (this.direction.getSelectedItem() == null) {
					this.direction.setSelection(0);
				}
				blocDirection.setVisibility(View.VISIBLE);
			} else {
				blocDirection.setVisibility(View.GONE);
			}
		} else {
			blocDirection.setVisibility(View.GONE);
		}
	}

	/**
	 * The stored direction label wins over the numeric sensPr; if neither matches a list entry,
	 * the spinner gets selection -1.
	 */
	private void selectionnerSens(List<ValeurSens> listeSens) {

		int indice = -1;
		if (!GLS.estVide(champ.getDirection())) {
			indice = MetierCommun.getIndiceSens(listeSens, champ.getDirection());
		} else if (champ.getSensPr() != -1) {
			indice = MetierCommun.getIndiceSens(listeSens, champ.getSensPr());
		}
		if (indice > -1) {
			direction.setSelection(indice);
		} else {
			direction.setSelection(-1);
		}
	}

	/**
	 * @param gps
	 *            gps si vrai sinon manuel
	 */
	private void activerCheckBoxLocalisation(boolean gps, boolean effacementPositions) {
		clicDemandeLocalisationEnCours = true;
		if (gps) {
			if (!champ.getLocalisationParGps()) {
				effacerChampsSaisisPR();
				effacerPositions();
				if (effacementPositions) {
					premierePosition = false;
				}
			}
			checkboxLocalisationAutomatiqueGps.setVisibility(View.GONE);
		}
		champ.setLocalisationParGps(gps);

		miseAJourInterface();
		actualiserBoutonsGps();
		clicDemandeLocalisationEnCours = false;
		adapter.refilter();
	}

	/**
	 * Clears the axis and PR fields. Departments go back to the first entry when there are
	 * several, or to -1 otherwise.
	 */
	private void initAxe() {
		axe.setText("");
		prDebut.setText("");
		prFin.setText("");
		absPrDebut.setText("");
		absPrFin.setText("");
		if (aPlusDunDepartement()) {
			departementDebut.setSelection(0);
			departementFin.setSelection(0);
		} else {
			departementDebut.setSelection(-1);
			departementFin.setSelection(-1);

		}
	}

	/**
	 * On a tunnel lane, both positions are dropped because the point will come from the tunnel
	 * spinners. On any other lane, the last GPS fix, if one exists, becomes the start again. X/Y,
	 * special point and complement are always reset.
	 */
	private void effacerDonneesTunnel(Voie voie) {
		blocTunnel.setVisibility(View.GONE);
		this.tunnels.setSelection(0);
		this.tubes.setSelection(0);

		if (voie != null && voie.isTunnel()) {
			// Effacer positions de l'intégration tunnel
			champ.setPositionDebut(null);
			champ.setPositionFin(null);
		} else {
			if (dernierePositionRecue != null) {
				// Restaurer position debut si dispo
				champ.setPositionDebut(dernierePositionRecue);
				champ.setPositionFin(null);

			} else {
				champ.setPositionDebut(null);
				champ.setPositionFin(null);
			}
		}
		champ.setX(null);
		champ.setY(null);

		this.pointsParticuliers.setSelection(0);
		champ.setPointParticulier(-1);
		champ.setComplementLocalisation("");
		actualiserBoutonsGps();
	}

	/**
	 * Chooses which rows are visible for a lane. A null lane is treated as accepting both PR and
	 * address. Tunnel mode applies only when tunnels are configured: the tube list appears only
	 * after a tunnel past the first entry is picked, and the points list only after such a tube is
	 * picked. Axis and PR are shown, but not editable, only when a special point is set.
	 */
	private void gestionAffichageReferentiel(Voie voie, boolean effacerAxe) {

		if (effacerAxe) {
			initAxe();
		}
		boolean proposerPR = gestionPr && (voie == null || voie.isPr());
		boolean proposerAdresse = gestionAdresse && (voie == null || voie.isAdresse());

		if (voie != null && voie.isTunnel() && !GLS.estVide(PrismUtils.getTunnels())) {
			blocTunnel.setVisibility(View.VISIBLE);
			blocPositions.setVisibility(View.GONE);

			axe.setEnabled(false);
			blocPrDebut.setEnabled(false);
			prDebut.setEnabled(false);
			absPrDebut.setEnabled(false);

			adresseDebut.setText("");
			adresseFin.setText("");
			blocAdresseDebut.setVisibility(View.GONE);
			blocAdresseFin.setVisibility(View.GONE);
			blocCoordonneesDebut.setVisibility(View.GONE);
			blocCoordonneesFin.setVisibility(View.GONE);
			blocPrFin.setVisibility(View.GONE);

			this.blocListeTunnel.setVisibility(View.VISIBLE);
			if (tunnels.getSelectedItemPosition() > 0) {
				this.blocListeTube.setVisibility(View.VISIBLE);
			} else {
				this.blocListeTube.setVisibility(View.GONE);

			}
			if (tubes.getSelectedItemPosition() > 0) {
				this.blocListePointsParticuliers.setVisibility(View.VISIBLE);
				this.pointsParticuliers.setVisibility(View.VISIBLE);
			} else {
				this.blocListePointsParticuliers.setVisibility(View.GONE);
				this.pointsParticuliers.setVisibility(View.GONE);
			}
			if (champ.getPointParticulier() != -1
					&& pointsParticuliers.getSelectedItemPosition() > 0) {

				blocPrDebut.setVisibility(View.VISIBLE);
				blocAxe.setVisibility(View.VISIBLE);
			} else {
				axe.setText("");
				prDebut.setText("");
				prFin.setText("");
				absPrDebut.setText("");
				absPrFin.setText("");
				if (aPlusDunDepartement()) {
					departementDebut.setSelection(0);
					departementFin.setSelection(0);
				} else {
					departementDebut.setSelection(-1);
					departementFin.setSelection(-1);
				}
				blocPrDebut.setVisibility(View.GONE);
				blocAxe.setVisibility(View.GONE);
			}
		} else {
			// Non-tunnel lanes: coordinates are shown only when neither PR nor address is offered,
			// and every end row follows choixPointFin.
			blocPrDebut.setEnabled(true);
			axe.setEnabled(true);
			blocAxe.setVisibility(View.VISIBLE);
			blocPositions.setVisibility(View.VISIBLE);
			prDebut.setEnabled(true);
			absPrDebut.setEnabled(true);

			if (!proposerPR) {
				axe.setEnabled(false);
				prDebut.setText("");
				prFin.setText("");
				absPrDebut.setText("");
				if (aPlusDunDepartement()) {
					departementDebut.setSelection(0);
					departementFin.setSelection(0);
				} else {
					departementDebut.setSelection(-1);
					departementFin.setSelection(-1);
				}
				absPrFin.setText("");
				blocPrDebut.setVisibility(View.GONE);
				blocPrFin.setVisibility(View.GONE);
			} else {
				axe.setEnabled(true);
				blocPrDebut.setVisibility(View.VISIBLE);
				if (choixPointFin) {
					blocPrFin.setVisibility(View.VISIBLE);
				} else {
					blocPrFin.setVisibility(View.GONE);
				}
			}
			if (!proposerAdresse) {
				adresseDebut.setText("");
				adresseFin.setText("");
				blocAdresseDebut.setVisibility(View.GONE);
				blocAdresseFin.setVisibility(View.GONE);
			} else {
				blocAdresseDebut.setVisibility(View.VISIBLE);
				if (choixPointFin) {
					blocAdresseFin.setVisibility(View.VISIBLE);
				} else {
					blocAdresseFin.setVisibility(View.GONE);
				}
			}
			if (!proposerPR && !proposerAdresse) {
				blocCoordonneesDebut.setVisibility(View.VISIBLE);
				if (choixPointFin) {
					blocCoordonneesFin.setVisibility(View.VISIBLE);
				} else {
					blocCoordonneesFin.setVisibility(View.GONE);
				}
			} else {
				blocCoordonneesDebut.setVisibility(View.GONE);
				blocCoordonneesFin.setVisibility(View.GONE);
			}
			if (choixPointFin) {
				boutonPrFinGps.setVisibility(View.VISIBLE);
			} else {
				boutonPrFinGps.setVisibility(View.GONE);
			}
		}
	}

	private boolean aPlusDunDepartement() {
		return MetierCommun.aPlusDunElement(champ.getDepartements());
	}

	/**
	 * Clears the typed axis, PR and address data in both the widgets and the model, including both
	 * positions. The model uses -1 as "no value" for PR numbers.
	 */
	private void effacerChampsSaisisPR() {
		axe.setText("");
		prDebut.setText("");
		prFin.setText("");
		absPrDebut.setText("");
		adresseDebut.setText("");
		adresseFin.setText("");
		absPrFin.setText("");
		champ.setAxe("");
		champ.setPositionDebut(null);
		champ.setDeptDebut(null);
		champ.setDeptFin(null);
		champ.setPositionFin(null);
		champ.setPrDebut(-1);
		champ.setAbsPrDebut(-1);
		champ.setAbsPrFin(-1);
		champ.setPrFin(-1);
	}

	/**
	 * Copies the model into the widgets; a value of -1 shows as an empty field. It does not raise
	 * the guard, so callers that must keep positions raise it themselves.
	 */
	private void miseAJourInterface() {
		if (champ.getAxe() != null) {
			axe.setText(champ.getAxe());
		}
		if (!GLS.estVide(champ.getComplementLocalisation())) {
			blocComplement.setVisibility(View.VISIBLE);
			complement.setText(champ.getComplementLocalisation());
		} else {
			blocComplement.setVisibility(View.GONE);
		}
		if (champ.getPrDebut() != -1) {
			prDebut.setText("" + champ.getPrDebut());
		} else {
			prDebut.setText("");
		}
		if (!GLS.estVide(champ.getDeptDebut())) {
			departementDebut
					.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), champ.getDeptDebut()));
		} else {
			if (aPlusDunDepartement()) {
				departementDebut.setSelection(0);
			} else {
				departementDebut.setSelection(-1);
			}
		}
		if (!GLS.estVide(champ.getDeptFin())) {
			departementFin.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), champ.getDeptFin()));
		} else {
			if (aPlusDunDepartement()) {
				departementFin.setSelection(0);
			} else {
				departementFin.setSelection(-1);
			}
		}
		// A point field never keeps an end position, whatever was stored before.
		if (!choixPointFin) {
			champ.setPositionFin(null);

		} else {
			if (champ.getPrFin() != -1) {
				prFin.setText("" + champ.getPrFin());
			} else {
				prFin.setText("");
			}
		}
		if (champ.getAbsPrDebut() != -1) {
			absPrDebut.setText("" + champ.getAbsPrDebut());
		} else {
			absPrDebut.setText("");
		}
		if (champ.getAdresseDebut() != null) {
			adresseDebut.setText(champ.getAdresseDebut());
		} else {
			adresseDebut.setText("");
		}
		if (champ.getAdresseFin() != null) {
			adresseFin.setText(champ.getAdresseFin());
		} else {
			adresseFin.setText("");
		}

		if (champ.getAbsPrFin() != -1) {
			absPrFin.setText("" + champ.getAbsPrFin());
		} else {
			absPrFin.setText("");
		}

		if (champ.getPositionDebut() != null) {
			coordonneesDebut.setText(champ.getPositionDebut().getX() + ";" + champ.getPositionDebut().getY());
		} else {
			coordonneesDebut.setText("");
		}
		if (champ.getPositionFin() != null) {
			coordonneesFin.setText(champ.getPositionFin().getX() + ";" + champ.getPositionFin().getY());
		} else {
			coordonneesFin.setText("");
		}
		accrochage.setChecked(champ.isAccrochage());

		trafic.setText(champ.getTrafic());
		categorie.setText(champ.getCategorie());

	}

	private void afficherCheckBoxLocalisationGPS() {
		if (champ.getLocalisationParGps()) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.GONE);
		} else {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Clearing the track also clears X/Y, but only when a track existed; with no track, X/Y are
	 * left as they are.
	 */
	private void effacerPositions() {
		if (positions != null) {
			positions.clear();
			positions = null;
			champ.setX(null);
			champ.setY(null);
		}
	}

	/**
	 * Wires the GPS buttons. A click uses the latest fix, and a long click asks for the list of
	 * candidate PRs, or in demo mode picks a mock position. In GPS mode, outside demo mode, a fix
	 * older than AGE_MAX_POSITION_GPS stops the action with a dialog.
	 */
	private void setActionsBoutons() {
		boutonPrDebutGps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (champ.getLocalisationParGps()) {

					if (!ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
						if (System.currentTimeMillis() - dateDernierePosition >= AGE_MAX_POSITION_GPS) {
							afficherDialogPasDeGps();
							return;
						}
					}
				}

				// The start is set before the guard is raised and before the track is restarted
				// with only this fix.
				champ.setPositionDebut(dernierePositionRecue);
				clicDemandeLocalisationEnCours = true;

				// Pour supprimer historique positions
				positions = null;
				positions = new ArrayList<Position>();
				// et conserver la dernière trouvée
				positions.add(dernierePositionRecue);
				// Without the map, no PR lookup is possible: all PR data is cleared and X/Y are
				// built from the positions alone, then the guard is lowered here because no worker
				// thread will do it. With the map, demandeLocalisationPr clears the guard when it
				// finishes.
				if (!PrismUtils.isCartoEnable()) {
					champ.setDeptDebut(null);
					champ.setAxe("");
					champ.setPrDebut(-1);
					champ.setAbsPrDebut(-1);

					champ.setPositionFin(null);
					champ.setDeptFin(null);
					champ.setPrFin(-1);
					champ.setAbsPrFin(-1);
					axe.setText("");
					if (aPlusDunDepartement()) {
						departementDebut.setSelection(0);
						departementFin.setSelection(0);
					} else {
						departementDebut.setSelection(-1);
						departementFin.setSelection(-1);
					}
					prDebut.setText("");
					absPrDebut.setText("");
					prFin.setText("");
					absPrFin.setText("");
					champ.setLocalisationParGps(true);
					checkboxLocalisationAutomatiqueGps.setChecked(true);
					definirLineaireDepuisDebutEtFin();
					adapter.refilter();
					clicDemandeLocalisationEnCours = false;
					return;
				} else {
					champ.setLocalisationParGps(true);
					demandeLocalisationPr(false, false);
				}
			}
		});
		// Long click on start: a capture position supplied by the caller always wins. Otherwise
		// the live fix replaces the start only when either is null or the two are closer than 100
		// in the units of AndroidUtils.distance2. The lookup then offers a choice when several PRs
		// match.
		boutonPrDebutGps.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!ConfigurationControleurFactory.getInstance().isDemoGpsMode()
						&& System.currentTimeMillis() - dateDernierePosition >= AGE_MAX_POSITION_GPS) {
					afficherDialogPasDeGps();
				} else {
					clicDemandeLocalisationEnCours = true;
					if (captureGps == null) {
						if (champ.getPositionDebut() == null || dernierePositionRecue == null) {
							champ.setPositionDebut(dernierePositionRecue);
						} else {
							if (AndroidUtils.distance2(champ.getPositionDebut(), dernierePositionRecue) < 100.0) {
								champ.setPositionDebut(dernierePositionRecue);
							}
						}
					} else {
						champ.setPositionDebut(captureGps);
					}
					demandeLocalisationPr(false, true);
				}
				actualiserBoutonsGps();
				return true;
			}
		});
		// The end point cannot be taken while positioning is remote; a message is shown next to
		// the button.
		boutonPrFinGps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (estPositionnementDeporte()) {
					AfficheMessage.affiche(context, boutonPrFinGps,
							context.getString(R.string.choixPrFinImpossibleEnModeDeporte));
				} else {
					if (champ.getLocalisationParGps()) {

						if (!ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
							if (System.currentTimeMillis() - dateDernierePosition >= AGE_MAX_POSITION_GPS) {
								afficherDialogPasDeGps();
								return;
							}
						}
					}

					champ.setPositionFin(dernierePositionRecue);
					clicDemandeLocalisationEnCours = true;
					// Without the map, the end is set from GPS alone. If no start exists yet, the
					// same fix also becomes the start and the track restarts from it.
					if (!PrismUtils.isCartoEnable()) {
						champ.setDeptFin(null);
						champ.setPrFin(-1);
						champ.setAbsPrFin(-1);
						if (aPlusDunDepartement()) {
							departementFin.setSelection(0);
						} else {
							departementFin.setSelection(-1);
						}

						prFin.setText("");
						absPrFin.setText("");
						champ.setLocalisationParGps(true);
						if (champ.getPositionDebut() == null) {
							// le point de départ n'est pas encore défini
							champ.setPositionDebut(dernierePositionRecue);
							champ.setDeptDebut(null);
							champ.setAxe("");
							champ.setPrDebut(-1);
							champ.setAbsPrDebut(-1);

							if (aPlusDunDepartement()) {
								departementDebut.setSelection(0);
							} else {
								departementDebut.setSelection(-1);
							}

							// Pour supprimer historique positions
							positions = null;
							positions = new ArrayList<Position>();
							// et conserver la dernière trouvée
							positions.add(dernierePositionRecue);
						}

						definirLineaireDepuisDebutEtFin();
						adapter.refilter();
						clicDemandeLocalisationEnCours = false;
						return;
					} else {
						demandeLocalisationPr(true, false);
					}
				}
			}
		});
		// In demo mode, a long click opens the mock provider's position picker instead of
		// locating; otherwise it needs a fix younger than AGE_MAX_POSITION_GPS.
		boutonPrFinGps.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
					PrismMockProvider.getInstance().afficherChoixPosition(context);
				} else {
					if (estPositionnementDeporte()) {
						AfficheMessage.affiche(context, boutonPrFinGps,
								context.getString(R.string.choixPrFinImpossibleEnModeDeporte));
					} else {
						if (System.currentTimeMillis() - dateDernierePosition < AGE_MAX_POSITION_GPS) {
							clicDemandeLocalisationEnCours = true;
							champ.setPositionFin(dernierePositionRecue);
							demandeLocalisationPr(true, true);
						} else {
							afficherDialogPasDeGps();
						}
					}
				}
				actualiserBoutonsGps();
				return true;
			}
		});
		sensPr.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				modificationSensPr(isChecked);
			}
		});
	}

	/**
	 * Reorders start and end so that the PR order matches the chosen direction. This happens only
	 * when the code did not make the change itself and an end PR exists. Different departments
	 * always cause a swap. With PR 12 to 15 and the toggle unchecked (descending), they are
	 * swapped to 15 to 12. Equal PRs compare offsets, and equal offsets leave the order unchanged.
	 * The direction code 1 or 0 is always stored.
	 */
	private void modificationSensPr(boolean isChecked) {
		if (!clicDemandeLocalisationEnCours) {
			if (champ.getPrFin() != -1) {
				clicDemandeLocalisationEnCours = true;
				if (MetierCommun.aPlusDunElement(champ.getDepartements())
						&& !champ.getDeptDebut().equals(champ.getDeptFin())) {
					inverserPrDebutFin();
				} else {
					if (champ.getPrDebut() < champ.getPrFin()) {
						if (!isChecked) {
							inverserPrDebutFin();
						}
					} else if (champ.getPrDebut() > champ.getPrFin()) {
						if (isChecked) {
							inverserPrDebutFin();
						}
					} else if (champ.getAbsPrDebut() != champ.getAbsPrFin()) {
						if (champ.getAbsPrDebut() < champ.getAbsPrFin()) {
							if (!isChecked) {
								inverserPrDebutFin();
							}
						} else {
							if (isChecked) {
								inverserPrDebutFin();
							}
						}
					}
				}
				clicDemandeLocalisationEnCours = false;
			}

		}
		if (isChecked) {
			champ.setSensPr(1);
		} else {
			champ.setSensPr(0);
		}
	}

	/**
	 * Swaps department, PR and offset between start and end; start and end positions and X/Y are
	 * left unchanged. The widgets are then refreshed from the model.
	 */
	private void inverserPrDebutFin() {
		int oldPrDebut = champ.getPrDebut();
		int oldAbsPrDebut = champ.getAbsPrDebut();
		String oldDptDebut = champ.getDeptDebut();
		champ.setDeptDebut(champ.getDeptFin());
		champ.setPrDebut(champ.getPrFin());
		champ.setAbsPrDebut(champ.getAbsPrFin());
		champ.setDeptFin(oldDptDebut);
		champ.setPrFin(oldPrDebut);
		champ.setAbsPrFin(oldAbsPrDebut);

		miseAJourInterface();
		adapter.refilter();
	}

	/**
	 * Finds the PR for the start or end position. Without the map tab, it asks the server over
	 * HTTP. With the map tab, the lane must be in the lane list, otherwise an exception is thrown.
	 * Without a choice list, GPS mode looks for the nearest PR to the position within the search
	 * distance, and manual mode computes a position from the typed PR. With a choice list, several
	 * candidates open a dialog on the UI thread while the first one is returned at once; none, or
	 * a null list, gives retour "erreur".
	 */
	private RetourLocalisationPr localiserEvenement(final boolean pourFin, final boolean affichageChoix) throws Exception {

		Position position;
		if (pourFin) {
			position = champ.getPositionFin();
		} else {
			position = champ.getPositionDebut();
		}
		if (!ConfigurationControleurFactory.getInstance().isDisplayMapTab()) {
			HttpCommunication com = new HttpCommunication();
			return com.localisationPr(position.getX(), position.getY(), champ.getVoie());
		} else {
			int indice = MetierCommun.getIndiceObjetListe(champ.getVoies(), champ.getVoie());
			if (indice == -1) {
				throw new Exception("LA VOIE N'EXISTE PAS " + champ.getVoie());
			}
			if (!affichageChoix) {
				if (champ.getLocalisationParGps()) {
					return MetierLocalisation.getPrAtClic(position, champ.getVoies().get(indice),
								MetierLocalisation.getDistanceMaxRecherche(champ));
				} else {
					return MetierLocalisation.getPositionAtPr(MetierLocalisation.localisationPR(champ.getVoies().get(indice),
							champ.getValeurChamp()));
				}

			} else {
				final List<RetourLocalisationPr> localisations = MetierLocalisation.getPrsAtClic(position,
						champ.getVoies().get(indice), MetierLocalisation.getDistanceMaxRecherche(champ));

				if (localisations != null) {
					if (!localisations.isEmpty()) {
						// ok
						champ.setLocalisationParGps(true);
						if (localisations.size() > 1) {
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									afficherChoixLocalisation(localisations, pourFin);
								}
							});
						}
						return localisations.get(0);
					} else {
						// ko
						RetourLocalisationPr resKo = new HttpCommunication().new RetourLocalisationPr();
						resKo.retour = "erreur";
						return resKo;

					}

				} else {
					// erreur
					RetourLocalisationPr resKo = new HttpCommunication().new RetourLocalisationPr();
					resKo.retour = "erreur";
					return resKo;
				}
			}
		}
	}

	/**
	 * Shows the wait dialog on the calling (UI) thread, then runs localiserEvenement on a new
	 * thread and posts the outcome back to the UI thread. Both the success and the failure path
	 * lower the guard. A failure closes the wait dialog and shows a message built from the
	 * exception type.
	 */
	private void demandeLocalisationPr(final boolean pourFin, final boolean affichageChoix) {
		this.localisationPrAnnulee = false;
		afficherDialogAttenteLocalisationPr();
		Thread traitement = new Thread(new Runnable() {
			public void run() {
				try {
					final RetourLocalisationPr local = localiserEvenement(pourFin, affichageChoix);
					context.runOnUiThread(new Runnable() {
						public void run() {
							try {
								traiterRetourLocalisationPr(local, pourFin);
							} catch (Exception e) {
								Log.e(LOGCAT_TAG, "erreur traitement retour localisation", e);
								afficherDialogErreurLocalisationGps(e);
							} finally {
								clicDemandeLocalisationEnCours = false;
							}
						}
					});
				} catch (final Exception e) {
					Log.e(LOGCAT_TAG, "Erreur : ", e);
					context.runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (dialogAttenteLocalisationPr != null) {
									dialogAttenteLocalisationPr.dismiss();
								}
								dialogAttenteLocalisationPr = null;
							} catch (IllegalArgumentException e) {
								Log.e(LOGCAT_TAG, "erreur traitement retour localisation", e);
							} finally {
								clicDemandeLocalisationEnCours = false;
							}
							afficherDialogErreurLocalisationGps(e);
						}
					});
				}
			}
		});
		traitement.start();

	}

	/**
	 * Shows each candidate's display text in a dialog the user must answer. The chosen one is
	 * handled like a normal result, with the guard raised so that the field updates do not clear
	 * positions.
	 */
	private void afficherChoixLocalisation(final List<RetourLocalisationPr> localisations, final boolean pourFin) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.choixlocalisation);

		String[] items = new String[localisations.size()];
		for (int i = 0; i < localisations.size(); i++) {
			items[i] = localisations.get(i).getAffichageLocalisation();
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int item) {
				final RetourLocalisationPr r = localisations.get(item);
				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							clicDemandeLocalisationEnCours = true;
							traiterRetourLocalisationPr(r, pourFin);
						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "erreur traitement retour localisation", e);
							afficherDialogErreurLocalisationGps(e);
						} finally {
							clicDemandeLocalisationEnCours = false;
						}
					}
				});

			}
		});

		builder.setCancelable(false);
		PrismUtils.afficherDialog(context, builder, 250, 25);
	}

	/**
	 * Replaces only the x/y of the start or end, on a deep copy, so the other attributes are kept.
	 * The object already in the model can be the same instance as dernierePositionRecue and must
	 * not change. X/Y are then rebuilt from start, end and track.
	 */
	private void changePosition(float x, float y, boolean pourFin) {
		if (pourFin) {
			// Modif de la fin uniquement
			Position pos ;

			if (champ.getPositionFin() != null) {
				pos = DeepCopy.copy(champ.getPositionFin());
			} else {
				pos = new Position();
			}

			pos.setX(x);
			pos.setY(y);
			champ.setPositionFin(pos);
		} else {
			Position pos;
			if (champ.getPositionDebut() != null) {
				pos = DeepCopy.copy(champ.getPositionDebut());
			} else {
				pos = new Position();
			}
			pos.setX(x);
			pos.setY(y);
			champ.setPositionDebut(pos);
		}
		definirLineaireDepuisDebutEtFin();

	}

	/**
	 * Runs on the UI thread with the lookup result. It always closes the wait dialog, then does
	 * nothing more if the user cancelled, and shows an error unless retour is "ok". A non-numeric
	 * pr or offset throws NumberFormatException, which the callers turn into an error dialog or
	 * pass on.
	 */
	private void traiterRetourLocalisationPr(final RetourLocalisationPr localisation, final boolean pourFin) {
		if (dialogAttenteLocalisationPr != null) {
			dialogAttenteLocalisationPr.dismiss();
		}
		dialogAttenteLocalisationPr = null;
		if (!this.localisationPrAnnulee) {
			if ("ok".equals(localisation.retour)) {
				// An end result is applied as such only in GPS mode; otherwise the result fills
				// the start. The aucunPr value from LayerUtil means no PR was found and clears the
				// end PR and department. With accrochage on, the end is moved to the returned road
				// point.
				if (pourFin && champ.getLocalisationParGps()) {
					if (!localisation.pr.equals(LayerUtil.getAucunPr())) {
						prFin.setText(localisation.pr);
						absPrFin.setText(localisation.abscissepr);
						champ.setPrFin(Integer.parseInt(localisation.pr));
						champ.setAbsPrFin(Integer.parseInt(localisation.abscissepr));
						if (MetierCommun.aPlusDunElement(champ.getDepartements())) {

							departementFin.setSelection(
									MetierCommun.getIndiceObjetListe(champ.getDepartements(), localisation.departementpr));
							champ.setDeptFin(localisation.departementpr);
						} else {
							champ.setDeptFin(null);
						}

						if (champ.isAccrochage() && !GLS.estVide(localisation.x)) {
							changePosition((float) GLS.getDouble(localisation.x), (float) GLS.getDouble(localisation.y),
									true);
						}
					} else {
						prFin.setText("");
						absPrFin.setText("");
						champ.setPrFin(-1);
						champ.setAbsPrFin(-1);
						if (aPlusDunDepartement()) {
							departementFin.setSelection(0);
						} else {
							departementFin.setSelection(-1);
						}
						champ.setDeptFin(null);
					}
				} else {
					// Start result: PR, offset and department (when there are several), then
					// commune, axis, complement and the road characteristics.
					boolean ponctuel = MetierCommun.estPonctuel(champ.getValeurChamp());
					if (!localisation.pr.equals(LayerUtil.getAucunPr())) {
						prDebut.setText(localisation.pr);
						absPrDebut.setText(localisation.abscissepr);
						champ.setPrDebut(Integer.parseInt(localisation.pr));
						champ.setAbsPrDebut(Integer.parseInt(localisation.abscissepr));
						if (aPlusDunDepartement()) {
							departementDebut.setSelection(
									MetierCommun.getIndiceObjetListe(champ.getDepartements(), localisation.departementpr));
							champ.setDeptDebut(localisation.departementpr);
						} else {
							champ.setDeptDebut(null);
						}
					} else {
						prDebut.setText("");
						absPrDebut.setText("");
						champ.setPrDebut(-1);
						champ.setAbsPrDebut(-1);
						if (aPlusDunDepartement()) {
							departementDebut.setSelection(0);
						} else {
							departementDebut.setSelection(-1);
						}
						champ.setDeptDebut(null);
					}
					champ.setCommune(localisation.commune);

					// On a point field, or when the axis changed, the existing end PR is on
					// another road or meaningless, so it is cleared before the new axis is stored.
					if (ponctuel || !GLS.egal(champ.getAxe(), localisation.axe)) {
						// alors on efface le pr de fin
						prFin.setText("");
						absPrFin.setText("");
						champ.setPrFin(-1);
						champ.setAbsPrFin(-1);
						if (aPlusDunDepartement()) {
							departementFin.setSelection(0);
						} else {
							departementFin.setSelection(-1);
						}
						champ.setDeptFin(null);
					}
					champ.setAxe(localisation.axe);
					champ.setComplementLocalisation(localisation.complement);
					if (!GLS.estVide(localisation.complement)) {
						blocComplement.setVisibility(View.VISIBLE);
						complement.setText(localisation.complement);
					} else {
						blocComplement.setVisibility(View.GONE);
						complement.setText("");
					}
					axe.setText(localisation.axe);

					if (!GLS.estVide(champ.getCaracteristiques())) {
						PrismUtils.remplirCaracteristiques(champ.getValeurChamp());
					} else {
						champ.getValeurChamp().setTrafic("");
						champ.getValeurChamp().setCategorie("");
					}
					categorie.setText(champ.getCategorie());
					trafic.setText(champ.getTrafic());

					// Returned coordinates move the start only in manual mode or, in GPS mode,
					// when accrochage is on. In manual mode, an end coordinate in the result also
					// sets the end PR, department and the full X/Y arrays from the result.
					if (!GLS.estVide(localisation.x)) {
						if (champ.getLocalisationParGps()) {
							if (champ.isAccrochage() && !GLS.estVide(localisation.x)) {
								changePosition((float) GLS.getDouble(localisation.x), (float) GLS.getDouble(localisation.y), false);
							}
						} else {
							changePosition((float) GLS.getDouble(localisation.x), (float) GLS.getDouble(localisation.y), false);
							if (!GLS.estVide(localisation.xfin)) {
								changePosition((float) GLS.getDouble(localisation.xfin), (float) GLS.getDouble(localisation.yfin),
										true);

								prFin.setText(localisation.prfin);
								absPrFin.setText(localisation.abscisseprfin);
								champ.setPrFin(Integer.parseInt(localisation.prfin));
								champ.setAbsPrFin(Integer.parseInt(localisation.abscisseprfin));
								if (MetierCommun.aPlusDunElement(champ.getDepartements())) {

									departementFin.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(),
											localisation.departementprfin));
									champ.setDeptFin(localisation.departementprfin);
								} else {
									champ.setDeptFin(null);
								}
								champ.setX(localisation.coorodonnees[0]);
								champ.setY(localisation.coorodonnees[1]);
							}
						}
					}
				}
				// Refresh order: switch visibility, button icons, X/Y from the positions, then the
				// direction list for the new axis, and finally the form filter.
				afficherCheckBoxLocalisationGPS();
				actualiserBoutonsGps();
				definirLineaireDepuisDebutEtFin();

				chargerDirection(champ.getAxe());
				adapter.refilter();

				// Optional warning when no start PR was found. It is shown only after a first GPS
				// fix has been used, and never during the synchronous check made by getErreur.
				if (ConfigurationControleurFactory.getInstance().estVerificationLocalisationSansPR()
						&& champ.getValeurChamp().getPrDebut() == -1) {
					// localisation sans PR : avertissement
					String errorMAJ = context.getText(com.neogls.prismandroid.R.string.positionsanspr).toString();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(errorMAJ);
					builder.setTitle(R.string.warning);
					builder.setIcon(android.R.drawable.ic_dialog_alert);

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichbutton) {
						}
					};
					builder.setNeutralButton(context.getText(com.neogls.prismandroid.R.string.yes), listener);
					if (premierePosition && !verificationSauvegarde) {
						PrismUtils.afficherDialog(context, builder);
					}
				}
			} else {
				afficherDialogErreurLocalisationGps(null);
			}
		}
	}

	/**
	 * ErreurPR, ErreurLimiteRoute and LocalisationErreurDistancePrpk show their own message, an
	 * unknown axis has its own text, and any other exception or null gives the generic lookup
	 * error.
	 */
	private String getMessageErreurLocalisation(Exception e) {
		if (e != null) {
			if (e instanceof ErreurAxeInconnu) {
				return context.getString(com.neogls.prismandroid.R.string.erreurlocalisationpraxeinconnu);
			} else if (e instanceof ErreurPR) {
				return e.getMessage();
			} else if (e instanceof ErreurLimiteRoute) {
				return e.getMessage();
			} else if (e instanceof LocalisationErreurDistancePrpk) {
				return e.getMessage();
			} else {
				return context.getString(com.neogls.prismandroid.R.string.erreurlocalisationpr);
			}
		} else {
			return context.getString(com.neogls.prismandroid.R.string.erreurlocalisationpr);
		}
	}

	/**
	 * Writes the track into X/Y only when it holds at least two points; a null entry leaves 0 in
	 * both arrays at that index.
	 */
	public void sauvegarderChampXY() {

		if (positions != null && positions.size() > 1) {
			float[] tabx = new float[positions.size()];
			float[] taby = new float[positions.size()];

			for (int i = 0; i < positions.size(); i++) {
				Position pos = positions.get(i);

				if (pos != null) {
					tabx[i] = pos.getX();
					taby[i] = pos.getY();
				}
			}
			champ.setX(tabx);
			champ.setY(taby);

		}

	}

	/**
	 * Rebuilds the track from saved X/Y only when there are more than two points, appending to any
	 * existing list. Y is read at the same indices, so it must be at least as long as X.
	 */
	public void restituerChampPosition() {
		if (champ != null) {
			if (champ.getX() != null && champ.getX().length > 2) {
				if (positions == null) {
					positions = new ArrayList<Position>();
				}
				for (int i = 0; i < champ.getX().length; i++) {
					Position posB = new Position();
					posB.setX(champ.getX()[i]);
					posB.setY(champ.getY()[i]);
					positions.add(posB);
				}
			}
		}
	}

	/**
	 * Builds the model's X/Y. With an end (and end allowed): the whole track when it has at least
	 * two points, else the two points start and end, using the end twice if there is no start.
	 * With only a start: one point, and the end is cleared. With neither: null arrays. The
	 * coordinate labels are then refreshed.
	 */
	private void definirLineaireDepuisDebutEtFin() {
		float[] tableauX, tableauY;

		if (champ.getPositionFin() != null && choixPointFin) {
			if (positions != null && positions.size() >= 2) {
				tableauX = new float[positions.size()];
				tableauY = new float[positions.size()];
				for (int i = 0; i < positions.size(); i++) {
					Position pos = positions.get(i);
					tableauX[i] = pos.getX();
					tableauY[i] = pos.getY();
				}

			} else {
				tableauX = new float[2];
				tableauY = new float[2];
				if (champ.getPositionDebut() != null) {
					tableauX[0] = champ.getPositionDebut().getX();
					tableauY[0] = champ.getPositionDebut().getY();
				} else {
					tableauX[0] = champ.getPositionFin().getX();
					tableauY[0] = champ.getPositionFin().getY();
				}
				tableauX[1] = champ.getPositionFin().getX();
				tableauY[1] = champ.getPositionFin().getY();

			}
		} else if (champ.getPositionDebut() != null) {
			tableauX = new float[1];
			tableauY = new float[1];
			tableauX[0] = champ.getPositionDebut().getX();
			tableauY[0] = champ.getPositionDebut().getY();
			champ.setPositionFin(null);
		} else {
			tableauX = null;
			tableauY = null;
		}
		champ.setX(tableauX);
		champ.setY(tableauY);

		if (champ.getPositionDebut() != null) {
			coordonneesDebut.setText(champ.getPositionDebut().getX() + ";" + champ.getPositionDebut().getY());
		} else {
			coordonneesDebut.setText("");
		}
		if (champ.getPositionFin() != null) {
			coordonneesFin.setText(champ.getPositionFin().getX() + ";" + champ.getPositionFin().getY());
		} else {
			coordonneesFin.setText("");
		}
	}

	/**
	 * Sets the button icons, hints and hint colours from which positions exist. Without PR
	 * management and without a start, the hints ask the user to wait for GPS; with a start, they
	 * say automatic, unless exactly one of PR and axis has been filled in without PR management.
	 */
	private void actualiserBoutonsGps() {

		if (champ.getPositionDebut() == null) {
			boutonPrDebutGps.setImageResource(R.drawable.position_debut_undefined);

			if (gestionPr) {
				boutonPrDebutGps.setBackgroundResource(R.drawable.key);
				axe.setHint(R.string.localisationhintmanuel);
				prDebut.setHint(R.string.localisationhintmanuel);
				adresseDebut.setHint(R.string.localisationhintfacultatif);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			} else {
				boutonPrDebutGps.setBackgroundResource(R.drawable.key_red);
				axe.setHint(R.string.localisationhintattentegps);
				prDebut.setHint(R.string.localisationhintattentegps);
				adresseDebut.setHint(R.string.localisationhintattentegps);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));

			}
		} else {
			boutonPrDebutGps.setImageResource(R.drawable.position_debut_set);
			boutonPrDebutGps.setBackgroundResource(R.drawable.key_green);
			if (!gestionPr && ((champ.getPrDebut() > -1 && (champ.getAxe() == null || champ.getAxe().isEmpty()))
					|| (champ.getPrDebut() == -1 && champ.getAxe() != null && !champ.getAxe().isEmpty()))) {
				axe.setHint(R.string.localisationhintmanuel);
				prDebut.setHint(R.string.localisationhintmanuel);
				adresseDebut.setHint(R.string.localisationhintfacultatif);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			} else {
				axe.setHint(R.string.localisationhintauto);
				prDebut.setHint(R.string.localisationhintauto);
				adresseDebut.setHint(R.string.localisationhintauto);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			}
		}
		if (champ.getPositionFin() == null) {
			boutonPrFinGps.setImageResource(R.drawable.position_fin_undefined);
			boutonPrFinGps.setBackgroundResource(R.drawable.key);
			if (champ.getPositionDebut() != null || gestionPr) {
				prFin.setHint(R.string.localisationhintfacultatif);
				adresseFin.setHint(R.string.localisationhintfacultatif);
				prFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
				adresseFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			} else {
				prFin.setHint(R.string.localisationhintattentegps);
				adresseFin.setHint(R.string.localisationhintattentegps);
				prFin.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseFin.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
			}

		} else {
			boutonPrFinGps.setImageResource(R.drawable.position_fin_set);
			boutonPrFinGps.setBackgroundResource(R.drawable.key_green);
			prFin.setHint(R.string.localisationhintauto);
			adresseFin.setHint(R.string.localisationhintauto);
			prFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			adresseFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
		}

		// The switch is hidden once it is checked and a start exists, and shown again when it is
		// unchecked, hidden and GPS mode is off.
		if (checkboxLocalisationAutomatiqueGps.isChecked() && champ.getPositionDebut() != null
				&& checkboxLocalisationAutomatiqueGps.getVisibility() == View.VISIBLE) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.GONE);
		}
		if (!checkboxLocalisationAutomatiqueGps.isChecked() && checkboxLocalisationAutomatiqueGps.getVisibility() != View.VISIBLE
				&& !champ.getLocalisationParGps()) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.VISIBLE);
		}
		// Keeps the toggle in line with the model: 0 means unchecked, and any other value,
		// including -1, means checked.
		if (sensPr != null) {
			if (champ.getSensPr() == 0) {
				if (sensPr.isChecked()) {
					sensPr.setChecked(false);
				}
			} else {
				if (!sensPr.isChecked()) {
					sensPr.setChecked(true);
				}
			}
		}
	}

	/**
	 * Only a selected lane that supports PRs can be entered by hand.
	 */
	private boolean estVoieSaisissableSansGps() {
		Voie voie = (Voie) voies.getSelectedItem();
		return voie != null && voie.isPr();
	}

	/**
	 * Called when the user types. On a lane that supports PRs, the form switches to manual mode,
	 * drops the track and unlocks the departments. On any other lane, GPS mode stays on and the
	 * departments stay locked.
	 */
	private void desactiverGpsAuto() {
		boolean voieSaisissableSansGps = estVoieSaisissableSansGps();
		if (voieSaisissableSansGps) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.VISIBLE);
			checkboxLocalisationAutomatiqueGps.setChecked(false);
			champ.setLocalisationParGps(false);
			effacerPositions();
			actualiserBoutonsGps();
			repositionnerCurseurTexte();
			activerSaisieDepartement(true);
		} else {
			activerSaisieDepartement(false);
			champ.setLocalisationParGps(true);
		}
	}

	private void activerSaisieDepartement(boolean autorisation) {
		this.departementDebut.setEnabled(autorisation);
		this.departementFin.setEnabled(autorisation);
	}

	private void repositionnerCurseurTexte() {
		repositionnerCurseurTexte(axe);
		repositionnerCurseurTexte(prDebut);
		repositionnerCurseurTexte(absPrDebut);
		repositionnerCurseurTexte(prFin);
		repositionnerCurseurTexte(absPrFin);
	}

	/**
	 * Moves the cursor to the end of the text, so editing continues after a programmatic
	 * setChecked or setText.
	 */
	private void repositionnerCurseurTexte(EditText editText) {
		if (editText.getText() != null) {
			editText.setSelection(editText.getText().length());
		}
	}

	/**
	 * Each watcher writes the field into the model in onTextChanged. In afterTextChanged it drops
	 * the matching position and leaves GPS mode, unless the change came from code while the guard
	 * was raised. Address fields only update the model.
	 */
	private void setActionsChangementTexte() {
		axe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					champ.setAxe(s.toString());
					if (s.length() > 1) {
						if ((s.charAt(0) == 'd' || s.charAt(0) == 'a') || s.charAt(0) == 'n') {
							Character.isDigit(s.charAt(1));
						}
					}
				} else {
					// An empty axis is stored as null, not as "".
					champ.setAxe(null);
				}
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionDebut(null);
					champ.setPositionFin(null);
					desactiverGpsAuto();
				}
			}
		});
		prDebut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text that does not parse gives -1. A PR entered while the offset is unknown sets
				// the offset to 0, so typing "12" with offset -1 gives PR 12 + 0. Clearing the PR
				// also clears the offset.
				if (s.length() > 0) {
					try {
						champ.setPrDebut(Integer.parseInt(s.toString()));
					} catch (Exception nfe) {
						champ.setPrDebut(-1);
					}
					if (champ.getPrDebut() != -1 && champ.getAbsPrDebut() == -1) {
						champ.setAbsPrDebut(0);
					}
				} else {
					champ.setPrDebut(-1);
					champ.setAbsPrDebut(-1);
				}

				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the start position is dropped; the end stays as it is.
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionDebut(null);
					desactiverGpsAuto();
				}
			}
		});
		absPrDebut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					try {
						champ.setAbsPrDebut(Integer.parseInt(s.toString()));
					} catch (Exception nfe) {
						champ.setAbsPrDebut(-1);
					}
				} else {
					champ.setAbsPrDebut(-1);
				}

				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionDebut(null);
					desactiverGpsAuto();
				}
			}
		});
		prFin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					try {
						champ.setPrFin(Integer.parseInt(s.toString()));
					} catch (Exception nfe) {
						champ.setPrFin(-1);
					}
					if (champ.getPrFin() != -1 && champ.getAbsPrFin() == -1) {
						champ.setAbsPrFin(0);
					}
				} else {
					champ.setPrFin(-1);
					champ.setAbsPrFin(-1);
				}

				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// End fields drop only the end position.
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionFin(null);
					desactiverGpsAuto();
				}
			}
		});
		absPrFin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					try {
						champ.setAbsPrFin(Integer.parseInt(s.toString()));
					} catch (Exception nfe) {
						champ.setAbsPrFin(-1);
					}
				} else {
					champ.setAbsPrFin(-1);
				}

				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionFin(null);
					desactiverGpsAuto();
				}
			}
		});

		adresseDebut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					champ.setAdresseDebut(s.toString());
				} else {
					champ.setAdresseDebut("");
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		adresseFin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					champ.setAdresseFin(s.toString());
				} else {
					champ.setAdresseFin("");
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void afficherDialogPasDeGps() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.erreurgpsnonconnecte);
		builder.setTitle(R.string.erroroccurred);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton(context.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		PrismUtils.afficherDialog(context, builder);
	}

	private void afficherDialogErreurLocalisationGps(Exception e) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getMessageErreurLocalisation(e));
		builder.setTitle(R.string.erroroccurred);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton(context.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		PrismUtils.afficherDialog(context, builder);
	}

	/**
	 * The cancel button only sets localisationPrAnnulee; the worker thread keeps running and its
	 * result is ignored when it arrives.
	 */
	private void afficherDialogAttenteLocalisationPr() {
		ProgressDialog progressDialog = new ProgressDialog(context, 0);
		progressDialog.setTitle(R.string.pleasewait);
		progressDialog.setMessage(context.getResources().getString(R.string.attentelocalisationpr));
		progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						localisationPrAnnulee = true;
					}
				});
		dialogAttenteLocalisationPr = progressDialog;
		progressDialog.show();
	}

	/**
	 * Sets the direction toggle from the typed PRs when an end PR exists and the departments are
	 * equal or there is only one. Start 10 and end 8 give unchecked (descending). Equal PRs with
	 * offsets 300 and 200 give unchecked; equal offsets give checked.
	 */
	private void checkTogglePosition() {
		if (champ.getPrFin() != -1) {
			if (MetierCommun.aPlusDunElement(champ.getDepartements())
					&& !champ.getDeptDebut().equals(champ.getDeptFin())) {
				// départements différents : sens inchangé
			} else {
				if (champ.getPrDebut() < champ.getPrFin()) {
					sensPr.setChecked(true);
				} else if (champ.getPrDebut() > champ.getPrFin()) {
					sensPr.setChecked(false);
				} else {
					sensPr.setChecked(champ.getAbsPrDebut() > champ.getAbsPrFin() ? false : true);
				}
			}
		}
	}

	/**
	 * In error when there is no start, X/Y are missing or empty, the start is too far from the
	 * line according to PrismUtils, or PR management is on and the axis or start PR is empty.
	 */
	public boolean estEnErreur() {
		boolean enErreur = false;
		boolean erreurPR = gestionPr && (axe.getText().length() == 0 || prDebut.getText().length() == 0);
		if (champ.getPositionDebut() == null || champ.getX() == null || champ.getX().length == 0 || PrismUtils.estErreurDistanceLocalisationPointDebutLineaire(champ) || erreurPR) {
			enErreur = true;
		} else {
			enErreur = false;
		}
		return enErreur;
	}

	/**
	 * Returns a message or null. With the map enabled and a position error, it first runs the
	 * localisation synchronously on the calling thread and re-checks the position; an exception
	 * returns its mapped message. The missing-position message is returned only when the PR error
	 * and the position error both hold.
	 */
	@Override
	public String getErreur() {
		Log.d(LOGCAT_TAG, "Appel de getErreur");
		boolean enErreur = false;
		boolean erreurPR = gestionPr && (axe.getText().length() == 0 || prDebut.getText().length() == 0);
		if (champ.getPositionDebut() == null || champ.getX() == null || champ.getX().length == 0 || PrismUtils.estErreurDistanceLocalisationPointDebutLineaire(champ)) {
			enErreur = true;
		} else {
			enErreur = false;
		}
		if (PrismUtils.isCartoEnable() && enErreur) {
			// on teste la validité si besoin
			try {
				boolean res = verifierValiditeLocalisation();
				if (res) {
					// modifier l'etat de l'affichage du manager
					erreurPR = gestionPr && (axe.getText().length() == 0 || prDebut.getText().length() == 0);
					if (champ.getPositionDebut() == null || champ.getX() == null || champ.getX().length == 0) {
						enErreur = true;
					} else {
						enErreur = false;
					}
				}
			} catch (Exception e) {
				return getMessageErreurLocalisation(e);
			}
		}
		if (erreurPR && enErreur) {
			return context.getResources().getString(R.string.erreurpasdepositiongps);
		}

		return null;
	}

	/**
	 * The location field always counts as filled; completeness is checked by getErreur.
	 */
	@Override
	protected boolean estRenseigne() {
		return true;
	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	/**
	 * Runs localiserEvenement and handles its result on the current thread, with the guard and
	 * verificationSauvegarde raised and always lowered in finally. It returns true whenever no
	 * exception is thrown.
	 */
	public boolean verifierValiditeLocalisation() throws Exception {
		// Propre à la  carto
		try {
			verificationSauvegarde = true;
			clicDemandeLocalisationEnCours = true;
			final RetourLocalisationPr dernierRetour = localiserEvenement(false, false);
			traiterRetourLocalisationPr(dernierRetour, false);
		} catch (Exception e) {
			throw e;
		} finally {
			verificationSauvegarde = false;
			clicDemandeLocalisationEnCours = false;
		}
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!Voie.isTunnel(champ.getVoie())) {
			Log.d(LOGCAT_TAG, "Position reçue : " + location.toString());

			Position position;
			if (premierePosition || captureGps == null) { // ignore la capture
															// si position déjà
															// récupérée
				position = PositionFactory.positionDepuisLocation(location);
			} else {
				position = captureGps;
			}
			receptionPosition(position);
		}
	}

	/**
	 * Only a CreerEvenementActivity can report remote positioning; any other activity counts as
	 * local.
	 */
	private boolean estPositionnementDeporte() {
		boolean localInterne;
		if (context instanceof CreerEvenementActivity) {
			localInterne = ((CreerEvenementActivity) context).estPositionnementDeporte();
		} else {
			localInterne = false;
		}
		return localInterne;
	}

	/**
	 * Always records the fix and its time. In GPS mode with an active track, the first two fixes
	 * are always added; later ones are added only above VITESSE_MIN and at least
	 * DIST_MAX_ENTRE_POSITION_GPS metres from the last point. With a track of 2, a fix at speed 12
	 * and 25 m away is kept, while one 15 m away is dropped.
	 */
	private void receptionPosition(Position position) {
		dernierePositionRecue = position;
		dateDernierePosition = System.currentTimeMillis();
		if (champ.getLocalisationParGps()) {
			if (positions != null) {
				// mode suivi ou pas encore de position
				if (positions.size() > 1) {
					if (positions.size() > 1 && dernierePositionRecue.getVitesse() > VITESSE_MIN
							&& positionAssezEloignee(dernierePositionRecue, positions.get(positions.size() - 1))) {
						// déplacement et vitesse suffisamment grands
						positions.add(position);
					}
				} else {
					positions.add(position);
				}
			}

			// The first fix becomes the start only if none exists. It starts the track, can take
			// the real-time direction, and then either starts a PR lookup (automatic localisation)
			// or, without the map, only refreshes the hints.
			if (!premierePosition) {
				if (champ.getPositionDebut() == null) {
					champ.setLocalisationParGps(true);
					premierePosition = true;
					if (positions == null) {
						positions = new ArrayList<Position>();
						positions.add(position);
					}
					champ.setPositionDebut(dernierePositionRecue);
					definirLineaireDepuisDebutEtFin();
					if (PrismUtils.peutAfficherLocalisationTempsReel()
							&& LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
						champ.setSensPr(LocalisationTempsReel.getInstance().getCodeSensPr());
					}

					if (ConfigurationControleurFactory.getInstance().isLocalisationAutomatique()) {
						clicDemandeLocalisationEnCours = true;
						demandeLocalisationPr(false, false);
					} else if (!PrismUtils.isCartoEnable()) {
						// refresh texte dans le cas sans carto sans localisation auto->oblige de fournir une position.
						actualiserBoutonsGps();
					}
					adapter.refilter(); // uniquement affichage
				}
			}
		}
	}

	/**
	 * Location.distanceBetween takes latitude first, so Y is used as latitude and X as longitude;
	 * distance[0] is in metres.
	 */
	private boolean positionAssezEloignee(Position position1, Position position2) {
		boolean loin;
		float[] distance = new float[2];
		Location.distanceBetween(position1.getY(), position1.getX(), position2.getY(), position2.getX(), distance);
		loin = distance[0] >= DIST_MAX_ENTRE_POSITION_GPS;
		return loin;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Stops GPS updates for this manager after the base class cleanup.
	 */
	@Override
	public void dispose() {
		super.dispose();
		PrismLocationManager.getInstance().removeUpdates(this);
		System.gc();
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	/**
	 * Returns the mandatory-PR message when a start or end PR is typed while its visible
	 * department spinner has no selection or an empty one; otherwise it returns null.
	 */
	public String verifierLocalisation() {
		// Verifier que les départements soient bien selectionnés si ils sont proposés
		// ainsi si une PR est saisie sans dpt on renvoie un msg d'avertissement
		if (prDebut.getText() != null && !prDebut.getText().toString().equals("")
				&& departementDebut.getVisibility() == View.VISIBLE && (departementDebut.getSelectedItem() == null
						|| departementDebut.getSelectedItem().equals(""))) {
			return this.context.getResources().getString(R.string.localisationprobligatoire);
		}
		if (prFin.getText() != null && !prFin.getText().toString().equals("") && departementFin.getVisibility() == View.VISIBLE
				&& (departementFin.getSelectedItem() == null || departementFin.getSelectedItem().equals(""))) {
			return this.context.getResources().getString(R.string.localisationprobligatoire);
		}
		return null;
	}

}
