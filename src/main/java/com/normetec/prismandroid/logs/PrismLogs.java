/*
 * Sends each message to logcat and appends it to prism.log in the storage directory given by the
 * resources controller. Each file line gets a millisecond timestamp and, when given, the
 * throwable's stack trace. It can also record the active data network's type and state.
 */
package com.normetec.prismandroid.logs;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;

/**
 * Journal de l'application : chaque ligne va dans le logcat et dans le fichier prism.log du
 * répertoire de stockage.
 */
public class PrismLogs {

	private static final String LOGCAT_TAG = "PrismLogs";

	public static void log(String message) {
		log(message, null);
	}

	/**
	 * Synchronized so that lines from concurrent callers do not interleave in the file. The file
	 * is reopened in append mode on every call.
	 */
	public static synchronized void log(String message, Throwable t) {
		Log.i(LOGCAT_TAG, message, t);
		try (PrintWriter out = new PrintWriter(new FileWriter(
				new File(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage(), "prism.log"), true))) {
			out.println(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(new Date()) + " " + message);
			if (t != null) {
				t.printStackTrace(out);
			}
		} catch (Exception e) {
			// A write failure is only reported to logcat, so logging never throws to the caller.
			Log.w(LOGCAT_TAG, "Ecriture impossible du journal", e);
		}
	}

	/**
	 * Trace l'état du réseau de données.
	 */
	public static void logTelephonyStatus() {
		ConnectivityManager cm = (ConnectivityManager) PrismApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, or no connectivity service, the line reads "aucun".
		NetworkInfo reseau = cm == null ? null : cm.getActiveNetworkInfo();
		log("Réseau : " + (reseau == null ? "aucun" : reseau.getTypeName() + " " + reseau.getState()));
	}
}
