/*
 * Asks the server for a PDF visit report covering the given reading codes and hands it to another
 * app through an Android share intent. action starts a background thread that runs
 * partagerRapport. That method writes the returned bytes to a temporary file in the app's external
 * files directory and shares the file through a FileProvider URI. When the response or its PDF is
 * null, nothing is written or shown.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ActionEnCoursRapportVisite extends ActionEnCoursImpl {
	
	private Visite visite;
	private List<String> codesReleves;
	private Context context;
	private static final String LOGCAT_TAG= "ACT_RAP_VISIT";

	public ActionEnCoursRapportVisite(Context c, List<String> codesReleves, Visite visite) {
	    this.visite = visite;
	    this.codesReleves = codesReleves;
	    this.context = c;
    }

    @Override
	public boolean action(int numAction, Object tag) {
        // The server call and the file write run off the UI thread.
        new Thread(this::partagerRapport).start();
        return false;
    }

    private void partagerRapport() {
        HttpCommunication h = new HttpCommunication();
        RapportVisiteRequete rapportVisiteRequete = new RapportVisiteRequete();
        rapportVisiteRequete.setListeCodesReleves(this.codesReleves);
        RapportVisiteReponse rapportVisiteReponse = h.mailRapportVisite(rapportVisiteRequete);
        if (rapportVisiteReponse!=null && rapportVisiteReponse.getPdf()!=null) {
            File myFile = null;
            try {
                // createTempFile puts a unique part between the prefix and the suffix, so
                // successive reports do not overwrite each other.
                myFile = File.createTempFile("prism-rapport-visite-tx-neuf", ".pdf", this.context.getExternalFilesDir(null));
                if (!myFile.exists()) {
                    myFile.createNewFile();
                }
                try (FileOutputStream fOut = new FileOutputStream(myFile)) {
                    fOut.write(rapportVisiteReponse.getPdf());
                }
            } catch (Exception ex) {
                // On a write error nothing is shared.
                Log.e(LOGCAT_TAG, ex.getMessage());
                myFile = null;
            }

            if (myFile != null) {
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                // The grant flags let the receiving app open the content URI without any storage
                // permission of its own.
                intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, getLibelleRapport());
                // The message body states the count, so three codes give 3 relevé(s).
                intentShareFile.putExtra(Intent.EXTRA_TEXT, codesReleves.size() + " relevé(s)");
                intentShareFile.setType("application/pdf");
                // getUriForFile throws when no provider with this authority covers the file's
                // directory.
                intentShareFile.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this.context,
                                "com.normetec.prismandroid.cd17.recette.provider",
                                myFile));

                this.context.startActivity(intentShareFile);
            }
        }
	}

	/**
	 * Builds the subject line from the visit's toString, or uses a generic label when there is no
	 * visit or its text is empty.
	 */
	private String getLibelleRapport() {
		StringBuffer sb = new StringBuffer();
		if (visite == null || visite.toString().isEmpty()) {
			sb.append("Export des relevés");
		} else {
			sb.append(visite.toString());
		}
		return sb.toString();
	}

}
