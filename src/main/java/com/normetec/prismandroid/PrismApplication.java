package com.normetec.prismandroid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;

/**
 * Application Prism : garde le contexte de l'application, installe le gestionnaire des erreurs
 * non traitées et démarre le service Scoop quand la configuration l'active.
 */
public class PrismApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept so static helpers can reach a context. It stays null until onCreate runs.
		context = getApplicationContext();
		// The new handler is given the previous default handler. It is installed before Scoop
		// starts.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
		ScoopUtils.demarrerServiceScoop(this);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Relance l'application : rouvre l'écran de démarrage dans une tâche neuve, puis arrête le
	 * processus courant.
	 */
	public static void relancer() {
		// getLaunchIntentForPackage returns null when the package has no launch activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// Must stay last: the start request is sent before the process is ended.
		Process.killProcess(Process.myPid());
	}
}
