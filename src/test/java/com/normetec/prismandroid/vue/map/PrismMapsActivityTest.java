/*
 * Checks the map tab by drawing it into bitmaps with native graphics on an 800x600 dp screen and
 * reading pixel colours at projected coordinates. Setup identifies, opens the map tab and keeps
 * the activity and its MapView. Helpers project a latitude and longitude to pixels, reach private
 * fields such as layerManager, tileRendererLayer, marker and the static GPS trace by reflection,
 * drive the layer list dialog, and replay taps through the MapView's gesture handler. Tests set
 * the map position first and only then call afficher, because colours are only read after a draw
 * at that position.
 */
package com.normetec.prismandroid.vue.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.input.TouchGestureHandler;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.neogls.prismandroid.R;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.evenement.EvenementManagerFacade;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * L'onglet de la carte, ouvert après l'identification de jdupont en patrouille sur le circuit
 * de Rochefort, sur les données d'exemple ; l'écran est dessiné comme sur l'appareil.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h600dp")
public class PrismMapsActivityTest {

	private Lancement lancement;
	/**
	 * The activity and its MapView are replaced in the test that reopens the tab after changing a
	 * preference.
	 */
	private PrismMapsActivity carte;
	private MapView mapView;

	@Before
	public void ouvrirLaCarte() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
		lancement.identifier("jdupont", "secret", 0, 0);
		carte = lancement.onglet("map");
		mapView = (MapView) carte.findViewById(R.id.mapView);
	}

	@After
	public void fermer() {
		lancement.fermer();
	}

	/** Affiche la carte comme l'écran de l'appareil se rafraîchit, pendant deux secondes. */
	private Bitmap afficher() throws InterruptedException {
		// rlMap must already be laid out: its width and height size the bitmap, and createBitmap
		// rejects a zero size.
		View vue = carte.findViewById(R.id.rlMap);
		Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
		// Twenty passes about 100 ms apart redraw into the same bitmap, so the last pass shows
		// whatever tiles and layers finished in between.
		for (int i = 0; i < 20; i++) {
			Lancement.attendre(() -> true);
			vue.draw(new Canvas(image));
			Thread.sleep(100);
		}
		return image;
	}

	private int couleur(Bitmap image, double latitude, double longitude) {
		// Uses the view's current projection, so the map must not move between the afficher that
		// drew the image and this lookup; pixel coordinates are rounded to the nearest integer.
		Point point = mapView.getMapViewProjection().toPixels(new LatLong(latitude, longitude));
		return image.getPixel((int) Math.round(point.x), (int) Math.round(point.y));
	}

	private Layer couche(String nom) {
		// Layers are looked up by display name in the layer manager's map; an unknown name gives
		// null.
		return ((LayerManager) ReflectionHelpers.getField(carte, "layerManager")).getLayers().get(nom);
	}

	/**
	 * Touche la carte affichée à cet endroit, vu de près, brièvement ou longuement : le geste
	 * reconnu va à la carte comme le lui passe le détecteur de gestes de la plateforme.
	 */
	private void toucher(double latitude, double longitude, boolean appuiLong) throws InterruptedException {
		// Zoom 17 brings the point close, and the map is drawn before projecting so the tap lands
		// where the drawn content is.
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(latitude, longitude), (byte) 17));
		afficher();
		Point point = mapView.getMapViewProjection().toPixels(new LatLong(latitude, longitude));
		// An ACTION_UP event at the projected pixel goes straight to the handler's long-press or
		// confirmed single-tap callback, skipping the detector's timing.
		MotionEvent geste = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (float) point.x, (float) point.y, 0);
		TouchGestureHandler gestes = ReflectionHelpers.getField(mapView, "touchGestureHandler");
		if (appuiLong) {
			gestes.onLongPress(geste);
		} else {
			gestes.onSingleTapConfirmed(geste);
		}
		Lancement.attendre(() -> true);
	}

	/** @return l'indice de l'entrée du menu affiché qui lance cette action. */
	private static int entree(ListAdapter menu, int action) {
		// Matches on item id rather than position; throws AssertionError when no entry carries the
		// action id.
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemId(i) == action) {
				return i;
			}
		}
		throw new AssertionError("Pas d'entrée " + action);
	}

	/** Coche ou décoche ces couches dans la liste des couches, puis la valide. */
	private void basculer(String... nomsCouches) {
		carte.findViewById(R.id.button_layer_manager).performClick();
		AlertDialog couches = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter noms = couches.getListView().getAdapter();
		// Every row view is requested once before any item is clicked.
		for (int i = 0; i < noms.getCount(); i++) {
			noms.getView(i, null, couches.getListView());
		}
		for (int i = 0; i < noms.getCount(); i++) {
			// Clicking a row toggles its checkbox, so each name given flips that layer once; names
			// absent from the dialog are silently ignored.
			if (java.util.Arrays.asList(nomsCouches).contains(noms.getItem(i))) {
				shadowOf(couches).clickOnItem(i);
			}
		}
		couches.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void lesBassinsDOrageSeVoientDepuisLeZoom14EtSeMasquent() throws Exception {
		// LatLong takes latitude then longitude, the reverse of the order given to
		// Lancement.position.
		LatLong bassin = new LatLong(45.952, -0.935);
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(bassin, (byte) 13));
		// le haut de l'icône du bassin B2, au-dessus de son mot
		int loin = couleur(afficher(), 45.9535, -0.935);
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(bassin, (byte) 14));
		// The pixel at zoom 14 must differ from zoom 13 and be clearly blue, with blue exceeding
		// red by more than 100.
		int icone = couleur(afficher(), 45.9535, -0.935);
		assertTrue(Color.blue(icone) > Color.red(icone) + 100 && icone != loin);
		// Toggled off then on: the pixel must change while the layer is hidden and come back to
		// exactly the zoom-14 icon colour.
		basculer("Bassins d'Orage");
		Lancement.attendre(() -> !couche("Bassins d'Orage").isVisible());
		assertTrue(couleur(afficher(), 45.9535, -0.935) != icone);
		basculer("Bassins d'Orage");
		Lancement.attendre(() -> couche("Bassins d'Orage").isVisible());
		assertEquals(icone, couleur(afficher(), 45.9535, -0.935));
	}

	@Test
	public void laCarteSOuvreSurLaZoneAvecSesCouchesEtLeCircuit() throws Exception {
		// The map opens centred on latitude 45.95, longitude -0.96, and the layer manager holds at
		// least these seven named layers.
		assertEquals(new LatLong(45.95, -0.96), mapView.getModel().mapViewPosition.getCenter());
		assertTrue(((LayerManager) ReflectionHelpers.getField(carte, "layerManager")).getLayers().keySet().containsAll(java.util.Arrays.asList(
				"fosses", "Routes", "Evénement", "Bornes", "Circuits VH", "Schéma routier", "Points de Passage")));
		Bitmap image = afficher();
		// The drawing is saved to target/carte.png for inspection; FileOutputStream throws if the
		// target directory does not exist.
		try (FileOutputStream out = new FileOutputStream(new File("target/carte.png"))) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// le fond mapsforge (le bois), la route D939 et le circuit sur la D137
		int bois = couleur(image, 45.975, -0.945);
		// The background only needs green above red by over 50, while the D939 road and the
		// circuit must be exactly Color.RED and Color.BLUE.
		assertTrue(Color.green(bois) > Color.red(bois) + 50);
		assertEquals(Color.RED, couleur(image, 45.95, -1.005));
		assertEquals(Color.BLUE, couleur(image, 45.91, -0.96));

		// la carte déplacée moins d'une seconde après un dessin : les routes de la nouvelle vue
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(45.91, -0.96), (byte) 17));
		// The second move comes about 300 ms after the first, within a second of a draw, and the
		// routes of the new view must still be drawn red.
		Lancement.attendre(() -> true);
		Thread.sleep(300);
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(45.95, -1.005), (byte) 17));
		assertEquals(Color.RED, couleur(afficher(), 45.95, -1.005));
	}

	@Test
	public void avecUnServeurWmsLesRoutesSeDessinentToujours() throws Exception {
		// The WMS flag is stored as the string true and the tab is opened again so it reads it;
		// the road pixel must still be red.
		PreferenceManager.getDefaultSharedPreferences(carte).edit().putString(ConstantesPrismCommun.CONFIG_SERVER_WMS_AVAILABLE, "true").commit();
		carte = lancement.onglet("map");
		mapView = (MapView) carte.findViewById(R.id.mapView);
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(45.95, -1.005), (byte) 17));
		assertEquals(Color.RED, couleur(afficher(), 45.95, -1.005));
	}

	@Test
	public void leFondSeChoisitEtLesCouchesSeMasquent() throws Exception {
		// The background chooser is the seventh child, index 6, of the layer-manager button's
		// parent layout.
		View fond = ((LinearLayout) carte.findViewById(R.id.button_layer_manager).getParent()).getChildAt(6);
		fond.performClick();
		Dialog fonds = ShadowDialog.getLatestDialog();
		LinearLayout cases = (LinearLayout) fonds.findViewById(R.id.layer_manager_layers_linear_layout);
		for (int i = 0; i < cases.getChildCount(); i++) {
			CheckBox caseCouche = (CheckBox) cases.getChildAt(i);
			// Checked boxes stay checked except Schéma routier, which is unchecked; unchecked
			// boxes stay unchecked.
			caseCouche.setChecked(caseCouche.isChecked() && !"Schéma routier".contentEquals(caseCouche.getText()));
		}
		((RadioButton) fonds.findViewById(R.id.layer_manager_radioGroup_OSM)).setChecked(true);
		// Choosing OSM hides the local tile renderer and shows the download layer; choosing MAP
		// below reverses both.
		fonds.findViewById(R.id.btn_yes).performClick();
		Layer carteLocale = ReflectionHelpers.getField(carte, "tileRendererLayer");
		assertFalse(carteLocale.isVisible());
		assertTrue(((Layer) ReflectionHelpers.getField(carte, "downloadLayer")).isVisible());
		assertFalse(couche("Schéma routier").isVisible());

		fond.performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.layer_manager_radioGroup_MAP)).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(carteLocale.isVisible());
		assertFalse(((Layer) ReflectionHelpers.getField(carte, "downloadLayer")).isVisible());

		// la liste des couches : le schéma revient, les routes s'effacent
		basculer("Routes", "Schéma routier");
		Lancement.attendre(() -> couche("Schéma routier").isVisible());
		assertFalse(couche("Routes").isVisible());
		// With Routes hidden the D939 pixel is no longer pure red.
		assertTrue(couleur(afficher(), 45.95, -1.005) != Color.RED);
	}

	@Test
	public void lePointSuitLesPositionsGpsAvecSaTrace() throws Exception {
		// The trace is static and may already hold points, so only those added after its size is
		// read are compared.
		Polyline trace = ReflectionHelpers.getStaticField(PrismMapsActivity.class, "traceGps");
		int avant = trace.getLatLongs().size();
		Lancement.position(-0.9601, 45.9235);
		Lancement.position(-0.9601, 45.9300);
		Marker point = ReflectionHelpers.getField(carte, "marker");
		// The marker moves to the last fix at once, while centring the map on it is waited for.
		assertEquals(new LatLong(45.93, -0.9601), point.getLatLong());
		Lancement.attendre(() -> mapView.getModel().mapViewPosition.getCenter().distance(new LatLong(45.93, -0.9601)) < 1e-4);
		assertEquals(java.util.Arrays.asList(new LatLong(45.9235, -0.9601), new LatLong(45.93, -0.9601)),
				trace.getLatLongs().subList(avant, trace.getLatLongs().size()));
	}

	private static void choisir(Spinner liste, String valeur) {
		// A list may stay hidden until the previous choice fills it, so this waits for visibility;
		// items match by toString, and a missing value throws AssertionError.
		Lancement.attendre(() -> liste.getVisibility() == View.VISIBLE);
		for (int i = 0; i < liste.getCount(); i++) {
			if (valeur.equals(liste.getItemAtPosition(i).toString())) {
				liste.setSelection(i);
				return;
			}
		}
		throw new AssertionError(valeur + " absent de la liste");
	}

	@Test
	public void laRechercheCommuneRoutePrCentreLaCarte() throws Exception {
		carte.findViewById(R.id.search_layout_button).performClick();
		choisir((Spinner) carte.findViewById(R.id.valeurDropListeCity), "Rochefort");
		choisir((Spinner) carte.findViewById(R.id.valeurDropListeRoad), "D137");
		choisir((Spinner) carte.findViewById(R.id.valeurDropListePLO), "2");
		// Choosing the commune, road D137 and PR 2 must centre the map within 1e-3 of 45.918,
		// -0.96 and show commune and road in the result label.
		Lancement.attendre(() -> mapView.getModel().mapViewPosition.getCenter().distance(new LatLong(45.918, -0.96)) < 1e-3);
		assertEquals("Rochefort / D137", ((TextView) carte.findViewById(R.id.search_layout_result_tv)).getText().toString());
	}

	@Test
	public void unEvenementToucheOuvreSonMenuEtUnAppuiLongProposeLaCreationAuPr() throws Exception {
		Nature nature = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode("obstacle"));
		// The event is placed at 45.93, -0.96, the point later projected, drawn and tapped.
		nature.getLocalisation().getValeurChamp().setX(new float[] { -0.96f });
		nature.getLocalisation().getValeurChamp().setY(new float[] { 45.93f });
		Evenement evenement = PrismUtils.nouvelEvenement(nature, 0);
		EvenementManagerFactory.getInstance(carte).sauvegarderEvenement(evenement, false);
		// un évènement voisin dont la nature ne se relit pas : les autres se dessinent
		Nature voisine = DeepCopy.copy(nature);
		voisine.getLocalisation().getValeurChamp().setY(new float[] { 45.9305f });
		Evenement illisible = PrismUtils.nouvelEvenement(voisine, 0);
		EvenementManagerFactory.getInstance(carte).sauvegarderEvenement(illisible, false);
		SQLiteDatabase base = ((EvenementManagerFacade) EvenementManagerFactory.getInstance(carte)).getDatabase();
		// The nature column of the second event, 0.0005 degrees north, is overwritten with a
		// one-byte blob so it cannot be read back.
		base.execSQL("UPDATE evenement SET nature = X'00' WHERE id_reference = ?", new Object[] { illisible.getIdReference() });
		mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(45.93, -0.96), (byte) 17));
		Bitmap image = afficher();
		Point point = mapView.getMapViewProjection().toPixels(new LatLong(45.93, -0.96));
		// The nature image scaled to 100x100 gives the expected colour at its centre, 50,50; the
		// drawn pixel 50 px right of and below the projected point must match within a summed RGB
		// difference under 40, so the icon is expected at 100 px with its top-left corner at the
		// event's pixel.
		Bitmap icone = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(nature.getImage(), 0, nature.getImage().length), 100, 100, true);
		int attendu = icone.getPixel(50, 50), vu = image.getPixel((int) point.x + 50, (int) point.y + 50);
		assertTrue(Math.abs(Color.red(attendu) - Color.red(vu)) + Math.abs(Color.green(attendu) - Color.green(vu))
				+ Math.abs(Color.blue(attendu) - Color.blue(vu)) < 40);

		// A short tap on the event opens its menu; the modify entry starts CreerEvenementActivity
		// carrying the event under EVENEMENT_MODIF_EXTRA.
		toucher(45.93, -0.96, false);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(entree(menu.getListView().getAdapter(), R.id.menuItemModifierEvt));
		// Started activities are read from the application's shadow rather than the map
		// activity's.
		Intent fiche = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CreerEvenementActivity.class.getName(), fiche.getComponent().getClassName());
		assertEquals(evenement.getIdReference(), ((Evenement) fiche.getSerializableExtra("EVENEMENT_MODIF_EXTRA")).getIdReference());

		// A long press on the road opens a new dialog whose first entry names the creation label
		// with commune and axis, and whose nature extra carries axis D939.
		toucher(45.95, -1.005, true);
		AlertDialog creation = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(creation != menu);
		ListAdapter entrees = creation.getListView().getAdapter();
		assertTrue(((TextView) entrees.getView(0, null, creation.getListView())).getText().toString().startsWith(carte.getString(R.string.creerevenement) + " - Rochefort - D939"));
		shadowOf(creation).clickOnItem(0);
		Intent nouvelle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CreerEvenementActivity.class.getName(), nouvelle.getComponent().getClassName());
		assertEquals("D939", ((Nature) nouvelle.getSerializableExtra("nature")).getLocalisation().getValeurChamp().getAxe());
	}

	@Test
	public void unPointDePassageValideVerditSonTronconDuSchemaRoutier() throws Exception {
		// le long de la D939 sur le pont de Tonnay ; le tronçon du schéma se mesure hors de la trace
		int avant = couleur(afficher(), 45.95, -0.913);
		// Longitude goes from -0.9295 to -0.9195 in 0.002 steps, six fixes east along latitude
		// 45.95; the -0.919 bound leaves a 0.0005 margin against floating error.
		for (double longitude = -0.9295; longitude < -0.919; longitude += 0.002) {
			Lancement.position(longitude, 45.95);
		}
		// Pass point 12 validated must raise that section's green channel by more than 50 at the
		// measured pixel.
		Lancement.attendre(() -> IdentificationControleurFactory.getInstance().getMapZonesSensiblesValidees().containsKey("12"));
		int apres = couleur(afficher(), 45.95, -0.913);
		assertTrue(Color.green(apres) > Color.green(avant) + 50);
	}
}
