/*
 * Shows and toggles a mowing tracking state held by the bound LocalisationService, and signals
 * zone events pushed in through notifyAction. The activity binds the service through the
 * application context on each resume; once the binder arrives, updateUiDepuisService shows either
 * the yes or the no button pair and restyles the shared permanent-action button supplied by
 * PrismAndroidActivity. A zone entry may start a 500 ms blink timer on that shared button along
 * with an audio alert, and cptSonore limits repeated sounds for the same zone and state. Plant and
 * obstacle alerts share a single 20-second throttle, and blinking stops through
 * arreterClignotement or when the activity is destroyed.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.audio.AudioServiceFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import gls.outils.GLS;

import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class ActiviteFauchageActivity extends Activity implements IActionPermanente {

    public static final String LOGCAT_TAG = "ActiviteSuiviActivity";

    /**
     * Null until onServiceConnected and again after a disconnect; every button handler checks it
     * before calling the service.
     */
    private LocalisationService.LocalisationBinder localisationService;

    private View bOui;
    private View bNon;
    private View etatFauchageOui;
    private View etatFauchageNon;
    private TextView tvTitre;

    /**
     * Time in milliseconds of the last plant or obstacle audio alert; starting at 0 lets the first
     * such alert play at once.
     */
    private long dernierSignalementAmbroisie= 0;

    /**
     * Non-null only while blinking; notificationSonoreEtVisuelle reads null as permission to sound
     * and to start a new timer.
     */
    private Timer timerClignotement;
    /**
     * Counts blink ticks: even values show the red-border drawable, odd values the plain color.
     */
    private int cptClignottement = 0;
    private static final int DELAI_CLIGNOTEMENT = 500;
    /**
     * Sounds left for the current zone and state: reset to 3 on a change, lowered by one on each
     * repeat, never below 0.
     */
    private int cptSonore = 3;
    /**
     * Last zone and state seen by notifyAction, used to tell a repeated event from a new one.
     */
    private ZoneSensible zoneEnCours = null;
    private int etatEnCours = 0;
    private int codeMM;
    private boolean isVisible;

    final ServiceConnection connLocalisation = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the click handlers and estSuiviActif treat the service
            // as absent until it reconnects.
            Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
            localisationService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
            // The cast expects the service to hand back a LocalisationBinder; the UI is refreshed
            // here because bindService delivers the binder asynchronously.
            localisationService = (LocalisationService.LocalisationBinder) binder;
            updateUiDepuisService();
        }
    };
    private Button actionPermanente=null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitefauchage);

        bOui = findViewById(R.id.btnFauchageOui);
        bNon = findViewById(R.id.btnFauchageNon);
        etatFauchageOui = findViewById(R.id.textViewEtatFauchageOui);
        etatFauchageNon = findViewById(R.id.textViewEtatFauchageNon);
        tvTitre= (TextView) findViewById(R.id.textViewTitreActiviteSuivi);

        // In long-click mode the action needs a long press and a short tap only shows a hint;
        // otherwise a plain tap acts. bOui is visible while tracking is on, so pressing it
        // switches tracking off.
        if (PrismUtils.estClicLong("mce.fauchage.cliclong"))
        {
            bOui.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(false);
                        updateUiDepuisService();
                    }
                    // Returning true consumes the long press, so the short-click hint does not
                    // also appear.
                    return true;

                }
            });
            bOui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AfficheMessage.affiche(ActiviteFauchageActivity.this, bOui, getString(R.string.msgactivitecliclong), 500);
                }
            });
        }else
        {
            bOui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(false);
                        updateUiDepuisService();
                    }
                }
            });
        }
        // bNon is visible while tracking is off, so pressing it switches tracking on.
        if (PrismUtils.estClicLong("mce.fauchage.cliclong"))
        {
            bNon.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(true);
                        updateUiDepuisService();
                    }
                    return true;

                }
            });
            bNon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AfficheMessage.affiche(ActiviteFauchageActivity.this, bNon, getString(R.string.msgactivitecliclong), 500);
                }
            });
        }else
        {
            bNon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (localisationService != null) {
                        localisationService.changerEtatActiviteSuivi(true);
                        updateUiDepuisService();
                    }
                }
            });
        }
        codeMM=IdentificationControleurFactory.getInstance().getModuleMetier().getCode();
        tvTitre.setText(IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle());
        // Takes the permanent-action button currently held by the main activity, then registers
        // for later replacements, which arrive through setActionPermanente.
        setActionPermanente(PrismAndroidActivity.getInstance().getActionPermanente());
        PrismAndroidActivity.getInstance().setActionPermanenteListener(this);
        isVisible=true;
    }

    @Override
    public void onBackPressed() {
        // Back is forwarded to the hosting parent activity, so this screen runs embedded in one.
        getParent().onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding happens on every resume. When a binder is already held, the UI refreshes at
        // once; otherwise onServiceConnected does it.
        connectLocalisationService();
        if (localisationService != null) {
            updateUiDepuisService();
        }
        isVisible=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its thread from posting further background changes after
        // destruction.
        if (timerClignotement != null) {
            timerClignotement.cancel();
        }
        // Unbinding goes through the application context because Android requires the same context
        // that made the binding.
        getApplicationContext().unbindService(connLocalisation);
    }

    /** The tracking state, read as off while the service is not bound. */
    private boolean estSuiviActif() {
        return localisationService != null && localisationService.getEtatActiviteSuivi();
    }

    private void connectLocalisationService() {
        Intent intentLocalisation = new Intent(getApplicationContext(), LocalisationService.class);
        // BIND_AUTO_CREATE starts the service if needed; a false return means no connection
        // callback will come, and that case is only logged.
        if (!getApplicationContext().bindService(intentLocalisation, connLocalisation, Context.BIND_AUTO_CREATE)) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service.");
        }
    }

    /**
     * Needs a bound service, so callers check localisationService first or run from
     * onServiceConnected. Tracking on shows the yes button and its state label and hides the no
     * pair; tracking off does the reverse. The shared button gets the matching color, text and
     * icon.
     */
    private void updateUiDepuisService() {

        boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
        // SUIVI
        if (etatActiviteSuivi)
        {
            bOui.setVisibility(View.VISIBLE);
            etatFauchageOui.setVisibility(View.VISIBLE);
            bNon.setVisibility(View.GONE);
            etatFauchageNon.setVisibility(View.GONE);
        }else
        {
            bOui.setVisibility(View.GONE);
            etatFauchageOui.setVisibility(View.GONE);
            bNon.setVisibility(View.VISIBLE);
            etatFauchageNon.setVisibility(View.VISIBLE);
        }
        // The shared button's styling is skipped while none is held.
        if (actionPermanente!=null)
        {
            if (etatActiviteSuivi){
                actionPermanente.setBackgroundResource(R.color.C11);
                actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchageEnCours));
                Drawable icon=actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_on);
                actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
            } else
            {
                actionPermanente.setBackgroundResource(R.color.C2);
                actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));
                Drawable icon=actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_off);
                actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
            }
        }
    }

    @Override
    public void setActionPermanente(Button actionPermanente) {
        this.actionPermanente=actionPermanente;
        // A tap on the shared button inverts the current tracking state and refreshes both button
        // sets; it does nothing while the service is unbound.
        actionPermanente.setOnClickListener((v) -> {
            if (localisationService != null) {
                boolean etatActiviteSuivi = localisationService.getEtatActiviteSuivi();
                localisationService.changerEtatActiviteSuivi(!etatActiviteSuivi);
                updateUiDepuisService();
            }
        });
        // The button is reset to the not-in-progress look whatever the service state, until the
        // next updateUiDepuisService call restyles it.
        actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));
        Drawable icon=actionPermanente.getContext().getDrawable(R.drawable.ico_fauchage_off);
        actionPermanente.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
        actionPermanente.setTag(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));
        actionPermanente.setText(actionPermanente.getContext().getString(R.string.fauchagePasEnCours));
    }

    @Override
    public void init() {}

    @Override
    public void notifyAction(ACTION_TYPE action, int etat, String gid, Object dataAction) {
        // Only zone-mowing events are handled; every other action type is ignored.
        if (action==ACTION_TYPE.ZONE_FAUCHAGE)
        {
            ZoneSensible zone = (ZoneSensible) dataAction;
            // A null zone on either side, another zone id or another state counts as a new event
            // and rearms three sounds, while the same zone and state again spends one. Example:
            // four identical events leave cptSonore at 3, 2, 1, then 0, so the fourth cannot
            // sound.
            if (zoneEnCours == null || zone == null || !GLS.egal(zone.getId(), zoneEnCours.getId()) || etatEnCours != etat) {
                zoneEnCours = zone;
                cptSonore = 3;
                etatEnCours = etat;
            } else {
                cptSonore = (cptSonore == 0) ? 0 : cptSonore - 1;
            }
            boolean etatActiviteSuivi = estSuiviActif();
            // Only states below 5 drive blinking. With tracking on, 3 is a zone entry (sound and
            // blink) and -3 an exit (sound only); with tracking off, 1 and -1 play those roles.
            // Any other value below 5 stops blinking.
            if (etat < 5) {
                if (etatActiviteSuivi) {
                    // SI SUIVI
                    // SI ENTREE ZONE
                    if (etat == 3) {
                        notificationSonoreEtVisuelle(true, true);
                    }
                    // SI SORTIE ZONE
                    else if (etat == -3) {
                        notificationSonoreEtVisuelle(true, false);
                    }
                    // SINON
                    else {
                        arreterClignotement();
                    }
                } else {
                    // SINON
                    // SI ENTREE ZONE
                    if (etat == 1)
                    {
                        notificationSonoreEtVisuelle(true,true);
                    }
                    // SINON
                    else if (etat == -1)
                    {
                        // SI SORTIE ZONE
                        notificationSonoreEtVisuelle(true, false);
                    }
                    // SINON
                    else {
                        arreterClignotement();
                    }
                }
            }
            // These checks run whatever the tracking state. All three alert kinds share
            // dernierSignalementAmbroisie, so each plays at most once per 20000 ms across the
            // group: an obstacle alert 5 s after a FAUCHAGE_AMBROISIES alert stays silent.
            if ((etat==ACTION_ETAT.FAUCHAGE_AMBROISIES.getValue())){
                long moment = GregorianCalendar.getInstance().getTimeInMillis();
                long ecart=moment-dernierSignalementAmbroisie;
                if (ecart>20000){
                    dernierSignalementAmbroisie= moment;
                    AudioServiceFactory.getInstance().alertFauchage(ACTION_ETAT.FAUCHAGE_AMBROISIES.getValue());
                }
            }else if ((etat==ACTION_ETAT.FAUCHAGE_PLANTES_INVASIVES.getValue())){
                long moment = GregorianCalendar.getInstance().getTimeInMillis();
                long ecart=moment-dernierSignalementAmbroisie;
                if (ecart>20000){
                    dernierSignalementAmbroisie= moment;
                    AudioServiceFactory.getInstance().alertFauchage(ACTION_ETAT.FAUCHAGE_PLANTES_INVASIVES.getValue());
                }
            }
            else if ((etat==ACTION_ETAT.FAUCHAGE_OBSTACLE.getValue())){
                long moment = GregorianCalendar.getInstance().getTimeInMillis();
                long ecart=moment-dernierSignalementAmbroisie;
                if (ecart>20000){
                    dernierSignalementAmbroisie= moment;
                    AudioServiceFactory.getInstance().alertFauchage(ACTION_ETAT.FAUCHAGE_OBSTACLE.getValue());
                }
            }
        }

    }

    /**
     * Each call restarts the blink count, so blinking resumes with the red border. Sound and the
     * timer start only when no timer exists, and only a visual notification creates the timer.
     * Sound also needs cptSonore above 0. While a timer exists, further calls change nothing else.
     */
    public void notificationSonoreEtVisuelle(boolean sonore, boolean visuel) {
        cptClignottement= 0;

        if (timerClignotement == null) {

            if (sonore)
            {
                if (cptSonore > 0) {
                    // Zone entry and exit sounds all use alert code 1.
                    AudioServiceFactory.getInstance().alertFauchage(1);
                }
            }
            if (visuel) {
                timerClignotement = new Timer();

                // Both the first delay and the period are DELAI_CLIGNOTEMENT, so the button
                // changes every 500 ms. The task runs on the Timer's own thread and posts each
                // change to the UI thread, because views may only be touched there.
                timerClignotement.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        ActiviteFauchageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggle();
                            }
                        });
                    }

                    void toggle() {
                        // The tracking state is re-read on each tick, so toggling it during
                        // blinking switches between the on and off border drawables.
                        boolean etatActiviteSuivi = estSuiviActif();
                        // The post-increment tests the old count: ticks 0, 2 and 4 show the red
                        // border, ticks 1, 3 and 5 the plain color.
                        if ((cptClignottement++) %2 == 0)
                        {
                            if (etatActiviteSuivi) {
                                actionPermanente.setBackground(getDrawable(R.drawable.button_fauchage_on_border_red));
                            }
                            else {
                                actionPermanente.setBackground(getDrawable(R.drawable.button_fauchage_off_border_red));
                            }
                        }
                        else
                        {
                            if (etatActiviteSuivi){
                                actionPermanente.setBackgroundResource(R.color.C11);
                            }
                            else{
                                actionPermanente.setBackgroundResource(R.color.C2);
                            }
                        }
                    }
                }, DELAI_CLIGNOTEMENT, DELAI_CLIGNOTEMENT);
            }
        }
    }

    /**
     * Cancels and forgets the timer so the next notification can sound and blink again. It then
     * restores the plain color matching the tracking state, which also clears a red border left
     * mid-blink. It requires the shared button to be set.
     */
    public void arreterClignotement() {
        if (timerClignotement != null) {
            timerClignotement.cancel();
            timerClignotement = null;
        }
        boolean etatActiviteSuivi = estSuiviActif();
        if (etatActiviteSuivi){
            actionPermanente.setBackgroundResource(R.color.C11);
        }
        else{
            actionPermanente.setBackgroundResource(R.color.C2);
        }
    }

}
