/*
 * Logs an error, then posts its stack trace on a separate thread to the monitoring URL read from
 * configuration. As the uncaught exception handler, it does the same before passing the error on
 * to the handler it replaced.
 */
package com.normetec.prismandroid.stacktraces;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.util.Log;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

/**
 * Remonte les erreurs au serveur de supervision (réglage
 * {@code mce.config.monitoring.stacktraces.url}, vide pour ne rien envoyer) et traite les erreurs
 * non rattrapées de l'application.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String LOGCAT_TAG = "DefaultExceptionHandler";

	private final Thread.UncaughtExceptionHandler handlerPrecedent;

	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler handlerPrecedent) {
		this.handlerPrecedent = handlerPrecedent;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		logException(e);
		// Passing the error on keeps whatever the replaced handler does; with null, nothing
		// follows the log.
		if (handlerPrecedent != null) {
			handlerPrecedent.uncaughtException(thread, e);
		}
	}

	/**
	 * Journalise l'erreur puis l'envoie, en tâche de fond, au serveur de supervision.
	 */
	public static void logException(Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		PrismLogs.log("Exception : " + trace);
		final String url = ConfigurationControleurFactory.getInstance().getUrlMonitoringStacktraces();
		if (url == null || url.isEmpty()) {
			return;
		}
		// The request runs on its own thread because Android refuses network calls on the main
		// thread.
		new Thread(() -> {
			try {
				HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
				connexion.setRequestMethod("POST");
				connexion.setDoOutput(true);
				try (OutputStream out = connexion.getOutputStream()) {
					out.write(("stacktrace=" + URLEncoder.encode(trace.toString(), "UTF-8")).getBytes("UTF-8"));
				}
				// Reading the response code sends the request and waits for the reply; the reply's
				// content is ignored.
				connexion.getResponseCode();
				connexion.disconnect();
			} catch (Exception ex) {
				// Send failures go only to logcat and not back through logException, so they never
				// start another send.
				Log.w(LOGCAT_TAG, "Envoi impossible de l'erreur à " + url, ex);
			}
		}).start();
	}
}
