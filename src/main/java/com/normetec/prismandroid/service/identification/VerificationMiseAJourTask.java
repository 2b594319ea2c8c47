package com.normetec.prismandroid.service.identification;

import java.util.Map;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.service.HttpCommunication;

/**
 * Vérifie régulièrement auprès du serveur que la version de l'application n'est pas sous la
 * version minimale exigée.
 */
public class VerificationMiseAJourTask extends Thread {

	/** Intervalle entre deux vérifications (ms). */
	private static final long INTERVALLE = 60 * 60 * 1000;
	public static final String MIN_VERSION_EMBARQUE = "minVersionEmbarque";

	/**
	 * Static so other code can read the result without a reference to the thread; volatile because
	 * the task thread writes it.
	 */
	private static volatile boolean applicationObsolete;
	private volatile boolean arret;

	/**
	 * @return vrai si la dernière vérification a trouvé l'application trop ancienne.
	 */
	public static boolean estApplicationObsolete() {
		return applicationObsolete;
	}

	/**
	 * Compare la version de l'application à la version minimale du serveur.
	 *
	 * @return vrai si l'application est trop ancienne.
	 */
	public static boolean verifier() throws Exception {
		Map<String, Version> versions = new HttpCommunication().getMinVersion();
		String versionApplication = PrismApplication.getContext().getPackageManager()
				.getPackageInfo(PrismApplication.getContext().getPackageName(), 0).versionName;
		Version minimum = versions.get(MIN_VERSION_EMBARQUE);
		// With no minimum in the answer, the application is not obsolete. An exception before this
		// line keeps the previous value.
		applicationObsolete = minimum != null && new Version(versionApplication).compareTo(minimum) < 0;
		if (applicationObsolete) {
			PrismLogs.log("Version " + versionApplication + " sous la version minimale " + minimum + " : mise à jour nécessaire");
		}
		return applicationObsolete;
	}

	@Override
	public void run() {
		// arret is checked once per loop; stopper also interrupts the sleep so the thread ends
		// without waiting out the interval.
		while (!arret) {
			try {
				verifier();
			} catch (Exception e) {
				PrismLogs.log("Vérification de la version minimale impossible : " + e.getMessage());
			}
			try {
				Thread.sleep(INTERVALLE);
			} catch (InterruptedException e) {
				// Any interruption ends the thread, even without stopper.
				return;
			}
		}
	}

	public void stopper() {
		arret = true;
		interrupt();
	}
}
