/*
 * Shows a mapsforge map with one selectable base layer, SQL-backed vector overlays, a GPS marker
 * and trace, the current circuit, and a chain of search spinners (commune, axe, PLO, point
 * particulier) that re-centre the view. onCreate builds everything in a fixed order: zoom limits,
 * the base layer, the vector carto path, the overlays read from the "layer" file, routes, then
 * lancerEvenementManager, whose chargerCouches adds events, PR, trace, barreaux, bassins and the
 * marker and sets the viewport. It then registers for location, adds the circuit, the schema
 * routier and the points de passage. Location callbacks from both listener interfaces go through
 * onLocationChanged, which moves the marker, follows and rotates the view, and extends the trace.
 * traceGps, circuitVH and searchLoc are static, so they carry over from one activity instance to
 * the next. Every overlay is also registered by name in layerManager, which feeds the layer
 * visibility dialog.
 */
package com.normetec.prismandroid.vue.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import symelin.Enregistrement;
import symelin.android.CartoInfo;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.FichierDonContSqlite;
import symelin.donctr.IFichierDonContSql;
import symelin.layer.BarreauVHLayerSQL;
import symelin.layer.BassinOrageLayerSQL;
import symelin.layer.CircuitLayerSQL;
import symelin.layer.EvenementsLayerSqlite;
import symelin.layer.LinearLayer;
import symelin.layer.LinearStylesLayerSQL;
import symelin.layer.PointLayer;
import symelin.layer.PointPassageLayer;
import symelin.layer.PolygonLayerSQL;
import symelin.layer.PrismLayerSQL;
import symelin.layer.RoadLayerSQL;
import symelin.layer.RoadLayerWithLabelSQL;
import symelin.localisation.MetierLocalisation;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.TronconMapMatching;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.evenement.EvenementManagerFacade;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.SearchableSpinner;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.neogls.prismandroid.R;

import commun.UnPoint;

import gls.outils.GLS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.Filter;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.download.TileDownloadLayer;
import org.mapsforge.map.layer.download.tilesource.OpenStreetMapMapnik;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.IMapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

/**
 * Permet l'affichage des cartes
 */
public class PrismMapsActivity extends Activity implements PrismLocationListener, LocationListener
{

	/**
	 * Navigation widgets that update() writes into: the next road name, the direction icon and the
	 * remaining distance.
	 */
	private TextView nextRoad;
	private ImageView direction;
	private TextView distance;
	private LinearLayout navigationLayout;
	private LinearLayout navigationLayoutInstruction;

	private static final String LOGCAT_TAG = "PrismMapsActivity";

	/**
	 * Static, so the search open or closed state carries over to later instances;
	 * searchLocalisation(View) flips it.
	 */
	private static boolean searchLoc;

	private MapView mapView;

	/**
	 * When true, onLocationChanged animates the map centre to each new fix; the buttonGPSTrack
	 * click flips it through activateGpsTracking.
	 */
	private boolean gpsTracking = true;

	/**
	 * Visibility of the shared traceGps polyline, flipped by the trace button through
	 * activeTraceGps.
	 */
	private boolean gpsTraceShowing = true;
	/**
	 * Set to true by chargerCouches when it adds the trace to a view, and set to false by
	 * removeTraceGps.
	 */
	private static boolean traceGpsAjoutee;
	/**
	 * Read from configuration in onCreate; when false, no points are appended to the trace and its
	 * toggle button is hidden.
	 */
	private boolean traceGpsActive = true;

	
	/**
	 * When true, the bearing between successive fixes rotates mRotateView and any RotateMarker.
	 * chargerCouches reads it once to choose between RotateMarker and Marker; on the onCreate path
	 * it is still false at that moment.
	 */
	private boolean gpsRotating = false;
	
	private RotateView mRotateView = null;

	/**
	 * One polyline for all instances, so points collected by an earlier activity remain in it;
	 * removeTraceGps only detaches it from the view.
	 */
	private static Polyline traceGps;

	// le fond principal
	private MapFile mapDataStore;

	/**
	 * Assigned in chargerCouches; until then onLocationChanged skips all animation, and
	 * geolocalisation needs it to be set.
	 */
	private IMapViewPosition mapViewPosition;

	/**
	 * Created in chargerCouches at the initial centre and added last, so it draws above the other
	 * layers; updateMarker moves it.
	 */
	private Marker marker;

	/**
	 * Shared by the two circuit buttons; it starts true, so the first click on either button
	 * switches to the "off" state.
	 */
	private boolean enCours = true;

	// les differentes couches actives
	private LayerManager layerManager = null;

	/**
	 * Static circuit layer, created once and re-added to each new instance's MapView in onCreate.
	 */
	private static CircuitLayerSQL circuitVH;

	/**
	 * Used by update() for distances over 1000 m: 2500 m gives 2.5 with the default locale's
	 * decimal separator, then " km".
	 */
	private NumberFormat formatter = new DecimalFormat("#0.0");

	/**
	 * Local vector carto database. It is set in onCreate before addVisuLayer, creationLayerRoutes
	 * and creationLayerPR read it, and setBaseLayerLocale sets it again.
	 */
	private File path;

	/**
	 * Tile source of the circuit statistics WMS layer. The colour toggle re-applies its parameters
	 * after purging cacheWMS.
	 */
	private WMSTileSource tileSourceWMS;

	/**
	 * Non-persistent tile cache of that layer, purged before each re-display so tiles for the new
	 * parameters are fetched.
	 */
	private TileCache cacheWMS;

	/**
	 * The class2 table built by creationLayerRoutes and returned by getFichierDonContSQL.
	 */
	private IFichierDonContSql fDonCont;

	/** La table et la couche du schéma routier affiché, que updateSchemaRoutier met à jour. */
	private FichierDonContSql schemaRoutier;
	private LinearStylesLayerSQL layerSchemaRoutier;

	/**
	 * Last fix as floats, with X as longitude and Y as latitude; updateInstructionCircuit reads
	 * it.
	 */
	private Position dernierePosition = new Position();
	/**
	 * Previous fix. It is null until the first fix, which selects the first-fix branch of
	 * onLocationChanged.
	 */
	private Location derniereLocation;

	/**
	 * Circuit troncons projected to UTM by getTronconUtmCircuit; filled by initTroncon.
	 */
	private List<TronconMapMatching.TronconUtm<Troncon>> tronconsCircuit = new ArrayList();
	/**
	 * Id of the troncon matched by the latest navigation instruction.
	 */
	private String scrollPositionId;
	/**
	 * Libellé des troncons par identifiant
	 */
	private HashMap<String, TextView> labelsTroncons = new HashMap();

	/**
	 * Highlight layer, created by whichever search method needs it first and passed to
	 * MetierLocalisation bound lookups; setEntities(null) empties it.
	 */
	private LinearLayer selectionLayer;

	/**
	 * Set by activerAstreinteMode, cleared by resetSearchLocalisation, read through
	 * isCreationInterventionAstreinte.
	 */
	private boolean creationInterventionAstreinte;

	/**
	 * Base layers, each created on first request by setBaseLayer and afterwards only shown or
	 * hidden.
	 */
	TileDownloadLayer downloadLayer = null;
	TileRendererLayer tileRendererLayer = null;
	TileDownloadLayer downloadLayerWMS = null;
	TileDownloadLayer downloadLayerOrtho = null;

	/**
	 * Circuit statistics WMS overlay, registered as "Circuits 3 couleurs" and toggled against
	 * circuitVH.
	 */
	private TileDownloadLayer schemaRoutierWMSLayer;

	public PrismMapsActivity()
	{
		// La trace GPS est partagée entre les instances
		if (traceGps == null)
		{
			traceGps = new Polyline(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.GREEN), 15, Style.STROKE, new float[] { 50, 1 }), AndroidGraphicFactory.INSTANCE);
		}
	}

	/**
	 * If the view is already known, destroyAll releases its layers and caches and the same
	 * instance is returned; a failure there is logged and the view is still returned. Otherwise
	 * the view is looked up in the layout.
	 */
	private MapView getMapView()
	{
		if (mapView != null)
		{
			try
			{
				mapView.destroyAll();
			}
			catch (Throwable e)
			{
				Log.e(LOGCAT_TAG, "ERR DESTROY CREATE MAPVIEW", e);
			}
			return mapView;
		}
		else
		{
			return (MapView) findViewById(R.id.mapView);
		}
	}

	/**
	 * The order of steps matters: the graphic factory must exist before the layout with its
	 * MapView is inflated, and layerManager must exist before any method registers a layer. The
	 * base layer is created first, so overlays added afterwards draw above it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		Toast.makeText(this, "Initialisation cartographique en cours...", Toast.LENGTH_LONG).show();

		// mapsforge requires this before any MapView is inflated and before paints, colours or
		// bitmaps are created through AndroidGraphicFactory.
		AndroidGraphicFactory.createInstance(this.getApplication());
		
		
		setContentView(R.layout.activity_map);
		
		RelativeLayout rlMap = (RelativeLayout) findViewById(R.id.rlMap);
		mapView = (MapView) findViewById(R.id.mapView);
		
		mRotateView = (RotateView) findViewById(R.id.rotateView);

		ImageView viewById = (ImageView) findViewById(R.id.buttonGPSTrack);
		viewById.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				activateGpsTracking(!gpsTracking);
			}
		});

		View searchButton = findViewById(R.id.search);

		// The search button is hidden unless the user is on call (astreinte) or
		// "mce.carte.recherche" is true; isRechercheAvailable at the end of onCreate can show it
		// again.
		if (!PrismUtils.estEnAstreinte() && !PrismUtils.getBooleanConfig("mce.carte.recherche", false))
		{
			searchButton.setVisibility(View.GONE);
		}
		else
		{
			searchButton.setVisibility(View.VISIBLE);

			View textView = findViewById(R.id.search_layout_result_tv);

			textView.setOnClickListener(vue -> activerVisuRecherche(vue, null));
		}

		// Must come before every add*Layer or creation* call below, because each one registers its
		// layer here by name.
		this.layerManager = new LayerManager();
		 
		ImageView imgManageLayers = (ImageView)findViewById(R.id.button_layer_manager);
		
		imgManageLayers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dialog rows follow the map's key order; layersNames keeps the same order, so row
                // index i maps to layersNames.get(i).
                final Map<String, Layer> layers = layerManager.getLayers();

				final List<String> layersNames = new ArrayList<>();
                final List<String> selectedElements = new ArrayList<>();

                //Items in the list
                final String[] items = new String[layers.size()];
				final boolean checkedItems[] = new boolean[layers.size()];

				int indexLayer = 0;
				for (String nomCouche : layers.keySet()) {
                    Layer layer = layers.get(nomCouche);
                    layersNames.add(nomCouche);
                    items[indexLayer] = nomCouche;
                    checkedItems[indexLayer] = layer.isVisible();
                    if(layer.isVisible()) {
                        selectedElements.add(nomCouche);
                    }
                    indexLayer++;
                }
                //Create AlertDialog
                AlertDialog.Builder adb = new AlertDialog.Builder(PrismUtils.getPrismContext());
				adb.setTitle("Couches");
				// selectedElements starts as the currently visible layers and follows the
				// checkboxes; Cancel discards it and changes nothing.
				adb.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            		@Override
            		public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
						if(isChecked) {
							selectedElements.add(layersNames.get(i));
						}
						else if(selectedElements.contains(layersNames.get(i))) {
							selectedElements.remove(layersNames.get(i));
						}
            		}
        		});

				// On OK every listed layer is set visible or hidden from membership in
				// selectedElements, then a single repaint applies all changes.
				adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        for(String itemLayerName : layersNames) {
                            Layer layer = layers.get(itemLayerName);
							if(selectedElements.contains(itemLayerName)) {
								layer.setVisible(true);
							}
							else {
								layer.setVisible(false);
							}
                        }

                        //On enclenche le redraw
                        mapView.repaint();
                    }
			    });

				adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});

				adb.create();
				adb.show();

			}
        });

		// Configured zoom limits; base layers built from tile sources later replace them with
		// OpenStreetMapMapnik limits.
		mapView.setZoomLevel((byte) PrismUtils.getZoomLevel());
		mapView.setClickable(true);
		mapView.setZoomLevelMin((byte) PrismUtils.getZoomLevelMin());
		mapView.setZoomLevelMax((byte) PrismUtils.getZoomLevelMax());

		// Type 0 is the local rendered map and type 1 is OSM tiles. If either the WMS server is
		// available or estServerWMSBase is true, OSM is shown; calling setBaseLayer(1) again only
		// re-shows the layer that already exists.
		if (!PrismUtils.estServerWMSAvailable())
		{
			setBaseLayer(0);
		}
		else
		{
			setBaseLayer(1);
		}

		if (PrismUtils.estServerWMSBase())
		{
			setBaseLayer(1);
		}

		// Applies to the display model, so every layer is drawn in grey.
		if (PrismUtils.estFondCartoNiveauGris())
		{
			mapView.getModel().displayModel.setFilter(Filter.GRAYSCALE);
		}

		// addVisuLayer, creationLayerRoutes and createVisu read this.path, the local vector carto,
		// whichever base layer is shown.
		this.path = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());
		addVisuLayer(mapView);

		creationLayerRoutes();

		// Builds the event, PR, trace, barreaux and bassin layers and the marker synchronously, so
		// the location listener registered next finds mapViewPosition and marker set.
		lancerEvenementManager();

		// Paired with removeUpdates in onDestroy; fixes arrive through
		// notificationPositionChanged.
		PrismLocationManager.getInstance().requestLocationUpdates(this);

		try
		{
			Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
			if (circuit != null && circuit.getTroncons() != null)
			{
				List<Troncon> troncons = circuit.getTroncons();
				// Reuses the static layer from an earlier instance and adds it to this view,
				// giving it the current troncons.
				if (circuitVH == null)
				{
					circuitVH = new CircuitLayerSQL(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 6, Style.STROKE, new float[] { 50, 20 }), AndroidGraphicFactory.INSTANCE, getResources());
				}

				// The layer is registered under "Circuits VH"; miseAJourTraceCircuit uses "Circuit
				// VH" when it has to create the layer itself.
				mapView.getLayerManager().getLayers().add(circuitVH);
				this.layerManager.addLayer("Circuits VH", circuitVH);
				
				circuitVH.setTroncons(troncons);

				ImageView gpsCircuitShow = (ImageView) findViewById(R.id.buttonCircuitState);
				gpsCircuitShow.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						enCours = !enCours;
						gpsCircuitShow.setImageResource(enCours ? R.drawable.gps_circuit_on : R.drawable.gps_circuit_off);
						circuitVH.setVisible(enCours);
					}
				});
			}
		}
		catch (Exception e)
		{
			PrismLogs.log("ERREUR CREATION AFFICHAGE CIRCUIT", e);
		}

		// With a WMS schema routier, the plain circuit toggle is hidden and replaced by the colour
		// toggle, which alternates between the WMS overlay and circuitVH.
		if (PrismUtils.aSchemaRoutierWMS())
		{
			addPatrouilleWMSLayer(mapView, IdentificationControleurFactory.getInstance().getCircuit().getId());

			ImageView viewImgCircuitState = (ImageView) this.findViewById(R.id.buttonCircuitState);
			
			viewImgCircuitState.setVisibility(View.GONE);
			
			ImageView gpsCircuitColorShow = (ImageView) findViewById(R.id.buttonCircuitColorState);
			gpsCircuitColorShow.setVisibility(View.VISIBLE);
			
			// enCours true shows the WMS overlay and hides circuitVH; false does the reverse. For
			// example, the first click turns enCours from true to false, so circuitVH appears and
			// the WMS overlay is hidden. Before a re-display the cache is purged and the circuit
			// parameter is re-applied, so tiles for the current circuit are fetched.
			gpsCircuitColorShow.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					enCours = !enCours;
					if (enCours)
					{
						if (circuitVH != null)
						{
							circuitVH.setVisible(false, true);
						}
						
						if (cacheWMS != null)
						{
							cacheWMS.purge();
						}
						
						if(tileSourceWMS != null)
						{
							updateSchemaRoutierWmsTileSource(tileSourceWMS, IdentificationControleurFactory.getInstance().getCircuit().getId());
						}
					
						if(schemaRoutierWMSLayer != null)
						{
							schemaRoutierWMSLayer.setVisible(true, true);
						}
						
						mapView.repaint();
					}
					else
					{
						if (circuitVH != null)
						{
							circuitVH.setVisible(true, true);
						}
						if(schemaRoutierWMSLayer != null)
						{
							schemaRoutierWMSLayer.setVisible(false, true);
						}
						mapView.repaint();
					}
				}
			});

		}

		// Must run before updateSchemaRoutier, so that the update writes into this layer's own
		// table and triggers its redraw.
		addSchemaRoutierLayer(mapView);

		// reset true first sets every status to 0, then marks the validated zones with 1.
		updateSchemaRoutier(IdentificationControleurFactory.getInstance().getMapZonesSensiblesValidees(), true);

		addCouchePointPassage(mapView);

		// Adds the fauchage WMS layer for the current circuit on top of the layers added so far.
		if (PrismUtils.estModuleMetierFauchage())
		{
			setBaseLayerWMSFauchage(IdentificationControleurFactory.getInstance().getCircuit().getId());
			
		}

		ImageView gpsToggle = (ImageView) findViewById(R.id.buttonGPSTrace);
		// With the trace disabled in configuration, it is hidden once and its button removed, so
		// it cannot be shown again in this instance.
		traceGpsActive = PrismUtils.afficheTraceGpsCarto();
		if (traceGpsActive)
		{
			gpsToggle.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					activeTraceGps(!gpsTraceShowing);
				}
			});
		}
		else
		{
			activeTraceGps(false);
			gpsToggle.setVisibility(View.GONE);
		}
		
		// The rotate button is shown only when configuration allows rotation; gpsRotating itself
		// starts false.
		boolean rotationGps = ConfigurationControleurFactory.getInstance().isRotationCartoAutorisee();
		
		if(rotationGps)
		{
			ImageView gpsRotateToggle = (ImageView) findViewById(R.id.buttonGPSRotate);
					
			gpsRotateToggle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					gpsRotating = !gpsRotating;
					
					// Switching rotation off resets the heading to 0, so the map is drawn
					// unrotated again.
					if (!gpsRotating)
					{
						mRotateView.setHeading (0);

						mRotateView.invalidate();

					}
					
					gpsRotateToggle.setImageResource(gpsRotating ? R.drawable.gps_rotate_on : R.drawable.gps_rotate_off);
				}
			});
		
			gpsRotateToggle.setVisibility(View.VISIBLE);			
		}

		// Mise à jour version carto 
		
		TextView versionControl = (TextView) findViewById(R.id.tvMapVersion);
		versionControl.setText("v" + PrismUtils.getCartoVectorielleVersion());

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Diagonal of the display in pixels; for example, 1080 by 1920 gives about 2203.
		double screenSize = Math.hypot(size.x, size.y);
        
		// This check can make the search button visible even when the astreinte or configuration
		// check above hid it.
		if(ConfigurationControleurFactory.getInstance().isRechercheAvailable())
		{
			findViewById(R.id.search).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Position 0 of each spinner is the placeholder and is ignored. A commune and an axe give
	 * "commune / axe", only one of them gives that one alone, and neither gives an empty label.
	 */
	private void miseAJourLibelleRecherche()
	{
		SearchableSpinner spinnerCity = (SearchableSpinner) findViewById(R.id.valeurDropListeCity);
		SearchableSpinner spinnerRoad = (SearchableSpinner) findViewById(R.id.valeurDropListeRoad);
		
		TextView textView = (TextView) findViewById(R.id.search_layout_result_tv);

		String libelleComplet = "";
		StringBuffer libelleCompletSB = new StringBuffer();
		
		String commune = "";
		String axe = "";
		if (spinnerCity.getSelectedItemPosition() > 0)
		{
			commune = spinnerCity.getSelectedItem().toString();
			libelleCompletSB.append(commune);
		}
		
		if(spinnerRoad.getSelectedItemPosition() > 0)
		{
			axe = spinnerRoad.getSelectedItem().toString();
			
			if(!commune.isEmpty())
			{
				libelleCompletSB.append(" / ");
			}
			
			libelleCompletSB.append(axe);
		}
		
		libelleComplet = libelleCompletSB.toString();
		textView.setText(libelleComplet);
		textView.setTypeface(null, Typeface.BOLD);
	}
	
    /**
     * Toggles both spinners only when they share a visibility. With one visible and one gone,
     * nothing changes. The event is not read, and the method always returns true.
     */
    private boolean activerVisuRecherche(View vue, MotionEvent event)
	{
		View spinnerCity = findViewById(R.id.valeurDropListeCity);
		View spinnerRoad = findViewById(R.id.valeurDropListeRoad);

		if (spinnerCity.getVisibility() == View.GONE && spinnerRoad.getVisibility() == View.GONE)
		{
			spinnerCity.setVisibility(View.VISIBLE);
			spinnerRoad.setVisibility(View.VISIBLE);
		}
		else if (spinnerCity.getVisibility() == View.VISIBLE && spinnerRoad.getVisibility() == View.VISIBLE)
		{
			spinnerCity.setVisibility(View.GONE);
			spinnerRoad.setVisibility(View.GONE);
		}

		return true;
	}

	/**
	 * Only the flag and the button icon change; the next fix applies following or not.
	 */
	public void activateGpsTracking(boolean gpsTracking)
	{
		this.gpsTracking = gpsTracking;

		ImageView gpsToggle = (ImageView) findViewById(R.id.buttonGPSTrack);

		gpsToggle.setImageResource(this.gpsTracking ? R.drawable.gps_track_on : R.drawable.gps_track_off);
	}

	/**
	 * Builds the circuit statistics WMS overlay on port 443 with a non-persistent tile cache. It
	 * calls onResume so tiles start downloading at once, and it replaces the view's zoom limits
	 * with the OSM limits.
	 */
	private void addPatrouilleWMSLayer(MapView mapView, String circuitId)
	{
		this.tileSourceWMS = new WMSTileSource(new String[] { PrismUtils.getServeurWMSPrism() }, 443);
		
		this.tileSourceWMS.setBaseUrl(PrismUtils.getServeurWMSPrismMap());
	
		updateSchemaRoutierWmsTileSource(tileSourceWMS, circuitId);

		List<TileCache> listeCache = new ArrayList<TileCache>();

		cacheWMS = AndroidUtil.createTileCache(this, "patrouillage_stats", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor(), false);

		listeCache.add(cacheWMS);
		this.schemaRoutierWMSLayer = new TileDownloadLayer(listeCache.get(0), mapView.getModel().mapViewPosition, this.tileSourceWMS, AndroidGraphicFactory.INSTANCE);

		mapView.getLayerManager().getLayers().add(this.schemaRoutierWMSLayer);
		this.layerManager.addLayer("Circuits 3 couleurs", this.schemaRoutierWMSLayer);
		
		this.schemaRoutierWMSLayer.onResume();

		mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
		mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());
	}

	/**
	 * circuitId must not be null. Ids "0" and "-1" select the global layer with the PRISM user
	 * agent; any other id selects the per-circuit layer with the parameter pair "circuit", id.
	 */
	private void updateSchemaRoutierWmsTileSource(WMSTileSource wmsTileSource, String circuitId)
	{
		if (!circuitId.equals("0") && !circuitId.equals("-1"))
		{
			wmsTileSource.setLayer("patrouillage_stats_circuit");

			List<String> strings = new ArrayList<String>();

			strings.add("circuit");
			strings.add(circuitId);

			wmsTileSource.setParam(strings);
		}
		else
		{
			wmsTileSource.setLayer("patrouillage_stats");

			wmsTileSource.setUserAgent("PRISM_ANDROID");
		}
	}

	/**
	 * When launched with the "background" extra, the activity hands itself to
	 * PrismUtils.passerActiviteInvisible on every resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		boolean enBackground = intent.getBooleanExtra("background", false);

		if (enBackground)
		{
			PrismUtils.passerActiviteInvisible(this);
		}
	}

	/**
	 * Opens the zonecommune and class2 tables with the SQL or SQLite reader depending on
	 * estAncienneCarto. It gives both to a red road layer shown from the configured class2 zoom
	 * and keeps class2 in fDonCont.
	 */
	private void creationLayerRoutes()
	{
		List<String> listeVar = new Vector<String>();
		listeVar.add("id");

		IFichierDonContSql fZoneCommune = null;
		if(PrismUtils.estAncienneCarto())
		{
			fZoneCommune = new FichierDonContSql(this.path, "zonecommune", PrismUtils.getEpsg(), "PK_UID", listeVar);
		}
		else
		{
			fZoneCommune = new FichierDonContSqlite(this.path, "zonecommune", PrismUtils.getEpsg(), "PK_UID", listeVar);
		}

		if(PrismUtils.estAncienneCarto())
		{
			this.fDonCont = new FichierDonContSql(this.path, "class2", PrismUtils.getEpsg(), "PK_UID", listeVar);
		}
		else
		{
			this.fDonCont = new FichierDonContSqlite(this.path, "class2", PrismUtils.getEpsg(), "PK_UID", listeVar);			
		}

		RoadLayerSQL layerRoute = new RoadLayerSQL(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.RED), 5, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());

		layerRoute.setContext(this);
		layerRoute.setfCont(this.fDonCont, fZoneCommune);
		layerRoute.setVisible(true);
		layerRoute.setZoomLevel(PrismUtils.getZoomClass2Level());

		mapView.getLayerManager().getLayers().add(layerRoute);
		this.layerManager.addLayer("Routes", layerRoute);
	}

	/**
	 * The layer is created only when the tour has a non-null list of points de passage; otherwise
	 * nothing is added or registered.
	 */
	private void addCouchePointPassage(MapView mapView2)
	{
		List<ZoneSensible> pointsPassages = PrismUtils.getPointsPassageTournee();
		Map<String, ZoneSensible> mapZonesSensibles = IdentificationControleurFactory.getInstance().getMapZonesSensibles();

		PointPassageLayer layerRoute = null;

		if (pointsPassages != null)
		{

			layerRoute = new PointPassageLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 6, Style.STROKE, new float[] { 50, 20 }), AndroidGraphicFactory.INSTANCE, getResources());
			mapView2.getLayerManager().getLayers().add(layerRoute);
			this.layerManager.addLayer("Points de Passage", layerRoute);

			layerRoute.setPointsPassage(pointsPassages);
		}
	}

	/**
	 * Marks the given zones without first resetting the others.
	 */
	public void updateSchemaRoutier(Map<String, Long> points)
	{
		
		updateSchemaRoutier(points, false);
		
	}
	
	/**
	 * 
	 * @param points
	 * @param reset si True on reinitialise le schema
	 */
	public void updateSchemaRoutier(Map<String, Long> points, boolean reset)
	{
		File parentSchemaRoutier = MetierLocalisation.getDatabaseName("schema_routier_", CartoInfo.VECTORIELLE, "_v" + PrismUtils.getSQLSchemaRoutierVersion(), false);

		if (!parentSchemaRoutier.exists())
		{
			return;
		}

		List<String> listeVar = new Vector<String>();
		listeVar.add("id");

		// the layer's own table when it is shown, so that it draws what is written here
		FichierDonContSql mapZonesFile = schemaRoutier != null ? schemaRoutier : new FichierDonContSql(parentSchemaRoutier, "schema_routier", 4326, "PK_UID", listeVar);
		
		// Resets every record's status to 0 so only the zones passed now end up marked; a failure
		// is logged and the marking continues.
		if(reset)
		{
			try {
				mapZonesFile.miseAJour("status", 0);
			} catch (Exception e) {
				Log.d(LOGCAT_TAG, "Error updating: ", e);
			}
		}
		
		Map<String, ZoneSensible> mapZonesSensibles = IdentificationControleurFactory.getInstance().getMapZonesSensibles();
		int description = mapZonesFile.getNumVar("description");
		int status = mapZonesFile.getNumVar("status");

		// getNumVar gives -1 for a missing column, and indexing with it would fail.
		if(description == -1 || status == -1)
		{
			Log.d(LOGCAT_TAG, "Error no column found for schema_routier ->  descirption: " + description + " -- status: " + status);
			return;
		}
		
		for (String cle : points.keySet())
		{
			ZoneSensible z = mapZonesSensibles.get(cle);
			Enregistrement[] enregs = mapZonesFile.getEnreg(description, z.getDescription());
			for (Enregistrement e : enregs)
			{
				// The value is written as the string "1" because the layer matches styles against
				// the column's text values.
				e.getValeurs()[status] = "1";
				mapZonesFile.modifieEnreg(e);
			}
		}
		// Only set when addSchemaRoutierLayer found the database; the redraw makes the new
		// statuses visible.
		if (layerSchemaRoutier != null) {
			layerSchemaRoutier.requestRedraw();
		}
	}

	/**
	 * Opens the same versioned schema routier database as updateSchemaRoutier and keeps both the
	 * table and the layer in fields. This lets later updates write to the table the layer draws
	 * from.
	 */
	private void addSchemaRoutierLayer(MapView mapView)
	{
		File parentSchemaRoutier = MetierLocalisation.getDatabaseName("schema_routier_", CartoInfo.VECTORIELLE, "_v" + PrismUtils.getSQLSchemaRoutierVersion(), false);

		if (!parentSchemaRoutier.exists()){
			return;
		}

		List<String> listeVar = new Vector<String>();
		listeVar.add("id");

		FichierDonContSql mapZonesFile = new FichierDonContSql(parentSchemaRoutier, "schema_routier", 4326, "PK_UID", listeVar);

		LinearStylesLayerSQL layerRoute = new LinearStylesLayerSQL(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 5, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());

		layerRoute.setContext(this);
		layerRoute.setfCont(mapZonesFile, mapZonesFile);
		// The layer is shown from zoom 8, and each feature is coloured by the value of its status
		// column.
		layerRoute.setZoomLevel(8);
		layerRoute.setColumnName("status");
		// "-1" is opaque red, width 5; "0" is half-transparent red, width 8; "1" is
		// half-transparent green, width 6.
		layerRoute.addStyle("-1", Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.RED), 5, Style.STROKE, null));
		layerRoute.addStyle("0", Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(125, 255, 0, 0), 8, Style.STROKE, null));
		layerRoute.addStyle("1", Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(125, 0, 255, 0), 6, Style.STROKE, null));
		mapView.getLayerManager().getLayers().add(layerRoute);
		this.layerManager.addLayer("Schéma routier", layerRoute);
		schemaRoutier = mapZonesFile;
		layerSchemaRoutier = layerRoute;
	}

	/**
	 * Reads the versioned "layer" file, one overlay per line, in the form name;r,g,b[,a];zoom. For
	 * example, "lac;0,0,255;12" gives an opaque blue overlay for table "lac" with zoom level 12. A
	 * missing file adds nothing, and any exception, such as a non-numeric field, ends the reading
	 * without logging.
	 */
	private void addVisuLayer(MapView mapView)
	{
		File f = MetierLocalisation.getDatabaseName("layer", "_v" + PrismUtils.getCartoVectorielleVersion(), false);

		if (!f.exists())
		{
			return;
		}

		try (BufferedReader br = new BufferedReader(new FileReader(f)))
		{
			String ligne = null;

			while ((ligne = br.readLine()) != null)
			{
				// Lines without exactly three fields are skipped.
				String[] tab = ligne.split(";");
				if (tab.length == 3)
				{
					// Fewer than three colour parts keep the default, which is black at alpha 100.
					// A fourth part is the alpha, and without it alpha is 255.
					String[] rgba = tab[1].split(",");
					int color = AndroidGraphicFactory.INSTANCE.createColor(100, 0, 0, 0);
					if (rgba.length >= 3)
					{
						color = AndroidGraphicFactory.INSTANCE.createColor((rgba.length == 4)
								? Integer.valueOf(rgba[3])
								: 255, Integer.valueOf(rgba[0]), Integer.valueOf(rgba[1]), Integer.valueOf(rgba[2]));
					}

					// The file lists r, g, b, a, while createColor takes alpha first, hence the
					// reordering above.
					createVisu(tab[0], color, Integer.valueOf(tab[2]), mapView);
				}
			}

		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Opens the named table in the vector carto at path. Geometry type 's' gives a polygon layer
	 * with outline and fill in the same colour; any other type gives a line layer. The layer is
	 * registered under the table name.
	 */
	private void createVisu(String nomCouche, int color, int zoomLevel, MapView mapView)
	{
		List<String> listeVar = new Vector<String>();
		listeVar.add("id");

		Layer layerVisu = null;

		FichierDonContSql fDonCont = new FichierDonContSql(this.path, nomCouche, PrismUtils.getEpsg(), "PK_UID", listeVar);
		// getType reads the geometry type of the table, which decides how it is drawn.
		if (fDonCont.getType() == 's')
		{
			layerVisu = new PolygonLayerSQL(Utils.createPaint(color, 5, Style.STROKE, null), Utils.createPaint(color, 5, Style.FILL, null), AndroidGraphicFactory.INSTANCE, getResources());
		}
		else
		{
			layerVisu = new RoadLayerSQL(Utils.createPaint(color, 5, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());
		}

		((PrismLayerSQL) layerVisu).setContext(this);
		((PrismLayerSQL) layerVisu).setfCont(fDonCont, fDonCont);
		((PrismLayerSQL) layerVisu).setZoomLevel(zoomLevel);

		mapView.getLayerManager().getLayers().add(layerVisu);
		this.layerManager.addLayer(nomCouche, layerVisu);
	}

	/**
	 * Same as the other createVisu but always a line layer, with the text of column labelName
	 * drawn along features.
	 */
	private void createVisu(String nomCouche, int color, int zoomLevel, String labelName, MapView mapView)
	{
		List<String> listeVar = new Vector<String>();
		listeVar.add("id");

		Layer layerVisu = null;

		FichierDonContSql fDonCont = new FichierDonContSql(this.path, nomCouche, PrismUtils.getEpsg(), "PK_UID", listeVar);

		layerVisu = new RoadLayerWithLabelSQL(Utils.createPaint(color, 5, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());

		((PrismLayerSQL) layerVisu).setContext(this);
		((PrismLayerSQL) layerVisu).setfCont(fDonCont, fDonCont);
		((PrismLayerSQL) layerVisu).setZoomLevel(zoomLevel);
		((RoadLayerWithLabelSQL) layerVisu).setLabelName(labelName);
		mapView.getLayerManager().getLayers().add(layerVisu);
		this.layerManager.addLayer(nomCouche, layerVisu);
	}

	/**
	 * Detaches the shared trace from this view so that a later instance can add it to its own
	 * view, then destroys the view's layers. Each step is guarded separately, so a failure in one
	 * does not prevent the other.
	 */
	public void removeTraceGps()
	{
		try
		{
			if(this.mapView != null)
			{
				// The polyline and its points survive in the static field.
				this.mapView.getLayerManager().getLayers().remove(traceGps);
			}
		}
		catch (Exception e)
		{
			PrismLogs.log("ERR SUPPR LAYER GPS", e);
		}

		try
		{
			this.mapView.destroyAll();
		}
		catch (Throwable e1)
		{
			PrismLogs.log("ERR SUPPR DESTROY ALL", e1);
		}

		traceGpsAjoutee = false;
	}

	/**
	 * Layer order is draw order: events, PR, trace, barreaux, bassins, then the marker on top.
	 * When a local map file is loaded, the view is centred on its bounding box; otherwise the
	 * centre stays as it was and an error is logged.
	 */
	private void chargerCouches()
	{

		creationLayerEvenement();

		creationLayerPR();

		// Recreates the trace if it was never created, then adds it only if this view does not
		// already hold it, so it is never added twice.
		if (traceGps == null)
		{
			traceGps = new Polyline(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.GREEN), 15, Style.STROKE, new float[] { 50, 1 }), AndroidGraphicFactory.INSTANCE);
		}
		try
		{
			if (!mapView.getLayerManager().getLayers().contains(traceGps))
			{
				this.mapView.getLayerManager().getLayers().add(traceGps);
				traceGpsAjoutee = true;
			}
		}
		catch (Exception e)
		{
			Log.e(LOGCAT_TAG, "calque gps erreur", e);
		}

		creationLayerBarreauxVH();

		creationLayerBassinOrage();

		// mapDataStore is set only by setBaseLayerLocale, so with an OSM or WMS base it is null
		// here.
		MapFile mapFile = this.mapDataStore;

		LatLong centerPoint;
		if (mapFile != null)
		{

			BoundingBox boundingBox = mapFile.boundingBox();

			// Il me faut la position du milieu pour centrer la carte
			centerPoint = boundingBox.getCenterPoint();

			this.mapView.setCenter(centerPoint);
			this.mapView.setZoomLevel((byte) PrismUtils.getZoomLevel());

		}
		else
		{
			Log.e(LOGCAT_TAG, "ERR MAPDATASTORE MAP NULL");
			centerPoint = null;
		}

		// The view position is kept for onLocationChanged and geolocalisation; the limits and zoom
		// are applied to it as well as to the view.
		this.mapViewPosition = this.mapView.getModel().mapViewPosition;
		this.mapViewPosition.setZoomLevelMin((byte) PrismUtils.getZoomLevelMin());
		this.mapViewPosition.setZoomLevelMax((byte) PrismUtils.getZoomLevelMax());

		if (centerPoint != null)
		{
			this.mapViewPosition.setCenter(centerPoint);
		}
		this.mapViewPosition.setZoomLevel((byte) PrismUtils.getZoomLevel());

		Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_compass, null);

		// If the string resource "ico_loc" exists, the drawable "marker_gps_postition" replaces
		// the default compass icon.
		if (getResources().getIdentifier("ico_loc", "string", getPackageName()) != 0)
		{
			drawable = ResourcesCompat.getDrawable(getResources(), getResources().getIdentifier("marker_gps_postition", "drawable", getPackageName()), null);
		}

		Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(drawable);

		// The vertical offset of minus half the bitmap height lifts the icon so its bottom edge
		// sits on the position.
		if(this.gpsRotating)
		{
			this.marker = new RotateMarker(this.mapViewPosition.getCenter(), bitmap, 0, -bitmap.getHeight() / 2);
		}
		else
		{
			this.marker = new Marker(this.mapViewPosition.getCenter(), bitmap, 0, -bitmap.getHeight() / 2);
		}
		
		mapView.getLayerManager().getLayers().add(this.marker);

	}

	/**
	 * Added only when configuration allows barreaux on the map. The contour paint is grey and two
	 * pixels wider than the green stroke.
	 */
	private void creationLayerBarreauxVH()
	{
		if (PrismUtils.peutAfficherBarreauxVHCarto())
		{
			BarreauVHLayerSQL layerBarreauxVH = new BarreauVHLayerSQL(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.GREEN), 15, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());
			layerBarreauxVH.setPaintContour(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(255, 125, 125, 125), 17, Style.STROKE, null));

			layerBarreauxVH.setBarreauManager(BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()));

			if (!mapView.getLayerManager().getLayers().contains(layerBarreauxVH))
			{
				mapView.getLayerManager().getLayers().add(layerBarreauxVH);
				this.layerManager.addLayer("Barreaux VH", layerBarreauxVH);
			}
		}
	}

	/**
	 * The event layer reads the database of the event manager facade; getInstance here runs on the
	 * UI thread, whatever the timer in lancerEvenementManager has done.
	 */
	private void creationLayerEvenement()
	{

		EvenementsLayerSqlite evenementsLayer = new EvenementsLayerSqlite(AndroidGraphicFactory.INSTANCE.createPaint(), AndroidGraphicFactory.INSTANCE, getResources());
		evenementsLayer.setContext(this);
		evenementsLayer.setDbEvent(((EvenementManagerFacade) EvenementManagerFactory.getInstance(this)).getDatabase());

		mapView.getLayerManager().getLayers().add(evenementsLayer);
		this.layerManager.addLayer("Evénement", evenementsLayer);
		evenementsLayer.setMapView(this.mapView);
		evenementsLayer.setMapViewPosition(this.mapView.getModel().mapViewPosition);

	}

	/**
	 * The PR table is read with the SQL reader and no column list on the old carto, or with the
	 * SQLite reader and columns id and Geometry otherwise. Labels come from "libelle", black, size
	 * 36, from the configured PR zoom, with no icon.
	 */
	private void creationLayerPR()
	{
		IFichierDonContSql fichier = null;
		if(PrismUtils.estAncienneCarto())
		{
			fichier = new FichierDonContSql(this.path, "pr", PrismUtils.getEpsg(), "PK_UID", null);
		}
		else
		{
			List<String> listeVar = new Vector<String>();
			listeVar.add("id");
			listeVar.add("Geometry");

			fichier = new FichierDonContSqlite(this.path, "pr", PrismUtils.getEpsg(), "PK_UID", listeVar);
		}

		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(6);
		paint.setTextSize(36);
		PointLayer pointLayer = new PointLayer(paint);
		pointLayer.setContext(this);
		pointLayer.setfCont(fichier);
		pointLayer.setLabelName("libelle");
		pointLayer.setZoomLevelShow((byte) PrismUtils.getZoomPrLevel());
		pointLayer.setIcon(null);

		mapView.getLayerManager().getLayers().add(pointLayer);
		this.layerManager.addLayer("Bornes", pointLayer);
	}

	/**
	 * Only when enabled. Reads "<system storage>/carto/bassin_orage_<zone>.sqlite", table
	 * bassin_orage keyed by _id, in EPSG:4326. It labels by "numero" and shows an 80 by 80 icon
	 * from zoom 14.
	 */
	private void creationLayerBassinOrage()
	{

		if (!PrismUtils.isSQLBassinOrageEnable())
		{
			return;
		}

		String nomFichier = "bassin_orage_" + ConfigurationControleurFactory.getInstance().getZoneRoutiere().concat(".sqlite");
		String cheminCarteSD = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator;

		List<String> listeVar = new ArrayList<String>();
		listeVar.add("Geometry");

		File bassinOrageFile = new File(cheminCarteSD, nomFichier);

		FichierDonContSqlite fichier = new FichierDonContSqlite(bassinOrageFile, "bassin_orage", 4326, "_id", listeVar);

		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(6);
		paint.setTextSize(36);

		BassinOrageLayerSQL bassinOrageLayerSQL = new BassinOrageLayerSQL(paint);

		bassinOrageLayerSQL.setContext(this);
		bassinOrageLayerSQL.setfCont(fichier);
		bassinOrageLayerSQL.setLabelName("numero");
		bassinOrageLayerSQL.setZoomLevelShow((byte) 14);

		android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bassin_orage);

		bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, 80, 80, true);
		bassinOrageLayerSQL.setIcon(bitmap);

		if (!mapView.getLayerManager().getLayers().contains(bassinOrageLayerSQL))
		{
			mapView.getLayerManager().getLayers().add(bassinOrageLayerSQL);
			this.layerManager.addLayer("Bassins d'Orage", bassinOrageLayerSQL);
		}
	}

	/**
	 * Starts event manager initialisation on a timer thread after 100 ms, with errors logged, then
	 * builds the layers at once on the calling thread.
	 */
	private void lancerEvenementManager()
	{
		Timer timer = new Timer();
		TimerTask mt = new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					EvenementManagerFactory.getInstance(PrismMapsActivity.this);
				}
				catch (Exception e)
				{
					Log.e(LOGCAT_TAG, "err_init_evt_carto", e);
				}
			}
		};

		timer.schedule(mt, 100);

		chargerCouches();
	}

	/**
	 * Changes the flag, the button icon and the trace visibility together; points are still
	 * collected while the trace is hidden.
	 */
	protected void activeTraceGps(boolean flag)
	{
		this.gpsTraceShowing = flag;

		ImageView gpsToggle = (ImageView) findViewById(R.id.buttonGPSTrace);

		gpsToggle.setImageResource(this.gpsTraceShowing ? R.drawable.gps_trace_on : R.drawable.gps_trace_off1);

		traceGps.setVisible(this.gpsTraceShowing);
	}

	/**
	 * Gives the circuit layer the current troncons and requests a redraw, creating and registering
	 * the layer first if no instance has created it yet. A missing circuit or troncon list changes
	 * nothing.
	 */
	public void miseAJourTraceCircuit()
	{
		try
		{
			Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
			if (circuit != null && circuit.getTroncons() != null)
			{
				List<Troncon> troncons = circuit.getTroncons();
				if (circuitVH == null)
				{
					Log.d(LOGCAT_TAG, "miseAJourTraceCircuit - circuitVH null");
					circuitVH = new CircuitLayerSQL(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 6, Style.STROKE, new float[] { 50, 20 }), AndroidGraphicFactory.INSTANCE, getResources());
					mapView.getLayerManager().getLayers().add(circuitVH);
					this.layerManager.addLayer("Circuit VH", circuitVH);

				}

				circuitVH.setTroncons(troncons);
				circuitVH.requestRedraw();
			}
		}
		catch (Exception e)
		{
			PrismLogs.log("ERREUR CREATION AFFICHAGE CIRCUIT", e);
		}
	}

	/**
	 * Does nothing before chargerCouches has created the marker.
	 */
	private void updateMarker(LatLong userLocation)
	{
		if (marker != null)
		{
			marker.setLatLong(userLocation);
		}
	}

	private void updateMarker(LatLong userLocation, float angleDegrees)
	{
		if (marker != null)
		{
			marker.setLatLong(userLocation);
			
			if(this.marker instanceof RotateMarker)
			{
				((RotateMarker)this.marker).setHeading(angleDegrees);
			}
		}
	}

	/**
	 * Not recorded when the trace is disabled in configuration or during a voluntary stop
	 * (estEnArretVolontaire).
	 */
	private void ajouterPointTrace(LatLong userLocation)
	{
		if (this.traceGpsActive && !PrismUtils.estEnArretVolontaire())
		{
			traceGps.getLatLongs().add(userLocation);
		}
	}

	/**
	 * The first fix moves the marker and animates to it only when tracking is on and
	 * mapViewPosition exists, then records it. A later fix is ignored entirely, trace included, if
	 * its latitude and longitude equal the previous ones. Otherwise it moves the marker, follows
	 * unless an animation is running, rotates if enabled, extends the trace and becomes the new
	 * reference.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		Log.d(LOGCAT_TAG, "onLocationChanged");
		LatLong userLocation = new LatLong(location.getLatitude(), location.getLongitude());

		if (location != null && derniereLocation != null)
		{
			if (location.getLatitude() != derniereLocation.getLatitude() || location.getLongitude() != derniereLocation.getLongitude())
			{
				updateMarker(userLocation);

				if (this.gpsTracking)
				{
					if (this.mapViewPosition != null)
					{
						// Skipping while an animation runs keeps fast fixes from restarting the
						// move on each update.
						if(!this.mapViewPosition.animationInProgress())
						{
							this.mapViewPosition.animateTo(userLocation);
						}
					}
				}
				
				if(this.gpsRotating)
				{
					// bearingTo gives degrees east of true north, from -180 to 180, for the move
					// from the previous fix to this one.
					float heading = derniereLocation.bearingTo(location);
					mRotateView.setHeading (heading);			
					
					mRotateView.invalidate();
					
			        if(marker instanceof RotateMarker)
					{
						((RotateMarker)this.marker).setHeading(heading);
					}
			        
			        marker.requestRedraw();	
				}

				ajouterPointTrace(userLocation);

				dernierePosition.setY((float) location.getLatitude());
				dernierePosition.setX((float) location.getLongitude());

				derniereLocation = location;

			}
		}
		else if (location != null && derniereLocation == null)
		{
			// Unlike later fixes, the first fix animates without checking for a running animation,
			// and the marker moves only when following is on.
			if (this.gpsTracking)
			{
				if (this.mapViewPosition != null)
				{
					updateMarker(userLocation);
					this.mapViewPosition.animateTo(userLocation);
				}
			}

			ajouterPointTrace(userLocation);

			dernierePosition.setY((float) location.getLatitude());
			dernierePosition.setX((float) location.getLongitude());

			derniereLocation = location;
		}

	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	public IFichierDonContSql getFichierDonContSQL()
	{
		return this.fDonCont;
	}

	@Override
	protected void onDestroy()
	{

		// The trace is detached before the view is destroyed. Location updates are removed so this
		// activity receives no more fixes, then mapsforge's bitmap resource cache is cleared.
		this.removeTraceGps();

		PrismLocationManager.getInstance().removeUpdates(this);

		AndroidGraphicFactory.clearResourceMemoryCache();

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Projects the troncons when given and builds their labels. Then, every 1000 ms starting now,
	 * it runs updateInstructionCircuit on the UI thread, because update() touches views.
	 */
	private void initTroncon(List<BarreauVH> troncons)
	{

		if (troncons != null)
		{
			tronconsCircuit = getTronconUtmCircuit(troncons);
		}

		initListTroncon();

		Timer timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						updateInstructionCircuit();
					}
				});
			}
		}, new Date(), 1000);

	}

	/**
	 * Keys each label by troncon id in labelsTroncons, with the troncon description as text.
	 */
	private void initListTroncon()
	{

		for (TronconMapMatching.TronconUtm<Troncon> tmpTroncon : tronconsCircuit)
		{

			TextView textViewLibelle = new TextView(this);

			textViewLibelle.setText(tmpTroncon.object.getDescription());

			TextView textViewInstructions = new TextView(this);
			textViewInstructions.setText(tmpTroncon.object.getAxe() + " : " + tmpTroncon.object.getPrDebut() + "+" + tmpTroncon.object.getAbscissePrDebut() + " -> " + tmpTroncon.object.getPrFin() + "+" + tmpTroncon.object.getAbscissePrFin());

			labelsTroncons.put(tmpTroncon.object.getId(), textViewLibelle);
		}

	}

	/**
	 * Asks NavigationCircuitUtil for the next action from the projected troncons and the last
	 * position, shows it, and remembers the matched troncon id. A null action changes nothing.
	 */
	private void updateInstructionCircuit()
	{
		NavigationCircuitUtil.NavigationInstruction nextAction = NavigationCircuitUtil.getNextAction(this.tronconsCircuit, this.dernierePosition);

		Log.d(LOGCAT_TAG, "instruction circuit : " + nextAction);
		
		if (nextAction != null)
		{
			update(nextAction);

			String id = ((Troncon) nextAction.match.getLane().object).getId();

			for (String key : labelsTroncons.keySet())
			{
				key.equals(id);
			}

			if (!id.equals(this.scrollPositionId))
			{
				this.scrollPositionId = id;
			}

		}
	}

	public void update(NavigationCircuitUtil.NavigationInstruction instruction) 
	{
		// distance 
		
		if(instruction.distanceTo > 1000)
		{
			// Above 1000 m the value is shown in km with one decimal; for example, 2500 gives "2.5
			// km".
			distance.setText(formatter.format((instruction.distanceTo / 1000)) + " km");	
		}
		else
		{
			// Up to and including 1000 m the value is truncated to whole metres; for example,
			// 999.7 gives "999 m".
			distance.setText((int) instruction.distanceTo + " m");
		}
		
		int resId;

		// navigation
		switch(instruction.direction) {
			case LEFT:
				resId = R.drawable.nav_l;
				break;
			case RIGHT:
				resId = R.drawable.nav_r;
				break;
			case FINISH:
				resId = R.drawable.nav_f;
				break;
			default:
				resId = R.drawable.nav_s;
		}

		direction.setImageResource(resId);
		nextRoad.setText(instruction.nextRoad);
		
		
	}
	
	/**
	 * Troncons without X coordinates are logged and left out. The others are projected point by
	 * point with toUtm and wrapped with the troncon as the matched object.
	 */
	public static List<TronconMapMatching.TronconUtm<Troncon>> getTronconUtmCircuit(List<BarreauVH> troncons)
	{
		List<TronconMapMatching.TronconUtm<Troncon>> lanes = new ArrayList();

		for (Troncon barreauVH : troncons)
		{
			Troncon t = barreauVH;

			if (t.getX() != null)
			{
				float[][] latLngUtm = toUtm(t.getX(), t.getY());

				lanes.add(new TronconMapMatching.TronconUtm<Troncon>(latLngUtm[0], latLngUtm[1], t));
			}
			else
			{
				Log.d(LOGCAT_TAG, "Troncon sans coordonnées : " + t.getDescription());
			}

		}

		return lanes;
	}

	/**
	 * Relies on the activity being embedded as a child, since getParent() is non-null only then.
	 */
	@Override
	public void onBackPressed()
	{
		super.getParent().onBackPressed();
	}

	/**
	 * x and y are parallel arrays, with y at least as long as x. Each point is projected to the
	 * configured UTM zone, and the result is returned as two arrays: index 0 for the projected x
	 * values and index 1 for the y values.
	 */
	public static float[][] toUtm(float[] x, float[] y)
	{
		float[] resultatX = new float[x.length];
		float[] resultatY = new float[x.length];

		float[][] resultat = new float[2][];
		resultat[0] = resultatX;
		resultat[1] = resultatY;

		for (int i = 0; i < x.length; i++)
		{
			UnPoint point = new UnPoint(x[i], y[i]);
			UnPoint pointUTM = point.toUTM(ConfigurationControleurFactory.getInstance().getZoneUtm());

			resultatX[i] = (float) pointUTM.x;
			resultatY[i] = (float) pointUTM.y;
		}

		return resultat;
	}

	
	/**
	 * Both location interfaces end in onLocationChanged, so the marker and trace logic exists
	 * once.
	 */
	@Override
	public void notificationPositionChanged(Location locationGPS)
	{
		Log.d(LOGCAT_TAG, "notificationPositionChanged");
		
		onLocationChanged(locationGPS);

	}

	/**
	 * Opens the search, stops following so the map stays where the user searches, marks on-call
	 * intervention creation, and hides the PLO list.
	 */
	public void activerAstreinteMode()
	{
		searchLocalisation(true);
		activateGpsTracking(false);
		this.creationInterventionAstreinte = true;
		
		findViewById(R.id.valeurDropListePLO).setVisibility(View.GONE);
	}
	
	public boolean isCreationInterventionAstreinte()
	{
		return this.creationInterventionAstreinte;
	}
	
	/**
	 * Clears the highlight and the intervention flag, reloads the full commune and axe lists,
	 * shows both spinners, and hides the PLO and point particulier lists.
	 */
	public void resetSearchLocalisation(View vuePere)
	{
		if (this.selectionLayer == null)
		{
			this.selectionLayer = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());

			this.mapView.addLayer(this.selectionLayer);
		}
		
		this.creationInterventionAstreinte = false;
		// RAZ du layer
		this.selectionLayer.setEntities(null);
		
		miseAJourLibelleRecherche();
		
		searchLocalisationCity(null);
		searchLocalisationRoad(null);
		
		findViewById(R.id.valeurDropListeCity).setVisibility(View.VISIBLE);
		findViewById(R.id.valeurDropListeRoad).setVisibility(View.VISIBLE);
		
		findViewById(R.id.valeurDropListePLO).setVisibility(View.GONE);
		findViewById(R.id.valeurDropListePP).setVisibility(View.GONE);
	}

	public void searchLocalisation(View vuePere)
	{
		searchLocalisation(!searchLoc);
	}
	
	/**
	 * Opening the search shows the commune and axe spinners with the result label and reloads all
	 * communes. Closing hides all four spinners and the label. Both cases clear the highlight.
	 */
	public void searchLocalisation(boolean activationRecherche)
	{
		searchLoc = activationRecherche;
		
		if (this.selectionLayer == null)
		{
			this.selectionLayer = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());

			this.mapView.addLayer(this.selectionLayer);
		}
		
		// RAZ du layer
		this.selectionLayer.setEntities(null);
		
		ImageView searchToggle = (ImageView) findViewById(R.id.search_layout_button);
		searchToggle.setImageResource(searchLoc ? R.drawable.search_loc_on : R.drawable.search_loc_off);
		
		View valeurDropListeCity = findViewById(R.id.valeurDropListeCity);
		if(searchLoc)
		{
			valeurDropListeCity.setVisibility(View.VISIBLE);
			findViewById(R.id.valeurDropListeRoad).setVisibility(View.VISIBLE);
			findViewById(R.id.search_layout_result).setVisibility(View.VISIBLE);
			searchLocalisationCity(null);	
		}
		else
		{
			valeurDropListeCity.setVisibility(View.GONE);
			findViewById(R.id.valeurDropListeRoad).setVisibility(View.GONE);
			
			findViewById(R.id.valeurDropListePLO).setVisibility(View.GONE);
			findViewById(R.id.valeurDropListePP).setVisibility(View.GONE);
			
			findViewById(R.id.search_layout_result).setVisibility(View.GONE);
		}
	}
	
	private void rechercherGeolocalisation(EditText editText, View vuePere)
	{
		String adresse = editText.getText().toString();
		
		geolocalisation(adresse);
	}

	public void searchLocalisationCity(String axe)
	{
		SearchableSpinner spinner = (SearchableSpinner) findViewById(R.id.valeurDropListeCity);
		List<String> listCommunes = new ArrayList();

		// Index 0 is a placeholder; every listener treats position 0 as no choice.
		listCommunes.add(0, "<"+PrismUtils.getString(R.string.libelleSearchCommune)+">");
		// With an axe, only the communes it crosses are listed; without one, every commune that
		// contains an axe is listed.
		if (!GLS.estVide(axe))
		{
			// MAJ de la liste des communes à partir de l'axe choisi
			listCommunes.addAll(MetierLocalisation.getListeCommune(axe));
		}
		// sinon, on charge toutes les communes
		else
		{
			List<String> listeUniqueCommuneAxe = MetierLocalisation.getListeCommunesContenantAxe();
			listCommunes.addAll(listeUniqueCommuneAxe);
		}
		
		MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(this, spinner, listCommunes.toArray(new String[0]));
		spinner.setAdapter(mySpinnerAdapter);
		
		spinner.activerRecherche(true);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			private boolean firstFireDone = false;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Choosing a commune hides this spinner and centres on the commune's bounds. The
				// axe list is reloaded for that commune only when no axe constrained this list;
				// otherwise the axe spinner is hidden. Position 0 reloads all axes when there is
				// no axe.
				if (arg2 > 0)
				{
					spinner.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					spinner.setVisibility(View.GONE);
					
					String commune = "";
					try
					{
						if (spinner.getSelectedItem() != null)
						{
							commune = spinner.getSelectedItem().toString();
							if (commune != null && !commune.equals(""))
							{
								if (selectionLayer == null)
								{
									selectionLayer = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10, Style.STROKE, null),
											AndroidGraphicFactory.INSTANCE, getResources());

									mapView.addLayer(selectionLayer);
								}

								// The commune geometry is passed with the selection layer to be
								// highlighted; null bounds give a message instead of a move.
								Double[] bboxTable = MetierLocalisation.getCommuneBounds(commune, 4326, selectionLayer);

								if (bboxTable != null)
								{
									// The array is ordered min lon, min lat, max lon, max lat,
									// while BoundingBox takes latitudes first. For example, {2.0,
									// 48.0, 3.0, 49.0} centres on latitude 48.5, longitude 2.5.
									BoundingBox boundingBox = new BoundingBox(bboxTable[1], bboxTable[0], bboxTable[3], bboxTable[2]);
									LatLong latLong = boundingBox.getCenterPoint();

									mapView.setCenter(latLong);

									View valeurDropListeRoad = findViewById(R.id.valeurDropListeRoad);

									if(axe != null && !axe.equals(""))
									{ // axe unique
										// pas de maj de axe
										valeurDropListeRoad.setVisibility(View.GONE);
										
									}
									else 
									{
										valeurDropListeRoad.setVisibility(View.VISIBLE);
										
										searchLocalisationRoad(commune);	
									}
									
									
								}
								else
								{
									Toast.makeText(getApplicationContext(), "BBOx pour " + commune + " est nulle", Toast.LENGTH_LONG).show();
								}
							}
							else if (commune != null && commune.equals(""))
							{ // aucune commune choisie
								if (axe == null || axe.equals(""))
								{
									searchLocalisationRoad(null);
								}
							}
						}
					}
					catch (Exception e)
					{
						Toast.makeText(getApplicationContext(), commune + " Not found", Toast.LENGTH_LONG).show();
					}
					miseAJourLibelleRecherche();
				}
				else
				{
					if(axe == null || axe.equals(""))
					{
						searchLocalisationRoad(null);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		spinner.setEnabled(true);

	}

	/**
	 * Lists the axes of the commune, or all axes filtered by getAxesFiltres, sorted with
	 * MetierCommun.trier. Choosing an axe hides this spinner, highlights it, and without a commune
	 * narrows the commune list to that axe and centres on the axe. It then fills the point
	 * particulier and PLO lists.
	 */
	public void searchLocalisationRoad(String commune)
	{
		SearchableSpinner spinner = (SearchableSpinner) findViewById(R.id.valeurDropListeRoad);
		List<String> listAxes = new ArrayList();
		listAxes.add(0, "<"+PrismUtils.getString(R.string.libelleSearchAxe)+">");
		if (!GLS.estVide(commune))
		{
			listAxes.addAll(MetierLocalisation.getListeAxe(commune));
		}
		else
		{
			// Liste des axes qui sont utilisee dans la recherche
			List listeAxe = MetierLocalisation.getListeAxe();
			
			listeAxe = PrismUtils.getAxesFiltres(listeAxe);
			
			listAxes.addAll(listeAxe);
		}

		MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(this, spinner, MetierCommun.trier(listAxes));
		spinner.setAdapter(mySpinnerAdapter);

		spinner.activerRecherche(true);
		
		spinner.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			private boolean firstFireDone = false;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The search label is refreshed after every selection, position 0 included.
				if (arg2 > 0){
					spinner.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					spinner.setVisibility(View.GONE);
					String axePrincipal = "";
					if (spinner.getSelectedItem() != null)
					{
						axePrincipal = spinner.getSelectedItem().toString();
					}

					try
					{
						if (!MetierCommun.estVide(axePrincipal))
						{
							// Layer de selection
							if (selectionLayer == null)
							{
								selectionLayer = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10, Style.STROKE, null),
										AndroidGraphicFactory.INSTANCE, getResources());

								mapView.addLayer(selectionLayer);
							}
							
							// Called even when a commune is set, so the axe is highlighted in both
							// cases; the map moves only when no commune was chosen.
							Double[] bboxTable = MetierLocalisation.getAxeBounds(commune, axePrincipal, 4326, selectionLayer);

							if (commune == null || commune.equals(""))
							{ // maj commune si commune nulle
								searchLocalisationCity(axePrincipal);

								if (bboxTable != null)
								{
									BoundingBox boundingBox = new BoundingBox(bboxTable[1], bboxTable[0], bboxTable[3], bboxTable[2]);
									LatLong latLong = boundingBox.getCenterPoint();

									mapView.setCenter(latLong);
								}
								else
								{
									Toast.makeText(getApplicationContext(), "BBOx pour " + commune + "/" + axePrincipal + " est nulle", Toast.LENGTH_LONG).show();
								}
							}
							
							// The PLO spinner is shown before it is filled; searchLocalisationPLO
							// hides it again if the axe has no PLO.
							findViewById(R.id.valeurDropListePLO).setVisibility(View.VISIBLE);
							
							// maj des picots si il y en a
							List<ZoneSensible> listeZonesParticulieres = PrismUtils.getPointsParticuliers(axePrincipal);
							// on commence par la liste des pp
							if (!GLS.estVide(listeZonesParticulieres))
							{
								searchLocalisationPointParticulier(commune, axePrincipal, listeZonesParticulieres);
							}
							
							searchLocalisationPLO(commune, axePrincipal);
						}
					}
					catch (Exception e)
					{
						Toast.makeText(getApplicationContext(), commune + "/" + axePrincipal + " Not found", Toast.LENGTH_LONG).show();
					}
				}
				miseAJourLibelleRecherche();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		spinner.setEnabled(true);
	}
	
	/**
	 * Inserts a placeholder ZoneSensible at index 0 of the caller's list, so that list is changed.
	 * Choosing a point zooms to the PLO zoom level at it and hides and resets the PLO list.
	 * Position 0 shows the PLO list again when it holds more than its placeholder.
	 */
	protected void searchLocalisationPointParticulier(String commune, String axePrincipal, List<ZoneSensible> listeZone)
	{
		SearchableSpinner spinner = (SearchableSpinner) findViewById(R.id.valeurDropListePP);
		if (!GLS.estVide(listeZone))
		{
			
			ZoneSensible zoneSensible = new ZoneSensible();
			zoneSensible.setDescription(null);
			zoneSensible.setAxe("<"+getString(R.string.mapSearchPP)+">");
			

			listeZone.add(0, zoneSensible);

			MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(this, spinner, listeZone);
			spinner.setAdapter(mySpinnerAdapter);
			
			spinner.activerRecherche(false);
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				private boolean firstFireDone = false;

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					ZoneSensible zoneSensible = null;
					
					if(spinner != null && arg2 > 0 )
					{
						spinner.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);						

						try
						{
							if (spinner.getSelectedItem() != null)
							{
								zoneSensible = (ZoneSensible) spinner.getSelectedItem();
								if (zoneSensible != null)
								{
									String communeFinal = commune;
									// With no commune, the commune is found from the zone's first
									// vertex projected to UTM zone 30, and the result label is
									// written directly as "commune / axe".
									if(GLS.estVide(communeFinal))
									{
										UnPoint unPoint = new UnPoint(zoneSensible.getX()[0], zoneSensible.getY()[0]);
										UnPoint dest = unPoint.toUTM(30); // zone UTM fixe
										communeFinal = MetierLocalisation.getCommune(dest.x, dest.y , 1);
										
										findViewById(R.id.valeurDropListeCity).setVisibility(View.GONE);
										
										TextView textView = (TextView) findViewById(R.id.search_layout_result_tv);
										textView.setText(communeFinal + " / " + axePrincipal);
									}
									
									Double[] bboxTable = MetierLocalisation.getPointParticulierBounds(communeFinal, axePrincipal, zoneSensible, 4326);

									if (bboxTable != null)
									{
										// Only the first two values are used, as longitude then
										// latitude.
										LatLong latLong = new LatLong(bboxTable[1], bboxTable[0]);

										mapView.setZoomLevel((byte) PrismUtils.getZoomPloLevel());
										
										mapView.setCenter(latLong);
									}
									else
									{
										Toast.makeText(getApplicationContext(), "BBOx pour " + commune + "/" + axePrincipal + "/" + zoneSensible + " est nulle", Toast.LENGTH_LONG).show();
									}
									
									SearchableSpinner spinnerPLO = (SearchableSpinner) findViewById(R.id.valeurDropListePLO);
									spinnerPLO.setVisibility(View.GONE);
									spinnerPLO.setSelection(0);
								}
							}
						}
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), commune + "/" + axePrincipal + "/" + zoneSensible + " Not found", Toast.LENGTH_LONG).show();
						}
	
					}
					else
					{
						SearchableSpinner spinnerPLO = (SearchableSpinner) findViewById(R.id.valeurDropListePLO);
						if(spinnerPLO.getSize() > 1)
						{	
							spinnerPLO.setVisibility(View.VISIBLE);
						}
					} 
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
	
				}
			});
			
			spinner.setVisibility(View.VISIBLE);
			spinner.setEnabled(true);
		}
		else
		{
			spinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists the PLOs of the axe in PR order with a placeholder added after sorting, or hides the
	 * spinner when there are none. Choosing one hides the point particulier and commune lists and
	 * zooms to it.
	 */
	protected void searchLocalisationPLO(String commune, String axe)
	{
		SearchableSpinner spinner = (SearchableSpinner) findViewById(R.id.valeurDropListePLO);
		List listePLO = MetierLocalisation.getListePLO(commune, axe);
		listePLO = GLS.sortPR(listePLO);

		if (!GLS.estVide(listePLO))
		{
			listePLO.add(0, "<"+PrismUtils.getString(R.string.libelleChoixPlo)+">");
			
			MySpinnerAdapter mySpinnerAdapter = new MySpinnerAdapter(this, spinner, listePLO.toArray(new String[0]));
			spinner.setAdapter(mySpinnerAdapter);
			
			spinner.activerRecherche(false);
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				private boolean firstFireDone = false;

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					String plo = "";
					if(spinner != null && arg2 > 0 )
					{
						spinner.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);						

						try
						{
							if (spinner.getSelectedItem() != null)
							{
								plo = spinner.getSelectedItem().toString();

								if (plo != null && !plo.equals(""))
								{
									SearchableSpinner spinnerPP = (SearchableSpinner) findViewById(R.id.valeurDropListePP);
									spinnerPP.setVisibility(View.GONE);
									
									Double[] bboxTable = MetierLocalisation.getPLOBounds(commune, axe, plo, 4326);
		
									if (bboxTable != null)
									{
										LatLong latLong = new LatLong(bboxTable[1], bboxTable[0]);
		
										mapView.setCenter(latLong);
										mapView.setZoomLevel((byte) PrismUtils.getZoomPloLevel());
									}
									else
									{
										Toast.makeText(getApplicationContext(), "BBOx pour " + commune + "/" + axe + "/" + plo + " est nulle", Toast.LENGTH_LONG).show();
									}
									
									View valeurDropListeCity = findViewById(R.id.valeurDropListeCity);
									valeurDropListeCity.setVisibility(View.GONE);
								}
							}
						}
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), commune + "/" + axe + "/" + plo + " Not found", Toast.LENGTH_LONG).show();
						}
					} 
					else
					{ 	
						// Position 0 shows the point particulier list again, but only when points
						// de passage are displayed and the list has more than its placeholder.
						if(PrismUtils.affichePointPassage())
						{
							SearchableSpinner spinnerPP = (SearchableSpinner) findViewById(R.id.valeurDropListePP);
							if(spinnerPP.getSize() > 1)
							{
								spinnerPP.setVisibility(View.VISIBLE);
							}
						}
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
	
				}
			});
			
			spinner.setVisibility(View.VISIBLE);
			spinner.setEnabled(true);
		}
		else
		{
			spinner.setVisibility(View.GONE);
		}
	}
	
	public void onMoreUseCaseClick (View vue)
	{
		new LayerManagerFragment(this, layerManager).showDialog();
	}

	/**
	 * Hides all four base layers, then shows or creates the requested one: 0 local map, 1 OSM, 2
	 * WMS, any other value ortho. Layers are built once and then only toggled. downloadLayerWMS is
	 * also filled by setBaseLayerWMSFauchage, so after that method has run, type 2 shows that
	 * layer.
	 */
	public void setBaseLayer(int typeFond)
	{

		if(downloadLayer != null)
		{
			downloadLayer.setVisible(false);
		}
		
		if(downloadLayerWMS != null)
		{
			downloadLayerWMS.setVisible(false);
		}
		
		if(downloadLayerOrtho != null)
		{
			downloadLayerOrtho.setVisible(false);
		}
		
		if(tileRendererLayer != null)
		{
			tileRendererLayer.setVisible(false);
		}

		if (typeFond == 0)
		{
			if (tileRendererLayer != null)
			{
				tileRendererLayer.setVisible(true);
			}
			else
			{
				setBaseLayerLocale();
			}
		}
		else if (typeFond == 1)
		{
			if (downloadLayer != null)
			{
				downloadLayer.setVisible(true);
			}
			else
			{
				setBaseLayerOSM();
			}
		}
		else if (typeFond == 2)
		{
			if(downloadLayerWMS != null)
			{
				downloadLayerWMS.setVisible(true);
			}
			else
			{
				setBaseLayerWMS();
			}
		}
		else
		{
			if (downloadLayerOrtho != null)
			{
				downloadLayerOrtho.setVisible(true);
			}
			else
			{
				setBaseLayerOrtho();
			}
		}
	}

	/**
	 * Renders the main "map" file plus map_1, map_2 and so on up to the first missing number, all
	 * through one MultiMapDataStore. For example, with map, map_1 and map_2 present, the loop
	 * checks map_1, map_2 and map_3 and stops at map_3.
	 */
	private void setBaseLayerLocale()
	{

		this.path = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());

		TileCache cache = AndroidUtil.createTileCache(this, "mapcache", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor());

		MultiMapDataStore multiMap = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_ALL);
		

		try
		{
			// If the main file fails to open, the error is logged and mapDataStore stays null, so
			// chargerCouches does not centre on it.
			this.mapDataStore = new MapFile(MetierLocalisation.getDatabaseName("map"));

			multiMap.addMapDataStore(mapDataStore, false, false);
		}
		catch (Throwable e)
		{

			Log.e(LOGCAT_TAG, "ERR CHGT MAP", e);
		}

		// Cartes complémentaires map_1, map_2, ...
		boolean hasNext = true;
		int i = 1;
		while (hasNext)
		{
			File f = MetierLocalisation.getDatabaseName("map", "_" + (i++), false);

			hasNext = f.exists();

			if (hasNext)
			{
				multiMap.addMapDataStore(new MapFile(f), false, false);
			}
		}

		
		// Appended at the top of the layer list; called from onCreate before any overlay, it still
		// ends up underneath them.
		this.tileRendererLayer = new TileRendererLayer(cache, multiMap, this.mapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE);
		
		this.tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
		
		this.mapView.getLayerManager().getLayers().add(this.tileRendererLayer);
	}

	/**
	 * Uses a persistent "osm" cache and inserts the layer at index 0, so it stays below every
	 * overlay whenever it is created. The view's zoom limits are replaced with the OSM limits.
	 */
	private void setBaseLayerOSM()
	{
		OpenStreetMapMapnik tileSource = OpenStreetMapMapnik.INSTANCE;

		tileSource.setUserAgent("mapsforge-android");

		List<TileCache> listeCache = new ArrayList<TileCache>();

		listeCache.add(AndroidUtil.createTileCache(this, "osm", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor(), true));

		this.downloadLayer = new TileDownloadLayer(listeCache.get(0), mapView.getModel().mapViewPosition, tileSource, AndroidGraphicFactory.INSTANCE);
		mapView.getLayerManager().getLayers().add(0, downloadLayer);

		downloadLayer.onResume();
		
		mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
		mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());
	}

	/**
	 * Per-circuit fauchage WMS tiles in a non-persistent cache. Unlike the other base layers it is
	 * appended at the top, above the overlays added before it.
	 */
	private void setBaseLayerWMSFauchage(String cId)
	{
		WMSTileSource tileSourceWMS = new WMSTileSource(new String[] { "tiles-one.example" }, 443);
		tileSourceWMS.setBaseUrl("/cgi-bin/mapserv?MAP=/prism_data/carto/departement_fauchage_wms.map&");
		tileSourceWMS.setLayer("fauchage_wms_circuit_passe");
		tileSourceWMS.setUserAgent("PRISM_ANDROID");

		List<String> strings = new ArrayList<String>();

		strings.add("circuit");
		strings.add(cId);
		// The circuit id is sent as the "circuit" request parameter.
		tileSourceWMS.setParam(strings);

		List<TileCache> listeCache = new ArrayList<TileCache>();

		listeCache.add(AndroidUtil.createTileCache(this, "fauchage_wms", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor(), false));

		this.downloadLayerWMS = new TileDownloadLayer(listeCache.get(0), mapView.getModel().mapViewPosition, tileSourceWMS, AndroidGraphicFactory.INSTANCE);

		mapView.getLayerManager().getLayers().add(this.downloadLayerWMS);
		
		downloadLayerWMS.onResume();
		
		mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
		mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());
	}

	/**
	 * WMS tiles requested in EPSG:4326, with a persistent cache, inserted at index 0 beneath the
	 * overlays.
	 */
	private void setBaseLayerWMS()
	{
		WMSTileSource tileSourceWMS = new WMSTileSource(new String[] { "data.geopf.fr" }, 443);
		tileSourceWMS.setBaseUrl("/wms-r/wms?");
		tileSourceWMS.setCrs("EPSG:4326");
		tileSourceWMS.setLayer("GEOGRAPHICALGRIDSYSTEMS.PLANIGNV2");
		
		tileSourceWMS.setUserAgent("mapsforge-android");

		List<TileCache> listeCache = new ArrayList<TileCache>();

		listeCache.add(AndroidUtil.createTileCache(this, "mapsforge-android", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor(), true));
		
		this.downloadLayerWMS = new TileDownloadLayer(listeCache.get(0), mapView.getModel().mapViewPosition, tileSourceWMS, AndroidGraphicFactory.INSTANCE);

		mapView.getLayerManager().getLayers().add(0, this.downloadLayerWMS);
		
		downloadLayerWMS.onResume();
		
		mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
		mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());
	}

	/**
	 * Ortho WMS tiles with a persistent "ortho" cache, inserted at index 0 beneath the overlays.
	 */
	private void setBaseLayerOrtho()
	{
		WMSTileSource tileSource = new WMSTileSource(new String[] { "tiles-two.example" }, 443);
		tileSource.setBaseUrl("/cgi-bin/mapserv?MAP=/prism_data/carto/departement.map&");
		tileSource.setLayer("ortho-ign");
		tileSource.setUserAgent("PRISM_ANDROID");

		List<TileCache> listeCache = new ArrayList<TileCache>();

		listeCache.add(AndroidUtil.createTileCache(this, "ortho", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor(), true));

		this.downloadLayerOrtho = new TileDownloadLayer(listeCache.get(0), mapView.getModel().mapViewPosition, tileSource, AndroidGraphicFactory.INSTANCE);
		
		mapView.getLayerManager().getLayers().add(0, this.downloadLayerOrtho);

		this.downloadLayerOrtho.onResume();
		
		mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
		mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());
	}
	
	/**
	 * Same construction as setBaseLayerLocale, but no map file is added to the MultiMapDataStore
	 * and mapDataStore is not set.
	 */
	private void setBaseLayerLocaleVectorielle()
	{

		this.path = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());

		TileCache cache = AndroidUtil.createTileCache(this, "mapcache", mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor());

		MultiMapDataStore multiMap = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_ALL);
		
		this.tileRendererLayer = new TileRendererLayer(cache, multiMap, this.mapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE);
		
		this.tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
		
		this.mapView.getLayerManager().getLayers().add(this.tileRendererLayer);
	}
	
	/**
	 * Sends the URL-encoded address as parameter q, with a 10 s connect timeout. It reads
	 * features[0].geometry.coordinates as longitude, latitude and animates there. Any status other
	 * than 200 returns silently; an empty result or any other error is logged. mapViewPosition
	 * must already be set.
	 */
	private void geolocalisation (String adresse)
	{
		HttpURLConnection con=null;
		InputStream is ;
		
		try {
			String urlAddresse = "http://203.0.113.10:2322//api?q=";
			URL url = new URL(urlAddresse + URLEncoder.encode(adresse, "UTF-8"));
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(10000); // 10 secondes

			int reponse = con.getResponseCode();
			if(reponse != 200)
	    		{
				return;
	    		}
			is = con.getInputStream();
			

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			StringBuilder sb = new StringBuilder();
			String strLine = null;
			
			while ((strLine = rd.readLine()) != null) 
			  sb.append(strLine);
			    rd.close();
			is.close();

			JSONObject json = new JSONObject(sb.toString());
			// GeoJSON orders coordinates longitude first, hence index 1 for latitude below.
			JSONObject geometry = (JSONObject) (json.getJSONArray("features")).get(0);
			JSONArray coor = geometry.getJSONObject("geometry").getJSONArray("coordinates");

			double latitude = coor.getDouble(1);
			double longitude = coor.getDouble(0);
			
			 mapViewPosition.animateTo(new LatLong(latitude,longitude));
		} catch (Exception e) {
			  Log.e("",e.toString());
			 }
			return;
		}
}
