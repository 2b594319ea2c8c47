/*
 * Refreshes an Activity's status bar from a worker thread. Once run() starts, it binds the
 * localisation and saleuse services, then loops about once per second. Each pass reads the GPS,
 * sync and UTIC state, the clock, the user, vehicle and module labels, the salting or temperature
 * data, and the on-call list. Values are computed on the loop thread into fields or locals, and
 * every view change is posted with runOnUiThread. The same loop plays the nearby-event and
 * thermosonde alerts. stop() raises the flag that ends the loop and unbinds whichever services
 * hold a binder.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.service.audio.AudioServiceFactory;
import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopCommonUtils;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.service.thermosonde.MessageAlerte;
import com.normetec.prismandroid.service.thermosonde.ThermosondeAlerteFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.Astreinte;
import com.neogls.prismandroid.R;

import gls.outils.GLS;
import gls.outils.Nombre;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiseAJourBarreEtat implements Runnable {
    public static final String LOGCAT_TAG = "MiseAJourBarreEtat";
    /**
     * Milliseconds passed to Thread.sleep at the end of each pass, so a pass repeats about every
     * second plus the time the pass itself takes.
     */
    private static final int INTERVALLE_MISEAJOUR_BARRE_ETAT = 1000;
    /**
     * Maximum age in milliseconds of the saleuse service's last data. The test is strict: data
     * exactly 15000 ms old still counts as fresh, and data 15001 ms old is stale.
     */
    private static final int DURE_VALIDITE_DONNEE_SALEUSE = 15000;

    private final ImageView gpsImage;
    private final ImageView netImage;
    private final ImageView thermoState;
    private final ImageView saleuseState;
    private final ImageView uticState;
    private Activity context;
    /**
     * Loaded once at the start of run(); when false, alerteThermosonde is never called.
     */
    private boolean alerteThermosondeActivee;

    /**
     * Written by the connection callbacks and read by the loop thread. The loop copies it into a
     * local before testing it, so the null check and the calls use the same reference.
     */
    private LocalisationService.LocalisationBinder serviceLocalisation;
    private SaleuseService.SaleuseBinder serviceSaleuse;
    /**
     * This and the next three fields are loaded at the start of run() and gate the nearby-event
     * sound alert.
     */
    private boolean signaleEvenementsProgrammes;
    private int seuilAlerteSonore;
    private boolean alerteSonoreActive;
    private boolean alerteSonoreMm;

    /**
     * Result of the previous thermosonde test. alerteThermosonde compares against it so the sound
     * and red border start only when an alert appears, not on every pass.
     */
    private MessageAlerte dernierMessageAlerte = null;

    /**
     * These fields are set before each post, and the posted Runnable reads the field when it runs.
     * When several posts are queued, each one shows the latest value. The MIN_VALUE start is
     * therefore never passed to setImageResource.
     */
    private int imageGpsEnCours = Integer.MIN_VALUE;
    private int imageNetEnCours = Integer.MIN_VALUE;
    private int imageThermoEnCours = Integer.MIN_VALUE;
    private int imageSaleuseEnCours = Integer.MIN_VALUE;

    /**
     * Filled on the loop thread each pass and read later by the Runnable posted to the UI thread.
     */
    private String vehiculeEnCours;
    private String utilisateurEnCours;
    private String libelleMmEnCours;
    private String heureEnCours;

    /**
     * Updated once per pass; set to null while the localisation service is not bound.
     */
    private Position dernierePosition = null;

    private boolean gestionAstreinte;

    /**
     * Connection au service de localisation
     */
    final ServiceConnection connLocalisation = new ServiceConnection() {
        // Clearing the binder makes the loop show gps_nok, skip the event search and clear
        // dernierePosition, and it makes stop() skip the unbind.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
            serviceLocalisation = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
            // The cast needs the bound service to return a LocalisationBinder; any other binder
            // throws ClassCastException here.
            serviceLocalisation = (LocalisationService.LocalisationBinder) service;
        }
    };
    /**
     * Connection au service de saleuse
     */
    final ServiceConnection connSaleuse = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est maintenant déconnecté");
            serviceSaleuse = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOGCAT_TAG, "Le service de saleuse est connecté !");
            // The UI Runnable reads this binder to decide whether the data zone can be shown.
            serviceSaleuse = (SaleuseService.SaleuseBinder) service;
        }
    };

    /**
     * Written by stop() on another thread and read by the loop once per pass; volatile makes the
     * write visible to the loop.
     */
    private volatile boolean stop = false;
    /**
     * Last data shown in the data zone, or null once the data goes stale. It is public and can
     * also be replaced through the setter.
     */
    public DonneesSaleuse derniereDonneesSaleuse;

    /**
     * Only stores references. No service is bound and no view is read until run() starts.
     */
    public MiseAJourBarreEtat(Activity mainMenu, ImageView gpsImage,
                              ImageView netImage, ImageView thermoState, ImageView saleuseState, ImageView uticState) {
        this.gpsImage = gpsImage;
        this.netImage = netImage;
        this.thermoState = thermoState;
        this.saleuseState = saleuseState;
        this.uticState = uticState;
        this.context = mainMenu;

    }

    /**
     * Used in debug mode instead of service data. It fills the three temperatures in the range -20
     * to 5, humidity in 50 to 100 and dew point in -19 to 5 from GLS random values. Flow rates,
     * clutches and width keep whatever DonneesSaleuse holds by default.
     */
    private DonneesSaleuse getDonneesSaleuseDebug() {
        DonneesSaleuse donnee = new DonneesSaleuse();
        GLS.getNombre();
        donnee.setTemperature((float) Nombre.getNombre(GLS.genereFloatAleatoire(-20, 5), 1));
        GLS.getNombre();
        donnee.setTemperatureSol((float) Nombre.getNombre(GLS.genereFloatAleatoire(-20, 5), 1));
        GLS.getNombre();
        donnee.setTemperatureAir((float) Nombre.getNombre(GLS.genereFloatAleatoire(-20, 5), 1));
        GLS.getNombre();
        donnee.setTauxHumidite((float) Nombre.getNombre(GLS.genereFloatAleatoire(50, 100), 1));
        GLS.getNombre();
        donnee.setTemperaturePointRose((float) Nombre.getNombre(GLS.genereFloatAleatoire(-19, 5), 1));
        return donnee;
    }

    /**
     * @return the serviceLocalisation
     */
    public LocalisationService.LocalisationBinder getServiceLocalisation() {
        // Null until the bind completes and again after a disconnect.
        return serviceLocalisation;
    }

    public SaleuseService.SaleuseBinder getSaleuseService() {
        return serviceSaleuse;
    }

    /**
     * Stoper le thread
     */
    public void stop() {
        // The loop sees the flag only at the top of a pass, so it can end up to one sleep interval
        // later. The icon fields are set to nok here, but nothing is posted to the views.
        stop = true;
        imageGpsEnCours = R.drawable.gps_nok;
        imageNetEnCours = R.drawable.net_nok;
        if (serviceLocalisation != null) {
            try {
                // The unbind goes through the application context because the bind did.
                // IllegalArgumentException is thrown when the connection is not registered there.
                context.getApplicationContext().unbindService(connLocalisation);
            } catch (IllegalArgumentException e) {
                Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
            }
        }
        if (serviceSaleuse != null) {
            try {
                context.getApplicationContext().unbindService(connSaleuse);
            } catch (IllegalArgumentException e) {
                Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
            }
        }
    }

    /**
     * Must run off the UI thread, because each pass sleeps and only posts view changes.
     */
    @Override
    public void run() {
        // Reset here so the same instance can be started again after stop().
        stop = false;
        // Binding completes asynchronously. The binders stay null for the first passes, so those
        // passes show gps_nok and hide the data zone.
        connectLocalisationService();
        connectSaleuseService();
        // Views are looked up once, before the loop; the posted Runnables then capture them.
        final TextView tair = (TextView) context.findViewById(R.id.textViewTAir);
        final TextView trose = (TextView) context.findViewById(R.id.textViewTRose);
        final TextView sal = (TextView) context.findViewById(R.id.textViewSalage);
        final TextView sau = (TextView) context.findViewById(R.id.textViewSaumure);
        final TextView embsal = (TextView) context.findViewById(R.id.textViewEmbsal);
        final TextView embsau = (TextView) context.findViewById(R.id.textViewEmbsau);

        final TextView largeur = (TextView) context.findViewById(R.id.textViewLargeur);
        final TextView tsol = (TextView) context.findViewById(R.id.textViewTSol);
        final TextView phumid = (TextView) context.findViewById(R.id.textViewPHumid);

        final View zoneDonneesSaleuses = context.findViewById(R.id.zoneDonneesSaleuses);
        final View placeholderNoVh = context.findViewById(R.id.noVhPlaceholder);

        final String nc = context.getString(R.string.nc);
        final TextView heure = (TextView) context.findViewById(R.id.textViewHeure);
        final TextView infoVehicule = (TextView) context.findViewById(R.id.infoVehicule);
        final TextView mmEnCours = (TextView) context.findViewById(R.id.mmEnCours);

        final TextView infoUtilisateur = (TextView) context.findViewById(R.id.infoUtilisateurConnexion);
        // Used only on this thread. The time is formatted here and shown later by the UI Runnable.
        final SimpleDateFormat sdfe = new SimpleDateFormat("HH:mm:ss");

        final TextView astreinte = (TextView) context.findViewById(R.id.textViewAstreinte);
        final View zoneastreinte = context.findViewById(R.id.zoneAstreinte);
        final View zonetemperature = context.findViewById(R.id.zoneTemperature);
        final View zonesalage = context.findViewById(R.id.zoneSalage);
        // The delegation and centre filter runs once. The date filter runs again on every pass
        // inside getAstreintesEnCours.
        List<Astreinte> liste = PrismUtils.getAstreintes();
        final List<Astreinte> astreintes = PrismUtils.filtrerAstreintesParDelegationCentre(liste);

        signaleEvenementsProgrammes = PrismUtils.getBooleanConfig("mce.alerte.evenement.programme", false);
        // The module is read once, so the label and event search use it for the whole run. The UI
        // Runnable still re-reads it each pass for its own initialisation check.
        final ModuleMetier mm = IdentificationControleurFactory.getInstance().getModuleMetier();
        seuilAlerteSonore = ConfigurationControleurFactory.getInstance().getSeuilAlerteEvenementProches();
        alerteSonoreActive = ConfigurationControleurFactory.getInstance().isAlertSonoreEvenementProcheActive();
        // False when no module is selected, which also blocks the event search.
        alerteSonoreMm = mm != null && PrismUtils.isAlerteSonoreMm(mm.getNom());

        gestionAstreinte = ConfigurationControleurFactory.getInstance().isGestionAstreinte();
        alerteThermosondeActivee = PrismUtils.estAlerteThermosondeActivee();

        while (!stop) {
            int gps = R.drawable.gps_nok;
            int net;

            // A local copy, so a disconnect during the pass cannot turn the binder null between
            // the check and isGpsConnecte.
            LocalisationService.LocalisationBinder localisation = serviceLocalisation;
            boolean gpsConnecte = (localisation != null && localisation.isGpsConnecte());
            if (gpsConnecte) {
                gps = R.drawable.gps_ok;
            }
            // Maps the sync state to an icon. Any state other than ENVOI, RECEPTION or OK shows
            // net_nok.
            switch (SynchroControleurFactory.getInstance().getEtatSynchro()) {
                case ENVOI:
                    net = R.drawable.net_send;
                    break;
                case RECEPTION:
                    net = R.drawable.net_receive;
                    break;
                case OK:
                    net = R.drawable.net_ok;
                    break;
                default:
                    net = R.drawable.net_nok;
                    break;
            }

            changerImageGps(gps);
            changerImageNet(net);
            // Delegated to EmbeddedScoopCommonUtils, which is handed the UTIC ImageView directly.
            EmbeddedScoopCommonUtils.updateUticStatusImage(uticState);

            heureEnCours = sdfe.format(new Date());

            Utilisateur utilisateur = IdentificationControleurFactory.getInstance().getUtilisateur();
            // With no user, all three labels are empty, so the status text becomes "/ ()".
            if (utilisateur == null) {
                utilisateurEnCours = "";
                vehiculeEnCours = "";
                libelleMmEnCours = "";
            } else {
                utilisateurEnCours = MetierCommun.getLibelleUtilisateur(utilisateur);
                vehiculeEnCours = MetierCommun
                        .getLibelleVehicule(IdentificationControleurFactory.getInstance().getVehicule());
                if (mm != null) {
                    // The module label is cut to 15 characters. A 20-character label keeps its
                    // first 15, and a label of 15 or fewer stays the same.
                    if (mm.getLibelle().length() < 15) {
                        libelleMmEnCours = mm.getLibelle();
                    } else {
                        libelleMmEnCours = mm.getLibelle().substring(0, 15);
                    }
                } else {
                    libelleMmEnCours = "";
                }
            }

            boolean nouveauEvenementsProches;
            long t;

            // Read again because the binder may have changed since the GPS check at the start of
            // the pass.
            localisation = serviceLocalisation;
            if (localisation != null) {
                dernierePosition = localisation.getDernierePosition();
                // The nearby-event search runs only when the configuration turns the alert on, a
                // module and a user exist, the module has sound alerts enabled, and a position is
                // known. A search that returns true plays the event alert sound, and it does so on
                // every tick where it returns true.
                if (alerteSonoreActive && mm != null && utilisateur != null && alerteSonoreMm) {
                    PrismLogs.log("seuil recherche d'événements proches : " + seuilAlerteSonore);
                    if (dernierePosition != null) {
                        t = System.currentTimeMillis();
                        nouveauEvenementsProches = EvenementManagerFactory
                                .getInstance(PrismUtils.getPrismContext()).nouveauEvenementsProches(dernierePosition,
                                        seuilAlerteSonore, mm.getCode(), false, signaleEvenementsProgrammes);

                        PrismLogs.log("recherche alerte en " + (System.currentTimeMillis() - t) + "ms");
                        if (nouveauEvenementsProches) {
                            AudioServiceFactory.getInstance().alertEvent();
                        }
                    }
                }
            } else {
                // With no service bound, the position is cleared, so getDernierePosition returns
                // null.
                dernierePosition = null;
            }

            if (gestionAstreinte) {
                // Posted on every pass while on-call handling is on. If the layout uses marquee
                // ellipsizing, the text scrolls only while the view is selected.
                context.runOnUiThread(() -> astreinte.setSelected(true));
            }

            // Every view change for the data zone, on-call text, clock and label happens inside
            // this Runnable. Any exception is logged, so a bad pass does not stop the UI thread or
            // the loop.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean afficheTag = false;
                        // Data is shown only when a module exists and the app is in VH or ESH
                        // mode.
                        boolean estInitialise = (IdentificationControleurFactory.getInstance().getModuleMetier() != null
                                && (PrismUtils.estEnVH() || PrismUtils.estEnESH()));

                        // Preferences are read on every pass, so toggling the saleuse or
                        // thermosonde setting takes effect within a second.
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean saleuseUtilisee = sharedPref.getBoolean("saleuseUtilisee", false);
                        boolean thermosondeUtilisee = sharedPref.getBoolean("thermosondeUtilisee", false);

                        // VH mode shows the temperature zone and may show the thermo icon. ESH
                        // mode shows the salting zone and may show the saleuse icon. Any other
                        // mode hides the data zone and both icons.
                        if (PrismUtils.estEnVH()) {
                            zonetemperature.setVisibility(View.VISIBLE);
                            zonesalage.setVisibility(View.GONE);
                            if (thermosondeUtilisee) {
                                thermoState.setVisibility(View.VISIBLE);
                                afficheTag = true;
                            } else {
                                thermoState.setVisibility(View.GONE);
                            }
                            saleuseState.setVisibility(View.GONE);

                        } else if (PrismUtils.estEnESH()) {
                            zonetemperature.setVisibility(View.GONE);
                            zonesalage.setVisibility(View.VISIBLE);
                            thermoState.setVisibility(View.GONE);
                            if (saleuseUtilisee) {
                                saleuseState.setVisibility(View.VISIBLE);
                                afficheTag = true;
                            } else {
                                saleuseState.setVisibility(View.GONE);
                            }
                        } else {
                            zoneDonneesSaleuses.setVisibility(View.GONE);
                            thermoState.setVisibility(View.GONE);
                            saleuseState.setVisibility(View.GONE);
                        }
                        placeholderNoVh.setVisibility(View.VISIBLE);

                        // The data zone appears only when all of these hold: the app is
                        // initialised, the sensor for the mode is enabled, the saleuse service is
                        // bound, and the data is fresh.
                        if (!estInitialise || !afficheTag) {
                            zoneDonneesSaleuses.setVisibility(View.GONE);
                        } else if (serviceSaleuse != null) {
                            long dateDerniereDonnee = serviceSaleuse.getDateDerniereDonnee();
                            // Example: last data at 10000 and now 26000 gives 16000, which is
                            // above 15000, so the zone is hidden and the nok icon shown.
                            if (System.currentTimeMillis() - dateDerniereDonnee > DURE_VALIDITE_DONNEE_SALEUSE) {
                                // données trop ancienne
                                zoneDonneesSaleuses.setVisibility(View.GONE);
                                if (PrismUtils.estEnVH()) {
                                    changerImageThermo(R.drawable.thermo_nok);
                                } else if (PrismUtils.estEnESH()) {
                                    changerImageSaleuse(R.drawable.saleuse_nok);
                                }

                                // Cleared so callers of getDerniereDonneesSaleuse see no value
                                // while the data is stale.
                                derniereDonneesSaleuse = null;
                            } else {
                                if (PrismUtils.estEnVH()) {
                                    changerImageThermo(R.drawable.thermo_ok);
                                    // With fresh data, the icon is hidden and the values are shown
                                    // instead. The nok icon stays visible because its visibility
                                    // was set earlier in the pass.
                                    thermoState.setVisibility(View.GONE);
                                } else if (PrismUtils.estEnESH()) {
                                    changerImageSaleuse(R.drawable.saleuse_ok);
                                    saleuseState.setVisibility(View.GONE);
                                }
                                zoneDonneesSaleuses.setVisibility(View.VISIBLE);
                                if (!PrismUtils.isDebugMode()) {
                                    // In debug mode, getDonneesSaleuseDebug supplies random values
                                    // instead of reading the service.
                                    derniereDonneesSaleuse = serviceSaleuse.getDerniereDonnee();
                                } else {
                                    derniereDonneesSaleuse = getDonneesSaleuseDebug();
                                }

                                // Read back through the getter into a local that shadows the
                                // field.
                                final DonneesSaleuse derniereDonneesSaleuse = getDerniereDonneesSaleuse();

                                // Each value equal to the NON_DEFINI sentinel shows the nc string;
                                // any other value goes through floatToString.
                                sal.setText("" + (derniereDonneesSaleuse.getDebitSel() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(
                                        derniereDonneesSaleuse.getDebitSel())));

                                sau.setText("" + (derniereDonneesSaleuse.getDebitSaumure() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getDebitSaumure())));
                                embsau.setText("" + (derniereDonneesSaleuse.getEmbrayageSaumure() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getEmbrayageSaumure())));
                                embsal.setText("" + (derniereDonneesSaleuse.getEmbrayageSaleuse() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getEmbrayageSaleuse())));

                                largeur.setText("" + (derniereDonneesSaleuse.getLargeurTravail() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getLargeurTravail())));
                                tair.setText("" + (derniereDonneesSaleuse.getTemperatureAir() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getTemperatureAir())));
                                tsol.setText("" + (derniereDonneesSaleuse.getTemperatureSol() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getTemperatureSol())));
                                phumid.setText("" + (derniereDonneesSaleuse.getTauxHumidite() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getTauxHumidite())));
                                trose.setText("" + (derniereDonneesSaleuse.getTemperaturePointRose() == DonneesSaleuse.NON_DEFINI ? nc : floatToString(derniereDonneesSaleuse.getTemperaturePointRose())));

                                if (alerteThermosondeActivee) {
                                    // Runs only on passes with fresh data, so the alert state is
                                    // not updated while data is stale.
                                    alerteThermosonde(derniereDonneesSaleuse, zonetemperature);
                                }
                            }
                        } else {
                            zoneDonneesSaleuses.setVisibility(View.GONE);
                        }
                        if (gestionAstreinte) {
                            // The on-call zone shows by default when the configuration key is
                            // absent.
                            if (PrismUtils.getBooleanConfig("mce.astreinte.afficher", true)) {
                                zoneastreinte.setVisibility(View.VISIBLE);
                            } else {
                                zoneastreinte.setVisibility(View.GONE);
                            }
                            // Rebuilt on each pass because the date filter inside
                            // getAstreintesEnCours can give a different list as time moves on.
                            astreinte.setText(getAstreintesEnCours(astreintes));

                        } else {
                            zoneastreinte.setVisibility(View.GONE);
                            astreinte.setText("");
                        }
                        // Builds "user/vehicle (module)". For example, user U1, vehicle V1 and
                        // module M1 give "U1/V1 (M1)".
                        StringBuffer sb = new StringBuffer();
                        heure.setText(heureEnCours);// heure
                        sb.append(utilisateurEnCours);
                        sb.append("/");
                        sb.append(vehiculeEnCours);
                        sb.append(" (").append(libelleMmEnCours).append(")");
                        mmEnCours.setText(sb.toString());

                    } catch (Exception e) {
                        Log.e(LOGCAT_TAG, "", e);
                    }
                }
            });
            // An interrupt is only printed and the loop goes on; only the stop flag ends it.
            try {
                Thread.sleep(INTERVALLE_MISEAJOUR_BARRE_ETAT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d(LOGCAT_TAG, "STOP");
    }

    /**
     * Null while the service is unbound or has no position yet; it can lag by up to one pass.
     */
    public Position getDernierePosition() {
        return dernierePosition;
    }

    /**
     * Libellé court du véhicule (15 caractères au plus)
     */
    private String getLibelleVehicule(Vehicule vehicule) {
        // The vehicle code is used when it is under 15 characters. Otherwise the registration is
        // used if not empty, then the description cut to 15 characters, and "" as the last resort.
        // A null vehicle throws NullPointerException.
        if (vehicule.getCode().length() < 15) {
            return vehicule.getCode();
        } else {
            if (!MetierCommun.estVide(vehicule.getImmatriculation())) {
                return vehicule.getImmatriculation();
            } else if (vehicule.getDescription() != null) {
                if (vehicule.getDescription().length() < 15) {
                    return vehicule.getDescription();
                } else {
                    return vehicule.getDescription().substring(0, 15);
                }
            }
        }
        return "";
    }

    String floatToString(float value) {
        // Rounds to one decimal. For example, 2.47 becomes 24.7, Math.round gives 25, and 25 / 10f
        // gives 2.5. Whole values print with ".0", as in "3.0".
        value = Math.round(value * 10) / 10f;
        return String.valueOf(value);

    }

    /**
     * Joins the on-call entries still valid by date as "name - phone (type)", separated by ", ".
     * The phone is left out when null or empty. An empty list gives the noastreinte string.
     */
    private String getAstreintesEnCours(List<Astreinte> astreintes) {
        astreintes = PrismUtils.filtrerAstreintesParDate(astreintes);

        StringBuffer stringBuffer = new StringBuffer();
        if (astreintes.size() == 0) {
            stringBuffer.append(PrismUtils.getPrismContext().getString(R.string.noastreinte));
        } else {
            for (int i = 0; i < astreintes.size(); i++) {
                final Astreinte astreinte = astreintes.get(i);
                stringBuffer.append(astreinte.getUser().getNom());
                if (astreinte.getUser().getTelephone() != null && !astreinte.getUser().getTelephone().isEmpty()) {
                    stringBuffer.append(" - " + astreinte.getUser().getTelephone());
                }

                stringBuffer.append(" (" + astreinte.getTypeAstreinte() + ")");

                if (i < astreintes.size() - 1) {
                    stringBuffer.append(", ");
                }
            }
        }
        return stringBuffer.toString();

    }

    private void alerteThermosonde(DonneesSaleuse derniereDonneesSaleuse, View zonetemperature) {
        // testAlerte returns null when the data raises no alert.
        MessageAlerte newMessageAlerte = ThermosondeAlerteFactory.instanceOf().testAlerte(derniereDonneesSaleuse);
        // While the previous message still counts as an alert in progress, nothing changes and
        // that message is kept. The sound and border start only when the stored message goes from
        // null to non-null. A null result removes the border.
        if (!ThermosondeAlerteFactory.aAlerteEnCours(dernierMessageAlerte)) {
            if (newMessageAlerte != null) {
                if (dernierMessageAlerte == null) {
                    if (ThermosondeAlerteFactory.instanceOf().estSonore()) {
                        AudioServiceFactory.getInstance().alertThermosonde();
                    }
                    if (ThermosondeAlerteFactory.instanceOf().estVisuel()) {
                        //ajouter le contour du layout en rouge
                        GradientDrawable shape = new GradientDrawable();
                        // The stroke width is 10 pixels, drawn in the red colour resource around
                        // the temperature zone.
                        shape.setStroke(10, context.getResources().getColor(R.color.red));
                        zonetemperature.setBackground(shape);
                    }

                }
            } else {
                zonetemperature.setBackground(null);
            }
            // Stored only when no alert was in progress, which keeps the transition check working
            // on the next pass.
            dernierMessageAlerte = newMessageAlerte;
        }
    }

    /**
     * @param imageNet the imageNet to set
     */
    private void changerImageNet(final int imageNet) {
        // The posted Runnable reads the field, not the parameter, so queued posts each show the
        // latest icon.
        this.imageNetEnCours = imageNet;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                netImage.setImageResource(imageNetEnCours);
            }
        });
    }

    /**
     * @param imageGps the imageGps to set
     */
    private void changerImageGps(final int imageGps) {
        // Same pattern as changerImageNet: the field is set first, then the post reads it.
        this.imageGpsEnCours = imageGps;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gpsImage.setImageResource(imageGpsEnCours);
            }
        });
    }

    /**
     * @param imageTemp the imageThermo to set
     */
    private void changerImageThermo(final int imageTemp) {
        // Called from inside the UI Runnable, so this post queues one more UI task rather than
        // changing the view immediately.
        this.imageThermoEnCours = imageTemp;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thermoState.setImageResource(imageThermoEnCours);
            }
        });
    }

    /**
     * @param imageTemp the imageSaleuse to set
     */
    private void changerImageSaleuse(final int imageTemp) {
        // Same field-then-post pattern as changerImageThermo.
        this.imageSaleuseEnCours = imageTemp;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saleuseState.setImageResource(imageSaleuseEnCours);
            }
        });
    }

    /**
     * Connection au service de localisation
     **/
    private void connectLocalisationService() {
        // BIND_AUTO_CREATE starts the service if needed. When bindService returns false, the
        // binder stays null and the loop keeps showing gps_nok.
        Intent intentLocalisation = new Intent(context.getApplicationContext(), LocalisationService.class);
        if (!context.getApplicationContext().bindService(intentLocalisation, connLocalisation, Context.BIND_AUTO_CREATE)) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service localisation.");
        }
    }

    private void connectSaleuseService() {
        Intent intent = new Intent(context.getApplicationContext(), SaleuseService.class);
        // If this bind fails, the data zone stays hidden, because the UI Runnable needs the
        // saleuse binder.
        if (!context.getApplicationContext().bindService(intent, connSaleuse, Context.BIND_AUTO_CREATE)) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service saleuse.");
        }
    }

    /**
     * Null before the first fresh data and whenever the data is stale.
     */
    public DonneesSaleuse getDerniereDonneesSaleuse() {
        return derniereDonneesSaleuse;
    }

    public void setDerniereDonneesSaleuse(DonneesSaleuse derniereDonneesSaleuse) {
        // A value set here is replaced on the next pass with fresh data, or cleared on the next
        // stale pass.
        this.derniereDonneesSaleuse = derniereDonneesSaleuse;
    }


}
