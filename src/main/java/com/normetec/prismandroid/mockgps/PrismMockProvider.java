/*
 * Plays a demo route from the "gps.demo.trajet" setting on a background thread. It feeds one
 * location per second to the location manager's "demo" test provider and loops back to the first
 * point. The volatile index is shared with the point-choice dialog and decides which point comes
 * next. stop() only clears the thread reference, which the loop checks before each step.
 */
package com.normetec.prismandroid.mockgps;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;

import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

/**
 * GPS de démonstration : parcourt en boucle le trajet du réglage "gps.demo.trajet"
 * ("lon,lat;lon,lat;...") à une position par seconde, et permet de sauter à un de ses points.
 */
public class PrismMockProvider {

	public static final String PREF_TRAJET = "gps.demo.trajet";
	private static final PrismMockProvider INSTANCE = new PrismMockProvider();
	private static final long PERIODE = 1000;

	private Thread parcours;
	private volatile int indice;

	public static PrismMockProvider getInstance() {
		return INSTANCE;
	}

	private static List<double[]> getTrajet() {
		List<double[]> points = new ArrayList<double[]>();
		// Entries that do not split into exactly two comma-separated parts, including empty ones,
		// are skipped.
		for (String point : ConfigurationControleurFactory.getInstance().get(PREF_TRAJET, "").split(";")) {
			String[] lonLat = point.split(",");
			if (lonLat.length == 2) {
				points.add(new double[] { Double.parseDouble(lonLat[0].trim()), Double.parseDouble(lonLat[1].trim()) });
			}
		}
		return points;
	}

	private static Location location(double[] point, double[] suivant) {
		Location location = new Location("demo");
		location.setLongitude(point[0]);
		location.setLatitude(point[1]);
		location.setTime(System.currentTimeMillis());
		float[] distance = new float[2];
		// Gives the distance in metres and the bearing from this point to the next. Speed is that
		// distance covered in one period: 15 m over 1000 ms gives 15 m/s.
		Location.distanceBetween(point[1], point[0], suivant[1], suivant[0], distance);
		location.setSpeed(distance[0] * 1000f / PERIODE);
		location.setBearing(distance[1]);
		return location;
	}

	public synchronized void start() {
		final List<double[]> trajet = getTrajet();
		if (trajet.isEmpty() || parcours != null) {
			return;
		}
		parcours = new Thread(() -> {
			// The loop ends after its current sleep once stop() has cleared the field or a later
			// start() has installed another thread.
			while (parcours == Thread.currentThread()) {
				// The modulo keeps the index inside the route. For example, with 5 points an index
				// of 7 plays point 2.
				int i = indice % trajet.size();
				PrismLocationManager.getInstance().setTestProviderLocation("demo", location(trajet.get(i), trajet.get((i + 1) % trajet.size())));
				indice = i + 1;
				try {
					Thread.sleep(PERIODE);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		parcours.start();
	}

	public synchronized void stop() {
		parcours = null;
	}

	/**
	 * Propose les points du trajet : le point choisi devient la position suivante.
	 */
	public void afficherChoixPosition(Activity activity) {
		List<double[]> trajet = getTrajet();
		String[] libelles = new String[trajet.size()];
		for (int i = 0; i < libelles.length; i++) {
			libelles[i] = "Point " + (i + 1) + " (" + trajet.get(i)[0] + ", " + trajet.get(i)[1] + ")";
		}
		// The zero-based choice is written straight into the shared index, so the running loop
		// plays that point next.
		new AlertDialog.Builder(activity).setItems(libelles, (dialog, choix) -> indice = choix).show();
	}
}
