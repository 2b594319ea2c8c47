/*
 * Draws events stored in a local SQLite database on a Mapsforge map, each as a red polyline with
 * its nature's icon at the first point, and turns taps and long presses into event menus or event
 * creation. draw() reloads events grouped by nature code through getEntitesInBBox, at most once a
 * second for an unchanged view, and caches scaled icons per code. It then passes each event's
 * coordinates to drawEntite, which also records the last canvas, zoom and top-left point. onTap
 * reads those recorded values back to highlight the tapped event, so the highlight depends on an
 * earlier draw. The database, activity and map position arrive through setters, and draw returns
 * early while the database is unset.
 */
package symelin.layer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import symelin.Enregistrement;
import symelin.entgeo.EntGeoSQL;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.model.IMapViewPosition;

public class EvenementsLayerSqlite extends Layer {

	private static final String TAG = "EvenementsLayer";

	/**
	 * A null paint turns drawing off, since draw returns at once; drawEntite replaces its colour,
	 * width and style with red, 5 and stroke for every entity.
	 */
	private Paint paintStroke;
	/**
	 * Queried by getEntitesInBBox; while it is null, draw only logs and returns.
	 */
	private SQLiteDatabase dbEvent;
	/**
	 * Activity used to build dialogs and adapters, to reach the event manager and to start the
	 * edit activity; it stays null until setContext is called.
	 */
	private Activity context;
	/**
	 * The canvas, zoom and top-left pixel from the latest drawEntite call; onTap uses them to turn
	 * an event position into pixels and draw its highlight icon.
	 */
	private Canvas canvas;
	private byte zoomLevel;
	private Point topLeftPoint;
	/**
	 * 100x100 icons keyed by nature code, or by "defaut" when the code has no known nature, filled
	 * lazily in draw.
	 */
	private Map<String, Bitmap> mapIcon;
	/**
	 * 130x130 highlight icons scaled from the 100px ones and stored under the same key at the same
	 * moment, read by onTap.
	 */
	private Map<String, Bitmap> mapIconSelection;
	private MapView mapView;
	/**
	 * When set, onTap zooms in to level 18 if needed and recentres on the tapped event.
	 */
	private IMapViewPosition mapViewPosition;

	private Resources res;

	private final GraphicFactory graphicFactory;
	/**
	 * The points of the polyline (in {@link LatLong} objects).
	 */
	private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();

	/**
	 * When true, drawEntite shifts the paint's bitmap shader by the top-left point before
	 * stroking.
	 */
	private final boolean keepAligned;
	/**
	 * Starts at zero, so the first draw always reloads, because the current time minus zero is far
	 * above 1000 ms.
	 */
	private long timeLastDraw = 0L;
	/**
	 * Null until the first load; boundingBox.equals(null) is false, which also forces that first
	 * load.
	 */
	private BoundingBox boundingBoxLastDraw;
	/**
	 * Nature code mapped to one coordinate list per event, each point a two-element array
	 * {longitude, latitude}; null before the first load.
	 */
	private Map<String, List<List<double[]>>> entities = null;

	/**
	 * Constructs an empty polyline layer with the given {@link Paint}s.
	 * 
	 * @param paintStroke
	 *            the {@code Paint} used to stroke the polyline, may be {@code null}.
	 */
	public EvenementsLayerSqlite(final Paint paintStroke, final GraphicFactory graphicFactory,
			final Resources res) {
		// Same as the four-argument constructor with keepRotationAligned false.
		this(paintStroke, graphicFactory, false, res);

	}

	/**
	 * Constructs an empty polyline layer with the given {@link Paint}s.
	 * 
	 * @param paintStroke
	 *            the {@code Paint} used to stroke the polyline, may be {@code null}.
	 */
	public EvenementsLayerSqlite(final Paint paintStroke, final GraphicFactory graphicFactory,
			boolean keepRotationAligned, final Resources res) {
		this.keepAligned = keepRotationAligned;
		this.paintStroke = paintStroke;
		this.graphicFactory = graphicFactory;
		this.res = res;
		// Both icon caches start empty and are filled by draw.
		mapIcon = new HashMap<String, Bitmap>();
		mapIconSelection = new HashMap<String, Bitmap>();
	}

	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		if (this.paintStroke == null) {
			return;
		}
		// Below the configured zoom threshold nothing is drawn and the cached entities are neither
		// reloaded nor cleared.
		if (zoomLevel < PrismUtils.getZoomEvtsLevel()) {
			return;
		}

		if (this.dbEvent == null) {
			Log.d(TAG, "Database event null");
			return;
		}

		try {

			// Rechargement des entites au plus une fois par seconde
			long currentTime = GregorianCalendar.getInstance().getTimeInMillis();

			// Entities are reloaded from the database at most once per second for the same view; a
			// pan or zoom reloads them at once for the new bounding box.
			if (currentTime - this.timeLastDraw > 1000 || !boundingBox.equals(this.boundingBoxLastDraw)) {
				// Example: loads at t=1000 ms and t=1500 ms with the same box reuse the cached
				// map, while a call at t=2100 ms reloads because 2100 minus 1000 is over 1000.
				this.timeLastDraw = currentTime;
				this.boundingBoxLastDraw = boundingBox;
				// The filter comes from VisuEvenementsActivity.getFiltreMm(); getEntitesInBBox
				// treats -1 as no filter and any other value as a required code_mm.
				this.entities = getEntitesInBBox(boundingBox.minLongitude, boundingBox.minLatitude,
						boundingBox.maxLongitude, boundingBox.maxLatitude, 4326, VisuEvenementsActivity.getFiltreMm());
			}
			if (this.entities != null) {

				// Keys are the nature codes read in getEntitesInBBox; a null key is skipped.
				for (String code : this.entities.keySet()) {

					if (code != null) {

						// natureForCode may give null for a code it does not know, which selects
						// the "defaut" key and the mm_autres resource as the icon.
						Nature info = IdentificationControleurFactory.getInstance().natureForCode(
							code);

						List<List<double[]>> enregistrements = this.entities.get(code);

						String codeFinal = info == null ? "defaut" : info.getCode();
						Bitmap bmScaled = this.mapIcon.get(codeFinal);
						// On a cache miss the normal and highlight icons are both built, so
						// mapIconSelection holds a key whenever mapIcon does.
						if (bmScaled == null) {

							// Micro type par defaut si pas de remontee
							Bitmap bm =
									info != null ? BitmapFactory.decodeByteArray(info.getImage(), 0,
										info.getImage().length) : BitmapFactory
										.decodeResource(this.res, R.drawable.mm_autres);
							bmScaled = Bitmap.createScaledBitmap(bm, 100, 100, true);
							this.mapIcon.put(codeFinal, bmScaled);
							Bitmap bmScaledS = Bitmap.createScaledBitmap(bmScaled, 130, 130, true);
							this.mapIconSelection.put(codeFinal, bmScaledS);
						}

						// Each inner list is one event's coordinates and is drawn with the icon of
						// its code.
						for (List<double[]> indexes : enregistrements) {
							this.drawEntite(zoomLevel, canvas, topLeftPoint, indexes, bmScaled);
						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception stops the remaining entities for this frame and is logged; the next
			// call draws again from the cached or reloaded map.
			Log.e("", "erreur affichage carto", e);
		}
	}

	/**
	 * Base64-decodes the string, then reads a single Java-serialised object from the bytes;
	 * convertToEvenement uses it for the nature and photos columns.
	 */
	private static Object fromString(String s) throws IOException, ClassNotFoundException {
		byte[] data = Base64.decode(s, Base64.DEFAULT);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		Object o = ois.readObject();
		ois.close();
		return o;
	}

	/**
	 * Draw the path on the canvas.
	 * 
	 * @param zoomLevel
	 *            map zoom level
	 * @param canvas
	 *            the canvas to draw on.
	 * @param topLeftPoint
	 *            the top-left pixel position of the canvas on the map in pixels.
	 * @param coordinates
	 *            longitudes an latitudes of the process polyline to draw on map
	 * @param bitmap
	 *            the icon drawn at the first point
	 */
	private void drawEntite(final byte zoomLevel, final Canvas canvas, final Point topLeftPoint,
			final List<double[]> coordinates, final Bitmap bitmap) {

		Iterator<double[]> geometryIterator = coordinates.iterator();
		// An event without coordinates draws nothing and leaves the recorded canvas, zoom and
		// top-left point unchanged.
		if (!geometryIterator.hasNext()) {
			return;
		}

		double[] geometry = geometryIterator.next();
		// World size in pixels at this zoom; projected pixels minus topLeftPoint give canvas
		// coordinates, e.g. with 256-pixel tiles at zoom 0 the size is 256 and longitude 0
		// projects to x 128.
		long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());

		float previousX = (float) (MercatorProjection.longitudeToPixelX(geometry[0], mapSize) - topLeftPoint.x);
		float previousY = (float) (MercatorProjection.latitudeToPixelY(geometry[1], mapSize) - topLeftPoint.y);

		// DRAW ICON
		int previousXInt = Float.valueOf(previousX).intValue();
		// The icon is placed with its top-left corner on the first point, not centred on it.
		int previousYInt = Float.valueOf(previousY).intValue();

		// create a path
		Path path = this.graphicFactory.createPath();

		// move to first LatLong
		path.moveTo(previousX, previousY);

		// draw path
		while (geometryIterator.hasNext()) {
			geometry = geometryIterator.next();
			float x = (float) (MercatorProjection.longitudeToPixelX(geometry[0], mapSize) - topLeftPoint.x);
			float y = (float) (MercatorProjection.latitudeToPixelY(geometry[1], mapSize) - topLeftPoint.y);
			path.lineTo(x, y);
		}

		if (this.keepAligned) {
			// align the bitmap shader of the paint with the rotation of the path
			this.paintStroke.setBitmapShaderShift(topLeftPoint);
		}
		this.paintStroke.setColor(Color.RED);
		this.paintStroke.setStrokeWidth(5.0f);
		this.paintStroke.setStyle(Style.STROKE);
		canvas.drawPath(path, this.paintStroke);
		canvas.drawBitmap(new AndroidBitmap(bitmap), previousXInt, previousYInt);
		// Kept for onTap, which draws the highlight icon onto this canvas with this projection.
		this.canvas = canvas;
		this.zoomLevel = zoomLevel;
		this.topLeftPoint = topLeftPoint;

	}

	public List<LatLong> getLatLongs() {
		return this.latLongs;
	}

	/**
	 * Synchronized with draw so a paint read here is not one draw is halfway through changing.
	 */
	public synchronized Paint getPaintStroke() {
		return paintStroke;
	}

	public boolean isKeepAligned() {
		return keepAligned;
	}

	public synchronized void setPaintStroke(Paint paintStroke) {
		this.paintStroke = paintStroke;
	}

	/**
	 * Appelé sur un tap d'un element
	 * 
	 */
	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {

		// The first element of the list returned by listerEvenements for the tap position, with 20
		// as its second argument, becomes the selected event.
		Evenement evtSelectionne = null;

		// Recherche des événements pour cible un evt
		Position cible = new Position();
		cible.setX(new Float(tapLatLong.longitude));
		cible.setY(new Float(tapLatLong.latitude));
		List<EvenementAvecDistance> events = EvenementManagerFactory.getInstance(this.context).listerEvenements(cible, 20);
		if (events.size() > 0) {
			evtSelectionne = events.get(0).e;
		}
		if (evtSelectionne != null) {
			try {
				ValeurChampLocalisation loc = evtSelectionne.getValeurNature().getLocalisation();
			
				// Without a map position the view is neither zoomed nor moved, but the highlight
				// is still drawn.
				if(this.mapViewPosition != null){
					//zoomer
					if (this.zoomLevel < 18) {
						// Zooms only when the last drawn zoom is below 18, then animates to the
						// event's first point, with y as latitude and x as longitude.
						this.mapViewPosition.setZoomLevel((byte) 18,false);
					}
					//recentrer la map
					this.mapViewPosition.animateTo(new LatLong(loc.getY()[0], loc.getX()[0]));
				}
				// Uses the zoom and top-left point from the last draw, not the zoom just
				// requested, so the highlight lands where the icon was last drawn.
				long mapSize = MercatorProjection.getMapSize(this.zoomLevel, this.displayModel.getTileSize());
				float previousX = (float) (MercatorProjection.longitudeToPixelX(loc.getX()[0], mapSize) - this.topLeftPoint.x);
				float previousY = (float) (MercatorProjection.latitudeToPixelY(loc.getY()[0], mapSize) - this.topLeftPoint.y);
	
				// DRAW ICON
				int previousXInt = Float.valueOf(previousX).intValue();
				int previousYInt = Float.valueOf(previousY).intValue();
	
				Bitmap bmScaledS = this.mapIconSelection.get(evtSelectionne.getValeurNature().getCode());
				// Any failure in this highlight step is caught and logged, and the menu step below
				// still runs.
				this.canvas.drawBitmap(new AndroidBitmap(bmScaledS), previousXInt, previousYInt);
			} catch (Exception e) {
				Log.e("EVTLYRSQLITE", "ERRIR ANIMATE ON TAP EVT SEL TOPLEFT " + this.topLeftPoint, e);
			}
		}
		// Ouverture menu
		try {
			// While on call (astreinte) or in creation mode, a tap creates an event at once, at
			// the first PR found or else at the raw tap point.
			if (PrismUtils.estEnAstreinte() || PrismUtils.estActiviteMapModeCreationAstreinte(this.context)) {
				Position clic = new Position();
				clic.setX((float) tapLatLong.longitude);
				clic.setY((float) tapLatLong.latitude);
				List<RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(clic, true);
				if (!GLS.estVide(prs)) {
					this.afficherCreerEvenementTapAuto(tapLatLong.latitude, tapLatLong.longitude, prs.get(0));
				} else {
					this.afficherCreerEvenementTapAuto(tapLatLong.latitude, tapLatLong.longitude, null);
				}
			} else {
				Position clic = new Position();
				clic.setX((float) tapLatLong.longitude);
				clic.setY((float) tapLatLong.latitude);
				// Outside those modes the PR search passes false instead of true, and the first
				// PR, if any, is given to the event menu.
				List<RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(clic, false);
				RetourLocalisationPr pr = null;
				if (!GLS.estVide(prs)) {
					pr = prs.get(0);
				}
				// An event near the tap opens its action menu; otherwise the creation menu lists
				// the PRs found.
				if (!GLS.estVide(events)) {
					this.afficherEvenementTap(evtSelectionne, tapLatLong.latitude, tapLatLong.longitude, pr);
				} else {
					this.afficherCreerEvenementLongTap(tapLatLong.latitude, tapLatLong.longitude, prs);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "onTap -- " + e.getMessage(), e);
		}
		// The returned value is whatever the base Layer returns; the handling above does not
		// change it.
		return super.onTap(tapLatLong, layerXY, tapXY);
	}

	@Override
	public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {

		try {

			// Position clic
			Position clic = new Position();
			clic.setX((float) tapLatLong.longitude);
			clic.setY((float) tapLatLong.latitude);
			// PRs are always searched with true here; while on call the creation menu is attempted
			// even with no PR, and it then shows only if its adapter has rows.
			List<RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(clic, true);

			if (PrismUtils.estEnAstreinte()) {
				this.afficherCreerEvenementLongTap(tapLatLong.latitude, tapLatLong.longitude, prs);
			} else if (!GLS.estVide(prs)) {
				this.afficherCreerEvenementLongTap(tapLatLong.latitude, tapLatLong.longitude, prs);
			}
		} catch (Throwable e) {
			Log.e(TAG, "onTap -- " + e.getMessage(), e);
		}
		return super.onLongPress(tapLatLong, layerXY, tapXY);
	}

	/**
	 * Column indexes follow the SELECT order in getEntitesInBBox: 7 is the Base64 serialised
	 * nature, 8 the serialised photos, and 10 to 12 are flags stored as 1 for true.
	 */
	private Evenement convertToEvenement(Enregistrement e) {
		Evenement evt = null;
		ValeurNature info = null;

		if (e == null) {
			return null;
		} else {

			try {
				// A nature that cannot be read leaves info null, and the event is still built with
				// it.
				info = (ValeurNature) fromString(e.getValeur(7));// stocker au format serialise en base64
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// Converison en evenement
			evt = new Evenement(info);
			evt.setIdSituation(e.getValeur(0));
			evt.setIdReference(e.getValeur(1));
			// Integer.parseInt and Long.parseLong throw NumberFormatException on non-numeric text,
			// and that exception leaves this method.
			evt.setNumVersion(Integer.parseInt(e.getValeur(2)));
			evt.setDateCreation(Long.parseLong(e.getValeur(3)));
			evt.setEtat(Integer.parseInt(e.getValeur(4)));
			if (!Boolean.getBoolean(e.getValeur(5))) {
				evt.setErreur(e.getValeur(5));
			}
			try {
				List photos = (List) fromString(e.getValeur(8));
				evt.setPhotos(photos);
			} catch (Exception ex) {
				// Unreadable photos become an empty list instead of failing the conversion.
				evt.setPhotos(new Vector<>());
			}
			evt.setCodeUtilisateur(e.getValeur(9));
			evt.setLu(Integer.parseInt(e.getValeur(10)) == 1);
			evt.setProgramme(Integer.parseInt(e.getValeur(11)) == 1);
			evt.setPrevisionnel(Integer.parseInt(e.getValeur(12)) == 1);
			evt.setUrgence(Integer.parseInt(e.getValeur(13)));
		}
		return evt;
	}

	/**
	 * Returns null on any read error, which getEntitesInBBox treats as a row to skip.
	 */
	private Object deserialiser(byte[] o) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(o));
			return ois.readObject();
		} catch (Exception e) {
			Log.e(TAG, "Impossible de deserialiser cet objet", e);
			return null;
		}
	}

	private Enregistrement getEnreg(int index) {
		return null;
	}

	private EntGeoSQL getEntGeoSQL(int index) {
		return null;
	}

	/**
	 * Lance la creation d'un evenement a partir du clic.
	 * 
	 * @param e
	 * @param latitude
	 * @param longitude
	 * @param prs
	 */
	private void afficherEvenementLongTapAuto(final Evenement e, final double latitude, final double longitude,
			final List<RetourLocalisationPr> prs) {
		// Does nothing when GLS.estVide reports the list empty; otherwise only the first PR builds
		// the nature.
		if (!GLS.estVide(prs)) {
			Nature nat = this.getNatureLoc(prs.get(0));
			PrismUtils.ajouterEvenement(this.context, null, nat, null, false, true);
		}
	}

	/**
	 * Lance la creation d'un evenement a partir du clic.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param locs
	 */
	private void afficherCreerEvenementLongTap(final double latitude, final double longitude, final List<RetourLocalisationPr> locs) {
		// The menu appears only when PrismUtils allows creating events while driving, and only
		// when the adapter built from locs has at least one row.
		if (PrismUtils.dialogPeutCreerDesEvenementsEnRoulant()) {
			final EvenementContextMenuListAdapter adapter = new EvenementContextMenuListAdapter(
				this.context, locs);
			if (adapter.getCount() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						MenuListAdapter.MenuItem menu = (MenuListAdapter.MenuItem) adapter.getItem(item);

						switch (menu.action) {

							case R.id.menuItemCreerEvt:
								// Uses the clicked row index directly in locs, so the adapter rows
								// must match locs one to one.
								final Nature nat = EvenementsLayerSqlite.this.getNatureLoc(locs.get(item));
								PrismUtils.ajouterEvenement(EvenementsLayerSqlite.this.context,
										null, nat, null, false, true);
								break;
							default:
								new RuntimeException("bad menu !");
						}
					}
				});
				PrismUtils.afficherDialog(builder);
			}
		}
	}

	/**
	 * Lance la creation d'un evenement a partir du clic.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param pr
	 */
	private void afficherCreerEvenementTapAuto(double latitude, double longitude, RetourLocalisationPr pr) {

		// Evenement au clic
		Nature nat = pr != null ? this.getNatureLoc(pr) : this.getNatureLoc((float) longitude,
				(float) latitude);
		PrismUtils.ajouterEvenement(this.context, null, nat, null, false, true);
	}

	/**
	 * Affiche le menu au tap.
	 * 
	 * @param e
	 * @param latitude
	 * @param longitude
	 * @param pr
	 */
	private void afficherEvenementTap(final Evenement e, final double latitude, final double longitude,
			final RetourLocalisationPr pr) {

		if (PrismUtils.dialogPeutCreerDesEvenementsEnRoulant()) {
			// The adapter receives the PR when one was found, so the menu can offer actions tied
			// to that location.
			final EvenementContextMenuListAdapter adapter = pr != null ? new EvenementContextMenuListAdapter(
				e, this.context, pr ) : new EvenementContextMenuListAdapter(e, this.context);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					MenuListAdapter.MenuItem menu = (MenuListAdapter.MenuItem) adapter.getItem(item);

					switch (menu.action) {
						case R.id.menuItemModifierEvt:
							// Conversion en nature
							ValeurNature vn = e.getValeurNature();
							Nature nNatureOld = IdentificationControleurFactory.getInstance().natureForCode(
									vn.getCode());
							Nature nature = DeepCopy.copy(nNatureOld);
							nature.chargerValeurs(vn);

							Intent intent = new Intent(
									EvenementsLayerSqlite.this.context,
									CreerEvenementActivity.class);
							intent.putExtra("EVENEMENT_MODIF_EXTRA", e);
							intent.putExtra("nature", nature);
							EvenementsLayerSqlite.this.context.startActivity(intent);
							break;
						case R.id.menuItemCreerEvt:
							// Creation from this menu starts from an empty event with no nature.
							Evenement evt = new Evenement();
							PrismUtils.ajouterEvenement(EvenementsLayerSqlite.this.context, evt, null,
									false);
							break;
						// Associate and close have no action here.
						case R.id.menuItemAssocierEvt:
						case R.id.menuItemCloturerEvt:
							break;
						default:
							new RuntimeException("bad menu !");
					}
				}
			});
			PrismUtils.afficherDialog(builder);
		}
	}

	/**
	 * retourne la nature correspongdant au point
	 * 
	 * @param pr
	 * 
	 * @return
	 */
	private Nature getNatureLoc(final RetourLocalisationPr pr) {
		// Builds a bare nature (description list, localisation, empty field list) whose
		// localisation is filled from the PR; pr.x and pr.y are parsed with Float.parseFloat,
		// which throws on non-numeric text.
		ChampLocalisation localisation = null;
		ValeurChampLocalisation valeurLocalisation = null;

		Nature nature = new Nature();
		nature.setDescription(new ChampDropListe("description"));
		nature.setLocalisation(new ChampLocalisation());
		nature.setChamps(new ArrayList<>());

		localisation = nature.getLocalisation();
		valeurLocalisation = localisation.getValeurChamp();

		Position pos = new Position();
		pos.setX(Float.parseFloat(pr.x));
		pos.setY(Float.parseFloat(pr.y));
		float[] allX = { pos.getX() };
		valeurLocalisation.setX(allX);
		float[] allY = { pos.getY() };
		valeurLocalisation.setY(allY);
		valeurLocalisation.setPositionDebut(pos);

		valeurLocalisation.setCommune(pr.commune);
		valeurLocalisation.setAxe(pr.axe);
		valeurLocalisation.setComplementLocalisation(pr.complement);
		valeurLocalisation.setPrDebut(GLS.getInt(pr.pr));
		valeurLocalisation.setAbsPrDebut(GLS.getInt(pr.abscissepr));
		valeurLocalisation.setVoie(pr.couche);
		valeurLocalisation.setDeptDebut(pr.departementpr);

		// Sens pour creation
		if(PrismUtils.peutAfficherLocalisationTempsReel()){
			int sensLoc =  LocalisationTempsReel.getInstance().getCodeSensPr();
			if( sensLoc != -1){
				valeurLocalisation.setSensPr(sensLoc);
			} else{
				valeurLocalisation.setSensPr(1);
			}
		} else{
			valeurLocalisation.setSensPr(1);
		}


		Direction dir = PrismUtils.getDirection(valeurLocalisation);
		if (dir != null) {
			// The label is taken at the index that getIndiceSens returns for the chosen direction
			// code; with no Direction the label is an empty string.
			int indiceCorrespondantPr = MetierCommun.getIndiceSens(dir.getListeSens(),
					valeurLocalisation.getSensPr());
			valeurLocalisation.setDirection(dir.getListeSens().get(indiceCorrespondantPr).getLibelle());
		} else {
			valeurLocalisation.setDirection("");
		}

		return nature;
	}

	/**
	 * Same bare nature as the PR version, but only the point is set, with no PR, commune,
	 * direction code or label.
	 */
	private Nature getNatureLoc(final float x, final float y) {
		ChampLocalisation localisation = null;
		ValeurChampLocalisation valeurLocalisation = null;

		Nature nature = new Nature();
		nature.setDescription(new ChampDropListe("description"));
		nature.setLocalisation(new ChampLocalisation());
		nature.setChamps(new ArrayList<>());

		localisation = nature.getLocalisation();
		valeurLocalisation = localisation.getValeurChamp();


		Position pos = new Position();
		pos.setX(x);
		pos.setY(y);
		valeurLocalisation.setPositionDebut(pos);
		float[] allX = { pos.getX() };
		valeurLocalisation.setX(allX);
		float[] allY = { pos.getY() };
		valeurLocalisation.setY(allY);

		return nature;
	}

	public Context getContext() {
		return this.context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setMapView(MapView am) {
		this.mapView = am;
	}

	public void setMapViewPosition(IMapViewPosition mapViewPos) {
		this.mapViewPosition = mapViewPos;
	}

	/**
	 * Until this is called, draw logs and returns without drawing.
	 */
	public void setDbEvent(SQLiteDatabase dbEvent) {
		this.dbEvent = dbEvent;
	}

	private int[] getAllNumEntXYPlusProche(Float x, Float y, double tolMax, int rechercheH) {
		return new int[0];
	}

	/**
	 * renvoi toutes les entites à afficher 
	 * @param xMin
	 * @param yMin
	 * @param xMax
	 * @param yMax
	 * @param nbDec
	 * @param codeMm !!! identifiant du mic_TYPE et pas l'idmm 
	 * @return
	 */
	private Map<String, List<List<double[]>>> getEntitesInBBox(double xMin, double yMin,
			double xMax, double yMax, int nbDec, int codeMm) {
		Log.d(TAG, "Début recherche événements BBox");
		Map<String, List<List<double[]>>> result = new HashMap<String, List<List<double[]>>>();

		long now = System.currentTimeMillis();

		String[] selectArgs;
		String s;
		// -1 means no nature filter; any other value is bound as a fifth argument for the extra
		// code_mm condition.
		if (codeMm == -1) {
			selectArgs = new String[] { String.valueOf(xMin), String.valueOf(yMin),
					String.valueOf(xMax), String.valueOf(yMax) };
			s = "";
		} else {
			selectArgs = new String[] { String.valueOf(xMin), String.valueOf(yMin),
					String.valueOf(xMax), String.valueOf(yMax), String.valueOf(codeMm) };
			s = "AND code_mm = ?";
		}
		
		
		// The four arguments go, in order, to xMin < x, yMin < y, xMax > x, yMax > y, so a point
		// on the edge is left out, e.g. for longitudes 2.0 to 3.0, x 2.5 is kept and x 3.0 is not.
		String query =
			"SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite FROM evenement WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation WHERE ? < x AND ? <y AND ? > x AND ? > y) ".concat(s);

		/*
		 * La clause distinct semblerait permettre d'éviter les doublons sur les enregistrement d'un
		 * évenement.
		 */

		Cursor c = this.dbEvent.rawQuery(query, selectArgs);

		Evenement evt;

		try {
			if (c.moveToFirst()) {
				do {
					// Instanciations
					ValeurNature info = (ValeurNature) deserialiser(c.getBlob(7));
					// an unreadable nature is skipped, the other events are drawn
					if (info == null) {
						// In a do-while, continue jumps to the moveToNext() test, so the cursor
						// still moves past the skipped row.
						continue;
					}
					evt = new Evenement(info);
					evt.setIdSituation(c.getString(0));
					evt.setIdReference(c.getString(1));
					evt.setNumVersion(c.getInt(2));
					evt.setDateCreation(c.getLong(3));
					evt.setEtat(c.getInt(4));
					evt.setCodeEvenement(c.getString(15));

					// Position
					String code = info.getCode();
					// Each index pairs X with Y, so tabY must be at least as long as tabX; e.g. X
					// {2.1, 2.2} and Y {48.1, 48.2} give {2.1, 48.1} and {2.2, 48.2}.
					float[] tabX = info.getLocalisation().getX();
					float[] tabY = info.getLocalisation().getY();

					List<double[]> geometries = new Vector<double[]>();
					for (int i = 0; i < tabX.length; i++) {
						geometries.add(new double[] { new Double(tabX[i]), new Double(tabY[i]) });
					}

					// Events sharing a nature code are appended to one list, created the first
					// time that code appears.
					List<List<double[]>> geoms = result.get(code);
					if (result.get(code) == null) {
						geoms = new Vector<List<double[]>>();
						result.put(code, geoms);
					}

					geoms.add(geometries);

				} while (c.moveToNext());
			}
		} finally {
			// The cursor is closed even when a row fails; a failure while closing is only logged,
			// so the results already read are still returned.
			try {
				c.close();
			} catch (Exception e) {
				Log.e(TAG, "erreur close cursor lister evenement", e);
			}
		}

		// Logs how long the query and decoding took, in milliseconds.
		Log.d(TAG, "Chargement des événements terminé en " + (System.currentTimeMillis() - now) + "ms");

		return result;

	}
}
