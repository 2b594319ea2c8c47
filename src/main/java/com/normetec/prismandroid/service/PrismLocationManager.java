/*
 * Single shared relay that picks one position source from the configuration when it is built and
 * fans fixes out to registered LocationListener objects. Creating the instance starts the mock
 * provider, nothing, the Bluetooth provider or the system GPS, in that priority order. Fixes reach
 * listeners through setTestProviderLocation, which drops any fix within 0.95 s of the last
 * accepted one, records the accepted fix and delivers it on the main thread. dispose stops the
 * providers and clears the instance, so the next getInstance call re-reads the configuration and
 * starts again with no listeners.
 */
package com.normetec.prismandroid.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.service.bluetoothgps.ExternalGpsProvider;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Gestionnaire de position GPS
 */
public class PrismLocationManager {

    private static final String LOGCAT_TAG = "PrismLocationManager";
    private static volatile PrismLocationManager _instance;
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and delivery order is not
     * fixed.
     */
    private Set<LocationListener> listeners = new HashSet<>();
    private Location lastLocation;
    /**
     * Set only on the system GPS path, before the permission check; it stays null in demo,
     * embedded and Bluetooth modes.
     */
    private LocationManager systemLocationManager;
    private LocationListener gpsListener;
    /**
     * System.nanoTime() of the last accepted fix, 0 before the first one; it drives the throttle
     * in setTestProviderLocation.
     */
    private long lastSentPosition;

    /**
     * Retourne la seule instance disponible de PrismLocationManager
     *
     * @return La seule instance de PrismLocationManager
     */
    public static PrismLocationManager getInstance() {

        // Double-checked lazy creation: the second test inside the lock stops two threads from
        // each building a manager. The field is volatile, so no thread sees a partly built one.
        if (_instance == null) {

            synchronized (PrismLocationManager.class) {
                if (_instance == null) {
                    _instance = new PrismLocationManager();
                }
            }

        }

        return _instance;
    }

    /**
     * Constructeur
     */
    private PrismLocationManager() {

        startProvider();
    }

    /**
     * Return true if the internal GPS is used and is disabled on the device
     *
     * @return true si le GPS interne doit être activé
     */
    public boolean needToEnableGps() {

        // Starts true so that demo, embedded and Bluetooth modes report no need to enable GPS;
        // only the system GPS path can turn it false.
        boolean gpsisOn = true;
        if (!ConfigurationControleurFactory.getInstance().isDemoGpsMode()
                && !ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive()
                && !ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
            gpsisOn = systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsisOn) {
                Log.w(LOGCAT_TAG, "GPS is disabled !");
            }
        }
        return !gpsisOn;
    }


    /**
     * Démarre le fournisseur de position (service de localisation)
     */
    private void startProvider() {

        // Branch order sets the priority: demo mode wins even when Bluetooth is also configured.
        if (ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
            Log.i(LOGCAT_TAG, "Start the mock provider");
            PrismMockProvider.getInstance().start();
        } else if (ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive()) {
            Log.i(LOGCAT_TAG, "Start no provider, use EmbeddedScoopService");
        } else if (ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
            Log.i(LOGCAT_TAG, "Start Bluetooth GPS provider");
            // A null or empty Bluetooth address shows a long toast and starts no provider, so no
            // fixes arrive until a new instance is built with a valid address.
            if(ConfigurationControleurFactory.getInstance().getGpsBtAdress()==null || ConfigurationControleurFactory.getInstance().getGpsBtAdress().equals("")){
                Toast.makeText(PrismUtils.getPrismContext(), R.string.connexionBluetoothImpossible, Toast.LENGTH_LONG).show();
            } else {
                ExternalGpsProvider.getInstance().start();
            }
        } else {
            Log.i(LOGCAT_TAG, "Start no provider, use internal GPS provider");
            systemLocationManager = (LocationManager) PrismApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Either fine or coarse permission is enough to continue. With neither, no listener is
            // registered and listeners get no fixes.
            if (ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PrismApplication.getContext(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            gpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Routes system fixes through the same throttle and main-thread delivery as
                    // any other caller of setTestProviderLocation.
                    setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // Status and provider events skip the throttle and are always posted to the
                    // main thread, even when the callback already runs on it.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for(LocationListener listener : listeners) {
                            listener.onStatusChanged(provider, status, extras);
                        }
                    });
                }

                @Override
                public void onProviderEnabled(String provider) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for(LocationListener listener : listeners) {
                            listener.onProviderEnabled(provider);
                        }
                    });
                }

                @Override
                public void onProviderDisabled(String provider) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for(LocationListener listener : listeners) {
                            listener.onProviderDisabled(provider);
                        }
                    });
                }
            };
            // Zero minimum time and distance ask for every fix; thinning them out is left to
            // setTestProviderLocation.
            systemLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 0, gpsListener);
        }
    }

    /**
     * Supprime un écouteur de position GPS de la liste
     *
     * @param locListener L'écouteur de position GPS à supprimer
     */
    public void removeUpdates(LocationListener locListener) {
        listeners.remove(locListener);
    }

    /**
     * Ajoute un écouteur de position GPS à la liste
     *
     * @param locListener L'écouteur de position GPS
     */
    public void requestLocationUpdates(LocationListener locListener) {
        // Listeners belong to this instance; after dispose a fresh instance starts empty, so they
        // must register again.
        listeners.add(locListener);
    }

    /**
     * Fixe la localisation du fournisseur GPS
     *
     * @param provider le nom du provider
     * @param location La localisation
     */
    public void setTestProviderLocation(String provider, Location location) {
        // Accepts a fix only if more than 950,000,000 ns (0.95 s) have passed since the last
        // accepted one. For fixes at 0.0 s, 0.5 s and 1.0 s, the 0.5 s fix is dropped and the 1.0
        // s fix is accepted, because 1.0 minus 0.0 exceeds 0.95.
        if(System.nanoTime() - lastSentPosition > 950000000L) {
            lastSentPosition = System.nanoTime();
            Log.v(LOGCAT_TAG, "Location update (from " + provider + ") : " + location);
            lastLocation = location;
            // Listeners are always called on the main thread: directly when already on it,
            // otherwise through a posted task.
            if (Looper.getMainLooper().isCurrentThread()) {
                sendLocationUpdate(location);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> sendLocationUpdate(location));
            }
        }
    }

    private void sendLocationUpdate(Location location) {
        for(LocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Arrête le fournisseur de position
     */
    public void dispose() {
        // The mock provider is stopped whatever the mode; the Bluetooth one only if the
        // configuration still selects Bluetooth.
        PrismMockProvider.getInstance().stop();
        if (ConfigurationControleurFactory.getInstance().isGpsBluetoothUtilise()) {
            ExternalGpsProvider.getInstance().stop();
        }
        if (systemLocationManager != null) {
            systemLocationManager.removeUpdates(gpsListener);
        }
        gpsListener = null;
        // Clearing the shared instance makes the next getInstance build a new manager that
        // re-reads the configuration.
        _instance = null;
    }

    /**
     * Returns the last accepted fix, or null if none has been accepted yet.
     */
    public Location getLastPosition() {
        return lastLocation;
    }

}
