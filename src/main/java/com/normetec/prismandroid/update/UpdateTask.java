package com.normetec.prismandroid.update;

import java.io.File;

import android.os.AsyncTask;

/**
 * Tâche de mise à jour : un téléchargement en tâche de fond, suivi par un IProgressTracker, dont
 * le résultat est un fichier (null en cas d'échec ou d'annulation).
 */
public abstract class UpdateTask extends AsyncTask<Void, Integer, File> {

	protected IProgressTracker mProgressTracker;
	protected int mProgress;
	protected File mResult;
	/** Vrai pour une mise à jour nécessaire au démarrage : elle ne peut pas être annulée. */
	protected boolean initialiser;

	/**
	 * Null after a failure or a cancellation, so callers test it before using the file.
	 */
	public abstract File getResult();

	public abstract void setProgressTracker(IProgressTracker progressTracker);

	public abstract boolean isInitialiser();

	public abstract void setInitialiser(boolean init);

	/**
	 * @return ce qui est mis à jour, pour le titre du suivi.
	 */
	public String getLibelle() {
		// Default title of the progress display; a task that downloads something other than
		// documents overrides it.
		return "documents";
	}
}
