/*
 * Shows the about screen: application version, background map version, vector map version and
 * package name. Each value is read defensively, so a failure yields an empty or partial text
 * instead of an exception. Tapping the version shows the device SDK level, and tapping the package
 * name shows which signing certificate the installed package carries. The vector map version turns
 * red when PrismUtils reports a SpatialLite map error.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

/**
 * Activité relative à la notice de l'application
 */
public class  AProposActivity extends Activity {

    /** Clé de signature sécurisée (SHA-2 >~ 2023 ) */
//	 Sécurisée 2023
    int hashSecure = 	1762488038;
    
//	Cert 2012
   int hashClassique =   292306463;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aproposactivity);
        TextView tvAppVersion = ((TextView)findViewById(R.id.textViewAppVersion));
        tvAppVersion.setText(" " + getVersion());
        tvAppVersion.setOnClickListener(view -> afficherVersionAndroid());
        TextView tvCartoFond = ((TextView)findViewById(R.id.textViewCartoFond));
        tvCartoFond.setText(" " + getVersionCartoFond());
        TextView tvVersionCartoVectorialle = ((TextView)findViewById(R.id.textViewCartoVec));
        tvVersionCartoVectorialle.setText(" " + getVersionCartoVectorielle());
        if(PrismUtils.estErreurCartoSpatialLite())
            tvVersionCartoVectorialle.setTextColor(Color.RED);

        TextView tvPackage = ((TextView)findViewById(R.id.textViewAppPackage));
        tvPackage.setText(" " + getPackage());
        tvPackage.setOnClickListener(view -> afficherSignature());
    }

    private String getVersion(){
        // Starts empty so a missing package still yields a string. The Scoop version is appended
        // only when Scoop is active, and any error there keeps the base version.
        String versionName = "";

        try {
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        try {
            if(ConfigurationControleurFactory.getInstance().isScoopActive())
            {
                versionName += " "+ScoopUtils.getScoopVersion();
            }
        } catch (Exception e) {}

        return versionName;
    }
    private String getVersionCartoVectorielle(){
        // Appends the minimum vector map version, then the storage kind: SpatialLite for an old
        // map, SqLite otherwise. The first append runs before estAncienneCarto is evaluated, so an
        // exception there leaves the version alone in the text.
        StringBuffer sb = new StringBuffer();
        try {
            if (PrismUtils.isCartoEnable()) {
                sb.append(PrismUtils.getVersionCartoVectorielleMin())
                                .append(PrismUtils.estAncienneCarto()?" (SpatialLite)":" (SqLite)");
            } else {
                sb.append("(Carto désactivée)");
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }



    private String getPackage() {
        try {
            return this.getApplicationContext().getPackageName();
        } catch (Exception e) {}
        return "";
    }

    private void afficherSignature() {
        AfficheMessage.affiche(this, null, getSignature());
    }

    private void afficherVersionAndroid() {
        AfficheMessage.affiche(this, null, getVersionAndroid());
    }

    private String getVersionAndroid() {
        // The compile SDK level is fixed text, not read at run time.
        return "AndroidVersion : " + android.os.Build.VERSION.SDK_INT + " - CompileSDK : 35";
    }
    private String getSignature() {
        try {
            // GET_SIGNATURES returns the package signatures; only the first one is examined.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            // The absolute hash is compared with hashSecure, then hashClassique, to pick the
            // label, and any other value falls back to the debug label. The raw signed hash is
            // always appended between bars.
            int hash = signature.hashCode();
            return GLS.getString(
                    ((Math.abs(hash) == hashSecure) ? "Signature sécurisée 2023 (élevée) / SHA256withRSA / 2048 bits " : 
                        (Math.abs(hash) == hashClassique) ? "Signature originelle 2012 (faible) / SHA1withRSA / 1024 bits " : "Autre signature (Debug/Non définie) ") 
            			+ "|"+ hash + "|");
        } catch (Exception e) {}
        // Reached on any exception, such as an empty signature array, so the dialog shows an empty
        // text.
        return "";
    }

    private String getVersionCartoFond() {
        // Holds only the minimum background map version, or the disabled notice; an exception
        // leaves an empty string.
        StringBuffer sb = new StringBuffer();
        try {
            if (PrismUtils.isCartoEnable()) {
                sb.append(PrismUtils.getVersionCartoFondMin());
            } else {
                sb.append("(Carto désactivée)");
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

}
