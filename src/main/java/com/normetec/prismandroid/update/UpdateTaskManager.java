/*
 * Drives one UpdateTask at a time and mirrors its progress in a horizontal progress dialog.
 * setupTask titles the dialog with the task label, makes it cancellable unless the task is an
 * initialisation, registers this manager as tracker and starts the task on the thread pool. The
 * dialog appears on the first progress report. Completion dismisses it, and cancelling the dialog
 * cancels the task; both hand the task to the listener and clear the current task. retainTask and
 * handleRetainedTask detach and reattach the tracker so a running task can outlive this manager.
 */
package com.normetec.prismandroid.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

/**
 * Classe qui gère la progress dialog associée à une tâche de maj
 */
public final class UpdateTaskManager  implements IProgressTracker, DialogInterface.OnCancelListener  {

    private UpdateTask mAsyncTask;
    private final OnUpdateTaskCompleteListener mTaskCompleteListener;
    private final ProgressDialog mProgressDialog;

    /**
     * The dialog is built once and reused for each task; touches outside it never cancel it.
     */
    public UpdateTaskManager(final Context context, final OnUpdateTaskCompleteListener taskCompleteListener) {
        mTaskCompleteListener = taskCompleteListener;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setTitle(R.string.updating);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public void setupTask(final UpdateTask asyncTask) {

        mAsyncTask = asyncTask;
        if(mProgressDialog != null){
            mProgressDialog.setTitle(PrismUtils.getString(R.string.updating).concat(" (") .concat(mAsyncTask.getLibelle()) .concat(")"));

            if(mAsyncTask.initialiser)
                mProgressDialog.setCancelable(false);
            else
                mProgressDialog.setCancelable(true);
        }

        // The tracker is attached before execution, so setProgressTracker's replay of progress 0
        // already shows the dialog.
        mAsyncTask.setProgressTracker(this);
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onProgress(final int progress) {
        if(!mProgressDialog.isShowing()) PrismUtils.afficherDialog(mProgressDialog);
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        try
        {
            // Cancel the task and notify the listener.
            mAsyncTask.cancel(true);
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so onComplete never
            // fires for it and the listener must be told here.
            mTaskCompleteListener.onUpdateTaskComplete(mAsyncTask);
        }
        catch(Exception e)
        {
          Log.e("MAJ","MAJ",e);
        }
        mAsyncTask = null;
    }

    @Override
    public void onComplete() {
        try
        {
            //Garantir la libération de la dialog box
            mProgressDialog.dismiss();
        }
        catch (Throwable th)
        {
            Log.e("UPDATE_TASK","DISMISS ERR PROGRSSBAR",th);
        }
        
        // The listener is notified even when dismissing the dialog failed.
        mTaskCompleteListener.onUpdateTaskComplete(mAsyncTask);
        mAsyncTask = null;
    }

    @Override
    public void onComplete(UpdateCartoTask mUpdateCartoTask) {onComplete();}

    @Override
    public void onComplete(UpdateDocumentTask updateDocumentTask) {onComplete();}


    /**
     * Detaches the tracker so the task stops calling into this manager, and returns the task for
     * the caller to keep, or null when none runs.
     */
    public Object retainTask() {
        if (mAsyncTask != null)
            mAsyncTask.setProgressTracker(null);
        return (mAsyncTask);
    }

    /**
     * Anything that is not an UpdateTask, including null, is ignored.
     */
    public void handleRetainedTask(final Object nc) {
        if (nc instanceof UpdateTask) {
            mAsyncTask =  (UpdateTask) nc;
            mAsyncTask.setProgressTracker(this);
        }
    }


    public boolean isWorking() {
        return (mAsyncTask != null);
    }
}
