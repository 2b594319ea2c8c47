/*
 * Runs an ActionEnCours after a short delay while showing a toast, and lets only one run of a
 * given action object happen at a time. The static lancer checks and sets the action's busy flag
 * and disables the triggering view, then the instance lancer shows the toast and schedules a
 * one-shot TimerTask. After the delay, the task calls action.action, on the UI thread when the
 * context is an Activity. Whatever the outcome of the action, it then re-enables the view, stops
 * the timer and clears the busy flag. The other static methods only choose the toast text,
 * duration, action number and tag, or build the ActionEnCours for a use case, each with a 200 ms
 * delay.
 */
package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReelActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursCreationEvenement;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursModificationEvenement;
import com.normetec.prismcentral.beans.BarreauVH;
import com.neogls.prismandroid.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ActionUtils {

    private static final int DURATION_DEFAUT = Toast.LENGTH_LONG;
    /**
     * The action to run; it also carries the busy flag that is tested before each run and cleared
     * after it.
     */
    protected ActionEnCours action;
    private int numAction;
    private Object tagAction;
    private String text;
    /**
     * A Toast length constant such as Toast.LENGTH_SHORT, not milliseconds; delay, by contrast, is
     * the number of milliseconds before the action runs.
     */
    private int duration;
    private int delay;
    private View view;
    private Timer timer;
    private Context context;


    public ActionUtils(final Context context, final ActionEnCours action,
                       final int numAction, Object tagAction, final View view,
                       String text,
                       int duration,
                       int delay) {
        this.context = context;
        this.action = action;
        this.text = text;
        this.view = view;
        this.tagAction = tagAction;
        this.duration = duration;
        this.delay = delay;
        this.numAction = numAction;
    }

    /**
     * Each call creates its own Timer and thread, and the task cancels that timer once the action
     * has run, so the thread ends with it.
     */
    protected void lancer() {
        Toast.makeText(context, text, duration).show();

        timer = new Timer();
        TimerTask t = new TimerTask() {
            public void run() {
                try {
                    // Inside an Activity, the action runs on the UI thread so it can touch views;
                    // with any other context, it runs directly on the timer thread.
                    if (context instanceof Activity) {
                        Activity actContext = (Activity) context;
                        actContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    action.action(numAction, tagAction);
                                } catch (Throwable e) {
                                    PrismLogs.log("ACTION SY", e);
                                    e.printStackTrace();
                                } finally {
                                    // This finally block runs whether the action returned or
                                    // threw, so in both cases the view is re-enabled and the
                                    // action is marked finished.
                                    if (view != null) {
                                        view.setEnabled(true);
                                    }
                                    timer.cancel();
                                    timer = null;
                                    action.setActionTerminee();
                                }
                            }
                        });
                    } else {
                        try {
                            action.action(numAction, tagAction);
                        } catch (Throwable e) {
                            PrismLogs.log("ACTION SY", e);
                            e.printStackTrace();
                        } finally {
                            if (view != null) {
                                view.setEnabled(true);
                            }
                            timer.cancel();
                            timer = null;
                            action.setActionTerminee();
                        }
                    }
                } catch (Exception e) {
                    // Only failures outside the action's own try block reach here, such as an
                    // error while posting to the UI thread.
                    Log.e("ACTION UTILS", "error prism application", e);
                }
            }
        };
        timer.schedule(t, delay);
    }

    public static void lancer(Context c, ActionEnCours action,
                              int numAction, Object tagAction, View view, String text, int duration, int delay) {
        // A call made while the same action is still busy is ignored: no toast is shown, no timer
        // is created and the view keeps its current state.
        if (!action.aActionEnCours()) {
            action.setActionEnCours();
            if (view != null) {
                view.setEnabled(false);
            }
            ActionUtils actionUtils = new ActionUtils(c, action, numAction, tagAction, view, text, duration, delay);
            actionUtils.lancer();
        }
    }

    /**
     * The only helper that uses action number 1: it shows a short toast, then after 200 ms calls
     * action.action(1, null).
     */
    public static void alerte(Context context, ActionEnCours action, View view) {
        lancer(context, action, 1, null, view, context
                .getString(R.string.declenchementAlerte), Toast.LENGTH_SHORT, 200);
    }

    public static void sauvegardeEvenement(Context context, ActionEnCours action, View view) {
        lancer(context, action, -1, null, view, "Evènement en cours de sauvegarde", Toast.LENGTH_SHORT, 200);
    }

    public static void genereRapportVisite(Context context, ActionEnCours action, View view) {
        lancer(context, action, -1, null, view,
                context.getString(R.string.generationRapportVisite),
                Toast.LENGTH_SHORT,
                200);
    }

    /**
     * The view is hidden before launch; the run later re-enables it but does not make it visible
     * again.
     */
    public static void creationEvenement(Context c, ActionEnCours action, View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        lancer(c, action, -1, null, view,
                "Ouverture de la fiche de saisie", Toast.LENGTH_LONG, 200);
    }

    public static void modificationEvenement(Context c, ActionEnCours action, View view) {
        lancer(c, action, -1, null, view,
                "Ouverture de la fiche de saisie", DURATION_DEFAUT, 200);
    }

    public static void captureGPS(Context c, ActionEnCours action, View view) {
        lancer(c, action, -1, null, view,
                "Capture de la position GPS", Toast.LENGTH_LONG, 200);
    }

    /**
     * forceReload travels as the tag, so the action receives it as its second argument.
     */
    public static void authentification(Context c, ActionEnCours action, View view, Boolean forceReload) {
        lancer(c, action, -1, forceReload, view,
                "Authentification en cours...", Toast.LENGTH_SHORT, 200);
    }

    /**
     * pseudo becomes the toast text, and vhCourant becomes the tag passed to the action.
     */
    public static void sauvegardeTronconsVH(Context c, ActionEnCours action, View view,
                                            Vector<BarreauVH> vhCourant,
                                            String pseudo) {
        lancer(c, action, -1, vhCourant, view,
                pseudo, Toast.LENGTH_SHORT, 200);
    }

    /**
     * Launches nothing when zoneSensible is null; otherwise the toast text comes from PrismUtils
     * for the zone and pseudo.
     */
    private static void validationPointPassageProche(Context c, ActionEnCours actionEnCours, ZoneSensible zoneSensible, View view, String pseudo) {
        if (zoneSensible != null) {
            lancer(c, actionEnCours, -1,
                    zoneSensible,
                    view,
                    PrismUtils.getCommentairePointPassage(zoneSensible, pseudo),
                    Toast.LENGTH_LONG,
                    200);
        }
    }

    /**
     * The zone is added to the activity's validated list before the null check in the private
     * overload, so this happens even when nothing is launched.
     */
    public static void validationPointPassageProche(Context c,
                                                    MiseAJourLocalisationTempReelActivity activite,
                                                    ZoneSensible zoneSensible, View view,
                                                    String pseudo) {
        activite.ajouterPointPassageValide(zoneSensible);
        validationPointPassageProche(c,
                new ActionEnCoursValidationPointPassage(activite),
                zoneSensible,
                view,
                pseudo);
    }

    /**
     * With this overload, y is null and the view is null all the way down to the ActionEnCours
     * overload.
     */
    public static void creationEvenement(Context c, String x, String y) {
        creationEvenement(c, x, y, null);
    }

    /*
        CREATION D'EVENEMENT
     */
    public static void creationEvenement(Context c, String x, String y, View view) {
        creationEvenement(c, new ActionEnCoursCreationEvenement(x, y),
                view);
    }

    public static void creationEvenement(Context c, String x) {
        creationEvenement(c, x, null);
    }

    /*
         * MODIFICATION DE L'EVENEMENT
         */
    public static void modificationEvenement(Context c,
                                             Evenement e) {
        modificationEvenement(c, e, false);
    }

    /**
     * This path builds the action with the context and passes no view, so nothing is disabled;
     * only the overload that takes a view tests e for null first.
     */
    public static void modificationEvenement(Context c,
                                             Evenement e,
                                             boolean extraBlocked) {
        Log.d("ActionUtils", "modificationEvenement c e : " + c + " " + e + " " + extraBlocked);
        modificationEvenement(c,
                new ActionEnCoursModificationEvenement(c, e, extraBlocked), null);
    }

    public static void modificationEvenement(Context c,
                                             Evenement e,
                                             View view,
                                             boolean extraBlocked) {
        Log.d("ActionUtils", "modificationEvenement e : " + e);
        // A null event shows a message instead of launching anything.
        if (e != null) {
            modificationEvenement(c,
                    new ActionEnCoursModificationEvenement(e, extraBlocked),
                    view);
        } else {
            AfficheMessage.affiche(c, view, "Aucun évènement à afficher");
        }
    }

    /*
     * CAPTURE GPS
     */


    public static void captureGPS(Context c, Position pos,
                                  View view) {
        captureGPS(c,
                new ActionEnCoursCaptureGPS(pos), view);
    }


    /**
     * Uses the long toast, whereas genereRapportVisite with a ready-made action uses the short
     * one.
     */
    public static void genereRapportVisite(Context c, List<String> releves, Visite visite, View view) {
        lancer(c,
                new ActionEnCoursRapportVisite(c, releves, visite),
                -1,
                null,
                view,
                c.getString(R.string.generationRapportVisite),
                DURATION_DEFAUT,
                200);
    }
}
