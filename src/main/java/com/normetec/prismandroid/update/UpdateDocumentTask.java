/*
 * Downloads the file at a given URL on a background thread into a temporary ZIP file and hands
 * that file to a progress tracker. doInBackground streams the HTTP body in 4096-byte chunks and
 * publishes percentage progress. onProgressUpdate stores that progress and forwards it to the
 * tracker, and onPostExecute stores the file and calls onComplete(this). A tracker attached later
 * through setProgressTracker immediately gets the last progress and, if a result already exists, a
 * completion call. Any failure or cancellation deletes the partial file and yields null.
 */
package com.normetec.prismandroid.update;

import android.util.Log;

import com.normetec.prismandroid.service.MyHttpClient;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Tâche de mise à jour des documents : télécharge un ZIP
 */


public class UpdateDocumentTask  extends UpdateTask {

    final protected String mUrl;

    /**
     * init goes into the inherited initialiser flag, which UpdateTaskManager reads to make its
     * progress dialog non-cancellable during an initialisation.
     */
    public UpdateDocumentTask(String urlMAj, boolean init){
        super();
        mUrl = urlMAj;
        mProgress = 0;
        initialiser = init;
    }
    public UpdateDocumentTask(final String url)    {
        this(url, false);
    }

    @Override
    public File    getResult()    {
        return mResult;
    }

    /**
     * Replays the current state to a newly attached tracker: first the last progress, then
     * completion if the download already finished, so a tracker reattached through
     * UpdateTaskManager.handleRetainedTask catches up.
     */
    @Override
    public void setProgressTracker(final IProgressTracker progressTracker){
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgress);
            if (mResult != null)
                mProgressTracker.onComplete();
        }
    }

    @Override
    protected void onCancelled(){
        // Dropping the tracker here means no completion callback follows a cancel;
        // UpdateTaskManager notifies its listener itself when its dialog is cancelled.
        mProgressTracker = null;
    }

    @Override
    protected void onProgressUpdate(final Integer... progress){
        mProgress = progress[0];
        if (mProgressTracker != null)
            mProgressTracker.onProgress(mProgress);
    }

    @Override
    protected void onPostExecute(final File result){
        // The result is kept for later getResult calls, while the tracker is cleared after
        // notification so the finished task holds no reference to it.
        mResult = result;
        if (mProgressTracker != null)
            mProgressTracker.onComplete(this);
        mProgressTracker = null;
    }

    @Override
    protected File doInBackground(final Void... params){
        File destinationFile = null;
        InputStream is = null;
        OutputStream os = null;
        try{
            final HttpClient httpclient = new MyHttpClient();
            final HttpGet httpget = new HttpGet(mUrl);
            final HttpResponse response = httpclient.execute(httpget);
            // An error page is not an update: only a 200 answer is saved.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException("Réponse " + response.getStatusLine() + " pour " + mUrl);
            }
            // getContentLength returns -1 when the length is unknown: no percentage is published then.
            final int size = (int) response.getEntity().getContentLength();

            final byte[] buffer = new byte[4096];
            is = response.getEntity().getContent();

            destinationFile = File.createTempFile("prism-document-update", ".zip",
                    new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire()));
            os = new FileOutputStream(destinationFile);

            int read = 0;
            int total = 0;
            int i = 0;
            read = is.read(buffer);
            while (read > -1) {
                // On cancellation both streams are closed, the partial file is deleted and null is
                // returned.
                if(isCancelled()){
                    os.close();
                    is.close();
                    destinationFile.delete();
                    return null;
                }else{
                    os.write(buffer, 0, read);
                    total += read;
                    // Progress is published on the first chunk and then once every 1000 chunks
                    // (about 4 MB with this buffer), and only when the size is known and positive.
                    // Example: 2 000 000 bytes read of 8 000 000 gives 0.25 * 100 = 25, truncated
                    // by intValue.
                    if(i++%1000 == 0 && size > 0)
                        publishProgress(new Float(((float)total/(float)size) * 100.f).intValue());
                    read = is.read(buffer);
                }
            }
            is.close();
            os.close();
            return destinationFile;
        }catch(final Exception e){
            Log.e("UpdateTask", "Erreur http lors de la maj", e);
            DefaultExceptionHandler.logException(e);
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (final IOException ignore) {
            }
            if (destinationFile != null) {
                destinationFile.delete();
            }
            return null;
        }
    }

    @Override
    public boolean isInitialiser() {
        return initialiser;
    }

    @Override
    public void setInitialiser(boolean init) {
        initialiser=init;
    }
}
