/*
 * Reads NMEA sentences from a Bluetooth serial GPS and feeds each valid RMC fix to
 * PrismLocationManager under the provider name "bluetooth". start opens an RFCOMM socket to the
 * configured address on a new thread and reads lines until the stream ends or fails. stop closes
 * that socket, making the blocking read fail and the thread end after logging. lireNmea turns one
 * sentence into a Location, converting degrees-minutes to decimal degrees and knots to m/s.
 */
package com.normetec.prismandroid.service.bluetoothgps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.location.Location;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

/**
 * GPS externe relié en Bluetooth (port série) : lit ses phrases NMEA $GPRMC et transmet chaque
 * position valide à PrismLocationManager.
 */
public class ExternalGpsProvider {

	/**
	 * Standard Serial Port Profile UUID.
	 */
	private static final UUID SERIE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final ExternalGpsProvider INSTANCE = new ExternalGpsProvider();
	private static final float NOEUD_EN_M_S = 0.514444f;

	private Thread lecture;
	private BluetoothSocket socket;

	public static ExternalGpsProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * @return la position de la phrase $GPRMC valide, ou null.
	 */
	static Location lireNmea(String phrase) {
		String[] champs = phrase.split(",");
		// Keeps sentences whose first field ends in RMC, with at least 9 fields and status A;
		// status V or a short sentence gives null.
		if (!champs[0].endsWith("RMC") || champs.length < 9 || !"A".equals(champs[2])) {
			return null;
		}
		Location location = new Location("bluetooth");
		location.setLatitude(degres(champs[3], 2) * ("S".equals(champs[4]) ? -1 : 1));
		location.setLongitude(degres(champs[5], 3) * ("W".equals(champs[6]) ? -1 : 1));
		// Empty speed or course fields give 0. Example: 10 knots gives 5.14444 m/s.
		location.setSpeed(champs[7].isEmpty() ? 0 : Float.parseFloat(champs[7]) * NOEUD_EN_M_S);
		location.setBearing(champs[8].isEmpty() ? 0 : Float.parseFloat(champs[8]));
		// Fix time is the phone clock at parse time, not the sentence's UTC time.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * @return les degrés décimaux d'une valeur NMEA "ddmm.mmmm" (ou "dddmm.mmmm").
	 */
	private static double degres(String valeur, int chiffresDegres) {
		// Example: "4807.038" with 2 degree digits gives 48 + 7.038/60 = 48.1173.
		return Integer.parseInt(valeur.substring(0, chiffresDegres)) + Double.parseDouble(valeur.substring(chiffresDegres)) / 60;
	}

	public synchronized void start() {
		final String adresse = ConfigurationControleurFactory.getInstance().getGpsBtAdress();
		lecture = new Thread(() -> {
			try {
				socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(adresse).createRfcommSocketToServiceRecord(SERIE);
				socket.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
				String phrase;
				while ((phrase = in.readLine()) != null) {
					Location location = lireNmea(phrase.trim());
					if (location != null) {
						PrismLocationManager.getInstance().setTestProviderLocation("bluetooth", location);
					}
				}
			} catch (IOException | RuntimeException e) {
				// Connection, read and number-parse errors all end the reading thread after
				// logging.
				PrismLogs.log("GPS Bluetooth " + adresse + " injoignable", e);
			}
		});
		lecture.start();
	}

	public synchronized void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			PrismLogs.log("Fermeture du GPS Bluetooth", e);
		}
		socket = null;
	}
}
