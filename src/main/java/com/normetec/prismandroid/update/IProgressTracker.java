package com.normetec.prismandroid.update;

/**
 * Suivi d'une tâche de mise à jour : son avancement et sa fin.
 */
public interface IProgressTracker {

	/**
	 * @param progress avancement en pourcentage.
	 */
	void onProgress(int progress);

	void onComplete();

	/**
	 * UpdateCartoTask extends UpdateDocumentTask, so the overload is chosen by the argument's
	 * compile-time type.
	 */
	void onComplete(UpdateCartoTask tache);

	void onComplete(UpdateDocumentTask tache);
}
