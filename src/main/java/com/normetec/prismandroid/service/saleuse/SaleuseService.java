/*
 * Keeps the latest saleuse and thermosonde measurement in static fields shared by the whole
 * process. The values come either from outside callers of recevoirDonnee or from a reading thread
 * that onCreate starts on a Bluetooth RFCOMM link. That thread parses each line with lireLigne and
 * stores the result; bound clients read the pair through the binder. Closing the socket in
 * onDestroy makes a blocked read fail, so the thread ends in its IOException handler.
 */
package com.normetec.prismandroid.service.saleuse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSaleuse;

/**
 * Données de la saleuse et de la thermosonde du véhicule. Elles arrivent par Bluetooth (port
 * série, réglage "saleuse.bluetooth.adresse"), une mesure par ligne "CLE=valeur;CLE=valeur"
 * (clés SAL_DOSAGE, SAL_SAUMURE, SAL_EMBSAL, SAL_EMBSAU, SAL_LAME, SAL_LARGEUR, TEMP_AIR,
 * TEMP_SOL, HUMIDITE, POINT_ROSE), ou de Scoop.
 */
public class SaleuseService extends Service implements ConstantesPrismCommun {

	/** Réglage de l'appareil : adresse Bluetooth de la saleuse. */
	public static final String PREF_ADRESSE_SALEUSE = "saleuse.bluetooth.adresse";
	private static final UUID SERIE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Static so that recevoirDonnee works with no running service and the last values outlive the
	 * service; the date is the reception time, not the measurement time.
	 */
	private static DonneesSaleuse derniereDonnee;
	private static long dateDerniereDonnee;

	private final SaleuseBinder binder = new SaleuseBinder();
	private Thread lecture;
	private BluetoothSocket socket;

	/**
	 * Accès aux dernières mesures.
	 */
	public class SaleuseBinder extends Binder {

		public DonneesSaleuse getDerniereDonnee() {
			return derniereDonnee;
		}

		public long getDateDerniereDonnee() {
			return dateDerniereDonnee;
		}
	}

	/**
	 * Enregistre une mesure reçue (de la saleuse ou de Scoop).
	 */
	public static synchronized void recevoirDonnee(DonneesSaleuse donnee) {
		// Both fields are set under the class lock, so a value and its date are written together.
		derniereDonnee = donnee;
		dateDerniereDonnee = System.currentTimeMillis();
	}

	/**
	 * @return la mesure lue dans la ligne "CLE=valeur;...".
	 */
	static DonneesSaleuse lireLigne(String ligne) {
		DonneesSaleuse donnee = new DonneesSaleuse();
		for (String champ : ligne.split(";")) {
			// A field without exactly one key and one value is skipped: "TEMP_AIR=" splits into
			// one part because trailing empty strings are dropped, and "A=B=C" splits into three.
			String[] cleValeur = champ.split("=");
			if (cleValeur.length != 2) {
				continue;
			}
			// A value that is not a float throws NumberFormatException out of this method, so the
			// whole line is lost and not just this field; keys not matched below are ignored.
			float valeur = Float.parseFloat(cleValeur[1].trim());
			switch (cleValeur[0].trim()) {
			case DEBIT_SEL: donnee.setDebitSel(valeur); break;
			case DEBIT_SAUMURE: donnee.setDebitSaumure(valeur); break;
			case EMB_SAL: donnee.setEmbrayageSaleuse(valeur); break;
			case EMB_SAU: donnee.setEmbrayageSaumure(valeur); break;
			case LAME: donnee.setLameBaissee(valeur); break;
			case LARGEUR_TRAVAIL: donnee.setLargeurTravail(valeur); break;
			case TEMP_AIR: donnee.setTemperatureAir(valeur); break;
			case TEMP_SOL: donnee.setTemperatureSol(valeur); break;
			case TEMP_HUMIDITE: donnee.setTauxHumidite(valeur); break;
			case TEMP_POINT_ROSE: donnee.setTemperaturePointRose(valeur); break;
			default: break;
			}
		}
		return donnee;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final String adresse = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_ADRESSE_SALEUSE, "");
		// With no address or no adapter, no thread starts and lecture stays null; the service
		// still binds and serves values passed to recevoirDonnee.
		if (adresse.isEmpty() || BluetoothAdapter.getDefaultAdapter() == null) {
			return;
		}
		lecture = new Thread(() -> {
			try {
				socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(adresse).createRfcommSocketToServiceRecord(SERIE);
				socket.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String ligne;
				// readLine returns null at the end of the stream, which ends the loop and the
				// thread.
				while ((ligne = in.readLine()) != null) {
					try {
						recevoirDonnee(lireLigne(ligne));
					} catch (NumberFormatException e) {
						PrismLogs.log("Mesure de saleuse illisible : " + ligne);
					}
				}
			} catch (IOException | SecurityException e) {
				PrismLogs.log("Saleuse " + adresse + " injoignable", e);
			}
		});
		lecture.start();
	}

	@Override
	public void onDestroy() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			PrismLogs.log("Fermeture de la liaison saleuse", e);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
