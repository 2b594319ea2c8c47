/*
 * Keeps the activity bound to the localisation service only while it is in the foreground. It
 * binds on resume and unbinds on pause, then calls the matching subclass hook. service is set when
 * the connection callback arrives and cleared on disconnect or unbind, so subclasses must treat it
 * as possibly null.
 */
package com.normetec.prismandroid.vue.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.normetec.prismandroid.service.localisation.LocalisationService;

public abstract class ActivityLocalisation extends PrismActivity {
	
	private static final String	LOGCAT_TAG				= "ActivityLocalisation";
	
	final ServiceConnection						conn					= new ServiceConnection(){

																			@Override
																			public void onServiceDisconnected(
																					ComponentName name) {
																				Log.d(LOGCAT_TAG,
																						"Le service de localisation est maintenant déconnecté");
																				service = null;
																			}

																			@Override
																			public void onServiceConnected(
																					ComponentName name,
																					IBinder binder) {
																				Log.d(LOGCAT_TAG,
																						"Le service de localisation est connecté !");
																				service = (LocalisationService.LocalisationBinder) binder;
																			}

																		};
	protected LocalisationService.LocalisationBinder	service;

	@Override
	protected void onResume() {
		super.onResume();
		connectLocalisationService();
		// bindService returns before the connection is made, so service may still be null when
		// this hook runs.
		onResumeAfterConnect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		disconnectLocalisationService();
		onPauseAfterDisconnect();
	}

	protected void connectLocalisationService() {
		try {
			Intent intent = new Intent(getApplicationContext(), LocalisationService.class);
			// Binding through the application context with BIND_AUTO_CREATE starts the service if
			// it is not running; a false return is only logged.
			if(!getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE))Log.e(LOGCAT_TAG, "Impossible de bind le service.");
		}catch(Exception e){
			Log.e(LOGCAT_TAG, "Impossible de bind le service.",e);
		}
	}

	protected void disconnectLocalisationService() {

		try {
			// unbindService throws when no binding exists, for example after a failed bind; the
			// exception is caught and logged.
			getApplicationContext().unbindService(conn);
			service = null;
		}catch(Exception e){
			Log.e(LOGCAT_TAG, "Impossible de unbind le service.", e);
		}
	}

	protected abstract void onPauseAfterDisconnect();

	protected abstract void onResumeAfterConnect();

}
