package com.normetec.prismandroid.update;

/**
 * Prévenu quand une tâche de mise à jour se termine ou est annulée.
 */
public interface OnUpdateTaskCompleteListener {

	/**
	 * Called both when the task finishes and when it is cancelled.
	 */
	void onUpdateTaskComplete(UpdateTask tache);
}
