/*
 * Queues outgoing data as files in a "synchronisation" folder under the storage directory, and
 * runs a background loop that uploads them to the server and downloads events and barreaux. There
 * are three kinds of outgoing file: synchro records, events and barreaux. Each is written under a
 * temporary extension and then renamed, so the sender only picks up complete files.
 * `applicationDemarre` prepares the folder and starts `threadEnvoi`, which calls `synchro` every 5
 * s until `doitQuitter` is set by `applicationVaQuitter` or `applicationVaDeconnecter`. Download
 * dates, the chosen delegation and centre, and the last centre used are kept in the default
 * SharedPreferences, so incremental requests continue across launches. A failed upload keeps its
 * zip in `dernierZip` for reuse, unless a newly queued file sets `recreeZip`.
 */
package com.normetec.prismandroid.service.synchro;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import symelin.localisation.CartoLocalisationAndroid;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.AirplaneModeManager;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.AucunCentre;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.neogls.prismandroid.R;

import gls.outils.GLS;
import gls.outils.Nombre;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Handler type argument is the target that `applicationVaQuitter` and
 * `applicationVaDeconnecter` post their completion message to.
 */
public class SynchroControleur implements ISynchroControleur<Handler> {

    /**
     * Pause in milliseconds between two passes of the loop in `synchroEvenements`; it is also the
     * longest delay before the loop notices `doitQuitter`, apart from the time a pass itself
     * takes.
     */
    private static final int TEMPS_ENTRE_TENTATIVES_SYNCHRO = 5000;

    /**
     * A new barreaux download happens only when the previous one is older than 60 s, or when files
     * were sent in the same pass.
     */
    private static final int TEMPS_ENTRES_TELECHARGEMENT_BARREAUX = 60 * 1000;

    /**
     * Event downloads are throttled the same way. With the last download at time T, a pass at T+20
     * s that sent no file skips the download, and a pass at T+31 s performs it.
     */
    private static final int TEMPS_ENTRES_TELECHARGEMENT_EVENEMENTS = 30 * 1000;

    /**
     * Airplane mode is switched on only when both the last success and the last activation are
     * more than 60 s old.
     */
    private static final long TEMPS_AVANT_MODE_AVION = 60 * 1000;

    /**
     * Centre name used by the last successful barreaux download. Comparing it with the current
     * centre decides whether the barreaux table is reset and whether coordinates are requested.
     */
    public static final String CENTRE_UTILISE_PRECEDEMENT = "CENTRE_UTILISE_PRECEDEMENT";

    /**
     * Written at startup from the fixed configuration or from the identification, then read to
     * fill the event request.
     */
    public static final String CENTRE_SYNCHRO_EVENEMENT = "CENTRE_SYNCHRO_EVENEMENT";

    public static final String DELEGATION_SYNCHRO_EVENEMENT = "DELEGATION_SYNCHRO_EVENEMENT";

    /**
     * Device time at which the last successful event request was sent. When absent, the default -1
     * makes the age larger than any threshold, so the first pass downloads.
     */
    public static final String DATE_DERNIER_RECEPTION_EVENEMENT = "DATE_DERNIER_RECEPTION_EVENEMENT";

    /**
     * Reset to -1 each time the loop starts or the offline start runs, which forces a barreaux
     * download on the first pass.
     */
    public static final String DATE_DERNIER_RECEPTION_BARREAUX = "DATE_DERNIER_RECEPTION_BARREAUX";

    private final static String LOGCAT_TAG = SynchroControleur.class.getName();
    private static final String NOM_REPERTOIRE = "synchronisation";

    private static final int LIMIT_TAILLE_PHOTO = 200000;

    /**
     * Updated after a successful upload or event download. It starts at 0, so the first condition
     * of the airplane-mode test holds until one of these succeeds.
     */
    private long lastSuccessfullSyncDate;

    /**
     * Time of the last airplane-mode activation, used to allow at most one activation every 60 s.
     */
    private long dateDernierPassageModeAvion;

    /**
     * Queue folder with a trailing separator. It is set lazily by whichever method first needs it,
     * and each of those methods creates the folder when it is missing.
     */
    private String cheminRepertoire;

    /**
     * Loop thread; it is replaced only when it is null or has terminated.
     */
    private Thread threadEnvoi;

    /**
     * Stays null until a start method runs. `getEtatSynchro` reports null as ERREUR, while
     * `estDeconnecte` reports it as connected.
     */
    private ETAT_SYNCHRO etatSynchro;

    /**
     * Volatile because it is written by the thread that asks the app to quit or disconnect and
     * read by the loop thread.
     */
    private volatile boolean doitQuitter;

    private final boolean applicationDemarreHorsConnexion = false;

    /**
     * Zip whose upload failed, kept so the next attempt can resend it without compressing again.
     * It is null when no such zip exists.
     */
    private File dernierZip;

    /**
     * Set each time a file is queued. The next `traiterFichiers` then drops the cached zip so that
     * the new file is included.
     */
    private boolean recreeZip = false;

    private final Runnable runnableEnvoi = new Runnable() {
        @Override
        public void run() {
            synchroEvenements();
        }
    };

    /**
     * Persists one DonneesSynchro for later upload under the name "<millis>-<main courante
     * id>.donneessynchro", for example "1000-42.donneessynchro". A record without a main courante
     * is only logged and dropped.
     */
    @Override
    public void recevoirPositions(DonneesSynchro donneesSynchro) {
        PrismLogs.log("Réception d'une DonneesSynchro à envoyer au serveur");
        if (donneesSynchro.getMainCourrante() != null) {

            if (donneesSynchro.isFinService()) {
                Log.w(LOGCAT_TAG, "Fin de service pour la main courrante " + donneesSynchro.getMainCourrante());
            }

            if (cheminRepertoire == null) {
                initCheminRepertoire();
            }
            String nomFichier = cheminRepertoire + File.separator + System.currentTimeMillis() + "-" + donneesSynchro.getMainCourrante().getId() + ".donneessynchro";

            try {
                // Writing under the ".donneessynchrotmp" extension first keeps `traiterFichiers`,
                // which filters on extension, from sending a half-written file. The rename is what
                // makes the file visible to the sender.
                File fichierTmp = File.createTempFile("donneessynchro", ".donneessynchrotmp", new File(cheminRepertoire));
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fichierTmp));
                oos.writeObject(donneesSynchro);
                oos.flush();
                oos.close();
                fichierTmp.renameTo(new File(nomFichier));
                recreeZip = true;
            } catch (Exception e) {
                Log.wtf(LOGCAT_TAG, e);
                DefaultExceptionHandler.logException(e);
                PrismLogs.log("ERREUR PENDANT LA SAUVEGARDE DE LA DONNEE SYNCHRO POUR ENVOI : " + e.getClass().getSimpleName() + " : " + e.getMessage());
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR MCI NULL");
        }
    }

    /**
     * Asks the loop to stop, then waits up to `PrismUtils.getTempsMaxAttenteFermeture()` seconds
     * for it. The loop itself makes up to three final send attempts before ending.
     */
    @Override
    public void applicationVaQuitter(Handler handler) {
        doitQuitter = true;
        if (threadEnvoi != null) {
            try {
                this.threadEnvoi.join(PrismUtils.getTempsMaxAttenteFermeture() * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.threadEnvoi.isAlive()) {
                Log.w(LOGCAT_TAG, "Le thread d'envoi est toujours en cours alors que son arrêt a été demandé !");
            }
            // Files are only flushed here when a send thread existed and has ended. If the app never
            // started the loop, pending files stay on disk for the next launch.
            if (!this.threadEnvoi.isAlive() && fichiersATraiter()) {
                Log.e(LOGCAT_TAG, "Il reste encore des fichiers à traiter");
                if (AndroidUtils.estConnecte()) {
                    // This call runs on the caller's thread once the send thread has ended, so
                    // only one thread touches dernierZip.
                    traiterFichiers();
                }
            }
        }
        // A message of type 101 is posted in every case, even when files remain or the thread is
        // still alive.
        Message message = new Message();
        message.getData().putInt("type", 101);
        handler.sendMessage(message);
    }

    @Override
    public void applicationEstLancee() {

    }

    /**
     * Empties the temporary directory one entry at a time, so a failure on one file does not stop
     * the others. If the directory is missing, `listFiles()` returns null and the resulting
     * exception is caught by the outer catch. A non-empty subdirectory cannot be removed by
     * `File.delete`.
     */
    public void supprimeDonneesTemporaires() {
        // On supprime les fichiers du répertoire temporaire
        try {
            File fileReps = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire());
            for (File file : fileReps.listFiles()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    Log.d(LOGCAT_TAG, "", e);
                }
            }
        } catch (Exception e) {
            Log.d(LOGCAT_TAG, "", e);
        }
    }

    /**
     * `mkdirs` also returns false when the folder already exists, so `isDirectory` is what
     * separates an existing folder from a real failure.
     */
    private void initCheminRepertoire() {
        if (cheminRepertoire == null) {
            cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + NOM_REPERTOIRE + File.separator;
            File fichier = new File(cheminRepertoire);
            if (!fichier.mkdirs()) {
                if (!fichier.isDirectory())
                    Log.w(LOGCAT_TAG, "impossible de créer " + cheminRepertoire);
            }
        }
    }

    /**
     * Setting ERREUR first means Scoop is told the app is not synchronised until the first pass
     * reports otherwise.
     */
    @Override
    public void applicationDemarre() {
        Log.d(LOGCAT_TAG, "applicationDemarre");
        etatSynchro = ETAT_SYNCHRO.ERREUR;

        supprimeDonneesTemporaires();

        ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro != ETAT_SYNCHRO.ERREUR);

        // The folder must be set before the thread starts, because `synchroEvenements` builds its
        // File from `cheminRepertoire` right away.
        initCheminRepertoire();

        CartoLocalisationAndroid.initialisationLocalisationInfoDefaut();

        // Runs before the loop starts, so the first event request already sees the stored
        // delegation and centre.
        verificationChangementDelegationCentre();

        // When a previous thread is still alive, for example after a timed-out join, no new thread
        // is started and `doitQuitter` keeps its current value.
        if (threadEnvoi == null) {
            doitQuitter = false;
            threadEnvoi = new Thread(runnableEnvoi);
            threadEnvoi.start();
            Log.d(LOGCAT_TAG, "threadEnvoi créé");
        } else {
            Log.d(LOGCAT_TAG, "threadEnvoi existe déjà: " + threadEnvoi.getState());
            if (threadEnvoi.getState() == Thread.State.TERMINATED) {
                doitQuitter = false;
                threadEnvoi = null;
                threadEnvoi = new Thread(runnableEnvoi);
                threadEnvoi.start();

            }
        }

    }

    /**
     * Stores the current delegation and centre, and reinitialises events when they differ from the
     * stored ones. The old values are read before the new ones are written. For example, with "A"
     * and "" stored, and "A" and "C1" now, the centres differ, so `initialiserEvenement` is
     * called. An empty stored delegation always triggers it.
     */
    private void verificationChangementDelegationCentre() {
        boolean memeParametres = false;
        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());

        String derniereValeurDelegation = prefe.getString(DELEGATION_SYNCHRO_EVENEMENT, "");
        String derniereValeurCentre = prefe.getString(CENTRE_SYNCHRO_EVENEMENT, "");

        String valeurDelegation;
        // The centre stays empty when it is neither fixed nor filtered by identification, so it
        // only differs from the stored value when one of those modes applies.
        String valeurCentre = "";

        if (PrismUtils.aDelegationFixe()) {
            valeurDelegation = ConfigurationControleurFactory.getInstance().getDelegation();
        } else {
            valeurDelegation = IdentificationControleurFactory.getInstance().getDelegation() != null ? IdentificationControleurFactory.getInstance().getDelegation().getNom() : "";
        }

        if (PrismUtils.aCentreFixe()) {
            valeurCentre = ConfigurationControleurFactory.getInstance().getCentre();
        } else {
            if (ConfigurationControleurFactory.getInstance().isFiltreParCentre()) {
                valeurCentre = IdentificationControleurFactory.getInstance().getCentre() != null ? IdentificationControleurFactory.getInstance().getCentre().getNom() : "";
            }
        }

        SharedPreferences.Editor editor = prefe.edit();

        editor.putString(DELEGATION_SYNCHRO_EVENEMENT, valeurDelegation);
        editor.commit();

        editor.putString(CENTRE_SYNCHRO_EVENEMENT, valeurCentre);
        editor.commit();

        memeParametres = derniereValeurCentre.equals(valeurCentre);

        if (derniereValeurDelegation.isEmpty() || !derniereValeurDelegation.equals(valeurDelegation) || !memeParametres) {
            IdentificationControleurFactory.getInstance().initialiserEvenement();
        }

        editor.commit();
    }

    /**
     * Offline start: runs a single pass on the caller's thread and never starts `threadEnvoi`.
     * Only the fixed centre or delegation is written here, so values stored earlier from the
     * identification are kept.
     */
    @Override
    public void applicationDemarreHorsConnexion() {
        Log.d(LOGCAT_TAG, "applicationDemarre");
        etatSynchro = ETAT_SYNCHRO.ERREUR;
        supprimeDonneesTemporaires();
        ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro != ETAT_SYNCHRO.ERREUR);
        if (cheminRepertoire == null) {
            cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + NOM_REPERTOIRE + File.separator;
            File fichier = new File(cheminRepertoire);
            if (!fichier.mkdirs()) {
                if (!fichier.isDirectory())
                    Log.w(LOGCAT_TAG, "impossible de créer " + cheminRepertoire);
            }
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext()).edit();
        if (PrismUtils.aCentreFixe()) {
            editor.putString(CENTRE_SYNCHRO_EVENEMENT, ConfigurationControleurFactory.getInstance().getCentre());
        }
        if (PrismUtils.aDelegationFixe()) {
            editor.putString(DELEGATION_SYNCHRO_EVENEMENT, ConfigurationControleurFactory.getInstance().getDelegation());
        }
        editor.commit();
        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());

        prefe.edit().putLong(DATE_DERNIER_RECEPTION_BARREAUX, -1).commit();

        // `synchro` is synchronized, so this call waits if another thread holds this object's
        // lock.
        synchro(new File(cheminRepertoire));

    }

    /**
     * Unlike `applicationVaQuitter`, this waits a fixed 30 s and does not send remaining files
     * itself. It then posts a message of type 102.
     */
    @Override
    public void applicationVaDeconnecter(Handler handler) {
        doitQuitter = true;
        if (threadEnvoi != null) {
            try {
                this.threadEnvoi.join(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.threadEnvoi.isAlive()) {
                Log.w(LOGCAT_TAG, "Le thread d'envoi est toujours en cours alors que son arrêt a été demandé !");
            }
        }
        Message message = new Message();
        message.getData().putInt("type", 102);
        handler.sendMessage(message);
    }

    /**
     * The method is synchronized and returns only after the loop ends, so the loop thread holds
     * this object's lock for its whole life. Any other call to a synchronized method waits until
     * the loop stops.
     */
    private synchronized void synchroEvenements() {
        Log.d(LOGCAT_TAG, "debut du thread de synchro");
        File fichier = new File(cheminRepertoire);
        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());
        prefe.edit().putLong(DATE_DERNIER_RECEPTION_BARREAUX, -1).commit();
        // Exceptions from one pass are caught so the loop carries on. An interrupted sleep is only
        // logged, and the flag is checked again.
        while (!doitQuitter) {
            try {
                synchro(fichier);
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "Erreur synchro fichier: ", e);
            }
            try {
                Thread.sleep(TEMPS_ENTRE_TENTATIVES_SYNCHRO);
            } catch (InterruptedException e) {
                Log.e(LOGCAT_TAG, "ERR SYNCHRO", e);
            }
        }

        // Each attempt lists the folder again, because a successful upload deletes the files it
        // sent. There are at most three attempts, and a failure after the third is only logged.
        File[] fichiers = fichier.listFiles();
        Log.d(LOGCAT_TAG, "Derniere synchro : " + fichiers.length + " fichier(s) à envoyer avant de quitter.");
        traiterFichiers(fichiers);

        fichiers = fichier.listFiles();
        if (fichiers.length > 0) {
            Log.w(LOGCAT_TAG, "Il reste " + fichiers.length + " fichiers à envoyer, nouvelle tentative (2/3)...");
            traiterFichiers(fichiers);
        }

        fichiers = fichier.listFiles();
        if (fichiers.length > 0) {
            Log.w(LOGCAT_TAG, "Il reste " + fichiers.length + " fichiers à envoyer, nouvelle tentative (3/3)...");
            traiterFichiers(fichiers);
        }

        if (fichier.listFiles().length > 0) {
            Log.e(LOGCAT_TAG, "Impossible d'envoyer les fichiers avant l'arrêt de l'application.");
        }
    }

    /**
     * One pass. It uploads queued files, then downloads events when files were sent or the last
     * event download is older than 30 s. Barreaux are only considered inside that branch. For
     * example, a failed upload (-1) with events fetched 10 s ago skips both downloads and leaves
     * the state at ERREUR.
     */
    private synchronized void synchro(File fichier) {
        PrismLogs.log("Début boucle synchro...");

        // ENVOI is visible through `getEtatSynchro` while the upload runs.
        etatSynchro = ETAT_SYNCHRO.ENVOI;
        int nbTraiteFichier = traiterFichiers(fichier.listFiles());
        PrismLogs.log(nbTraiteFichier + " fichiers envoyés au serveur.");

        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(PrismUtils.getPrismContext());
        long dateDernierTelechargementEvenements = prefe.getLong(DATE_DERNIER_RECEPTION_EVENEMENT, -1);

        // -1 means compression or upload failed, and 0 means there was nothing to send, which
        // still counts as OK.
        if (nbTraiteFichier == -1) {
            etatSynchro = ETAT_SYNCHRO.ERREUR;
        } else {
            etatSynchro = ETAT_SYNCHRO.OK;
        }

        final long ageDernierTelechargementEvenements = System.currentTimeMillis() - dateDernierTelechargementEvenements;
        if (nbTraiteFichier > 0 || ageDernierTelechargementEvenements > TEMPS_ENTRES_TELECHARGEMENT_EVENEMENTS) {
            etatSynchro = ETAT_SYNCHRO.RECEPTION;
            PrismLogs.log("Téléchargement de évènements... dateDernierTelechargementEvenements=" + dateDernierTelechargementEvenements);
            TelechargementEvenementRequete telechargementEvenementRequete = new TelechargementEvenementRequete();
            telechargementEvenementRequete.setIdMainCourante(PrismUtils.getIdMaincourante());
            telechargementEvenementRequete.setDateDernierTelechargement(dateDernierTelechargementEvenements);
            // Name from the identification. It is the fallback for the event request and is used
            // directly as the barreaux delegation.
            String delegation = null;
            if (IdentificationControleurFactory.getInstance().getDelegation() != null) {
                delegation = IdentificationControleurFactory.getInstance().getDelegation().getNom();
            }
            // The stored preference takes priority. The identification name is used only when the
            // key was never written, since a stored empty string is returned as is.
            telechargementEvenementRequete.setDelegation(prefe.getString(DELEGATION_SYNCHRO_EVENEMENT, delegation));
            telechargementEvenementRequete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
            // Centre choice: the stored fixed centre (falling back to the configuration);
            // otherwise the identification centre when filtering by centre; otherwise null.
            if (PrismUtils.aCentreFixe()) {
                telechargementEvenementRequete.setCentre(prefe.getString(CENTRE_SYNCHRO_EVENEMENT, ConfigurationControleurFactory.getInstance().getCentre()));
            } else if (ConfigurationControleurFactory.getInstance().isFiltreParCentre()
                    && IdentificationControleurFactory.getInstance().getCentre() != null) {
                telechargementEvenementRequete.setCentre(IdentificationControleurFactory.getInstance().getCentre().getNom());
            } else {
                telechargementEvenementRequete.setCentre(null);
            }

            HttpCommunication httpCommunication = new HttpCommunication();
            long dateRequeteEvenements = System.currentTimeMillis();
            List<Evenement> listeEvenements = httpCommunication.telechargerEvenements(telechargementEvenementRequete);
            // A null list means failure. The stored date is then not advanced, so the next request
            // asks again from the same point.
            if (listeEvenements != null) {
                etatSynchro = ETAT_SYNCHRO.OK;
                lastSuccessfullSyncDate = System.currentTimeMillis();
                PrismLogs.log("Début de la sauvegarde de " + listeEvenements.size() + " evenments reçus du serveur");
                long debutSauvegardeGlobaleEvenements = System.currentTimeMillis();
                for (int i = 0; i < listeEvenements.size(); i++) {
                    EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).sauvegarderEvenement(listeEvenements.get(i), true);
                }
                PrismLogs.log("Evenements sauvegardés en " + (System.currentTimeMillis() - debutSauvegardeGlobaleEvenements) + "ms.");
                // The date is the device clock when the request left, so events recorded by the
                // server during the download and the save come with the next incremental request.
                prefe.edit().putLong(DATE_DERNIER_RECEPTION_EVENEMENT, dateRequeteEvenements).commit();
            } else {
                etatSynchro = ETAT_SYNCHRO.ERREUR;
            }

            // Scoop is notified only when at least one event arrived. Its exceptions are swallowed
            // so they cannot end the pass before the barreaux step.
            if (ScoopService.getInstance() != null) {
                if (listeEvenements != null) {
                    Log.d(LOGCAT_TAG, "SynchroControleur sendMetier : nb evts : " + listeEvenements.size());
                } else {
                    Log.d(LOGCAT_TAG, "SynchroControleur sendMetier : null");
                }
                try {
                    if (listeEvenements != null && listeEvenements.size() > 0) {
                        ScoopService.getInstance().getScoopConnection().sendMetierEventsList();
                    }
                } catch (Exception e) {
                    // caught a exception in scoop...
                }
            }
            if (ConfigurationControleurFactory.getInstance().isBarreauxEnable()) {
                String dernierCentreUtilise = prefe.getString(CENTRE_UTILISE_PRECEDEMENT, "");
                // -1 after a reset gives an age above 60 s, so barreaux are downloaded on the
                // first pass.
                long dateDernierTelechargementBarreaux = prefe.getLong(DATE_DERNIER_RECEPTION_BARREAUX, -1);
                final long ageDernierTelechargementBarreaux = System.currentTimeMillis() - dateDernierTelechargementBarreaux;
                if (nbTraiteFichier > 0 || ageDernierTelechargementBarreaux > TEMPS_ENTRES_TELECHARGEMENT_BARREAUX) {
                    TelechargementBarreauRequete telechargementBarreauRequete = new TelechargementBarreauRequete();
                    telechargementBarreauRequete.setDateDernierTelechargement(dateDernierTelechargementBarreaux);
                    telechargementBarreauRequete.setDelegation(delegation);
                    telechargementBarreauRequete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
                    // The identification centre is used only when it is present, has a non-empty
                    // name and is not an AucunCentre. Otherwise the delegation name stands in, so
                    // an AucunCentre sends the delegation as the centre.
                    if (IdentificationControleurFactory.getInstance().getCentre() != null && !IdentificationControleurFactory.getInstance().getCentre().getNom().equals("")
                            && !(IdentificationControleurFactory.getInstance().getCentre() instanceof AucunCentre)) {
                        telechargementBarreauRequete.setCentre(IdentificationControleurFactory.getInstance().getCentre().getNom());
                    } else {
                        telechargementBarreauRequete.setCentre(delegation);
                    }
                    String centrecourant = telechargementBarreauRequete.getCentre();
                    // For example, with "C1" stored, "C2" now and the SQL option off, coordinates
                    // are requested and the table is reset first. With the same centre, or with
                    // the SQL option on, the request omits coordinates and no reset happens.
                    telechargementBarreauRequete.setSansCoordonnees(dernierCentreUtilise.equals(centrecourant) || PrismUtils.isSQLBarreauVHEnable());
                    if (!dernierCentreUtilise.equals(centrecourant) && !PrismUtils.isSQLBarreauVHEnable()) {
                        BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).resetBD();
                    }

                    List<BarreauVH> listeBarreaux = httpCommunication.telechargerBarreau(telechargementBarreauRequete);
                    if (listeBarreaux != null) {
                        etatSynchro = ETAT_SYNCHRO.OK;
                        PrismLogs.log("Début de la sauvegarde de " + listeBarreaux.size() + " barreaux reçus du serveur");
                        long tempsSauvegardeGlobaleBarreaux = System.currentTimeMillis();
                        // The second argument repeats the sansCoordonnees condition, so the save
                        // mode matches what was requested.
                        BarreauManagerFactory.getInstance(PrismUtils.getPrismContext())
                                             .sauvegarderBarreauVH(listeBarreaux,
                                                                   dernierCentreUtilise.equals(centrecourant) || PrismUtils.isSQLBarreauVHEnable(), true);
                        PrismLogs.log("Barreaux sauvegardés en " + (System.currentTimeMillis() - tempsSauvegardeGlobaleBarreaux) + "ms.");
                        // Unlike the event date, this one is taken after the save. The centre is
                        // stored only on success, so a failed download after a reset repeats the
                        // reset on the next attempt.
                        prefe.edit().putLong(DATE_DERNIER_RECEPTION_BARREAUX, System.currentTimeMillis()).commit();
                        prefe.edit().putString(CENTRE_UTILISE_PRECEDEMENT, centrecourant).commit();
                    } else {
                        etatSynchro = ETAT_SYNCHRO.ERREUR;
                    }
                }
            }
        } else {

            PrismLogs.log("Pas besoins de télécharger les évènements, age dernier telechargement=" + ageDernierTelechargementEvenements + "ms");
        }
        // Scoop sees false only for ERREUR. When barreaux are skipped, the state left by the event
        // step decides.
        ScoopUtils.instanceOf().informeEtatSynchro(etatSynchro != ETAT_SYNCHRO.ERREUR);

        // Mode avion auto
        if (System.currentTimeMillis() - lastSuccessfullSyncDate > TEMPS_AVANT_MODE_AVION
                && System.currentTimeMillis() - dateDernierPassageModeAvion > TEMPS_AVANT_MODE_AVION) {
            dateDernierPassageModeAvion = System.currentTimeMillis();
            AirplaneModeManager.activateAirPlaneMode(PrismUtils.getPrismContext());
        }

        PrismLogs.log("Fin de la boucle synchro. Attente avant nouvelle synchro...");

    }

    /**
     * Counts any entry in the folder, including temporary files and files with unknown extensions,
     * so it can be true while `traiterFichiers` has nothing it would send.
     */
    @Override
    public boolean fichiersATraiter() {
        if (cheminRepertoire == null) {
            cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + NOM_REPERTOIRE + File.separator;
            File fichier = new File(cheminRepertoire);
            if (!fichier.mkdirs()) {
                if (!fichier.isDirectory()) {
                    Log.w(LOGCAT_TAG, "impossible de créer " + cheminRepertoire);
                }
            }
        }
        File fichier = new File(cheminRepertoire);
        return fichier.isDirectory() && fichier.listFiles() != null && fichier.listFiles().length > 0;

    }

    /**
     * Returns -1 when the folder is not a directory or cannot be listed. Otherwise it returns the
     * number of entries of any kind.
     */
    public int nbFichiersATraiter() {
        if (cheminRepertoire == null) {
            cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + NOM_REPERTOIRE + File.separator;
            File fichier = new File(cheminRepertoire);
            if (!fichier.mkdirs()) {
                if (!fichier.isDirectory()) {
                    Log.w(LOGCAT_TAG, "impossible de créer " + cheminRepertoire);
                }
            }
        }
        File fichier = new File(cheminRepertoire);
        return fichier.isDirectory() && fichier.listFiles() != null ? fichier.listFiles().length : -1;
    }

    /**
     * Total size in bytes of every entry in the folder, or -1 when it cannot be listed.
     */
    @Override
    public double tailleFichiersATraiter() {
        if (cheminRepertoire == null) {
            cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + NOM_REPERTOIRE + File.separator;
            File fichier = new File(cheminRepertoire);
            if (!fichier.mkdirs()) {
                if (!fichier.isDirectory()) {
                    Log.w(LOGCAT_TAG, "impossible de créer " + cheminRepertoire);
                }
            }
        }
        File fichier = new File(cheminRepertoire);
        if (fichier.isDirectory() && fichier.listFiles() != null) {
            double tailleTotale = 0;
            for (File file : fichier.listFiles()) {
                tailleTotale += file.length();
            }
            return tailleTotale;
        } else {
            return -1;
        }

    }

    /**
     * Returns an empty string when the folder has no entries. Otherwise it returns the label, the
     * count and the size in Ko. For example, 3 files totalling 5120 bytes give "<label> 3 / 5 Ko",
     * since 5120 / 1024 = 5, formatted with no decimals.
     */
    @Override
    public String getLibelleFichiersATraiter() {
        StringBuffer result = new StringBuffer();
        if (cheminRepertoire == null) {
            cheminRepertoire = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + NOM_REPERTOIRE + File.separator;
            File fichier = new File(cheminRepertoire);
            if (!fichier.mkdirs()) {
                if (!fichier.isDirectory()) {
                    Log.w(LOGCAT_TAG, "impossible de créer " + cheminRepertoire);
                }
            }
        }
        File fichier = new File(cheminRepertoire);
        if (fichier.isDirectory() && fichier.listFiles() != null && fichier.listFiles().length > 0) {
            double tailleTotale = 0d;
            for (File file : fichier.listFiles()) {
                tailleTotale += file.length();
            }
            result.append(PrismUtils.getString(R.string.fichiersAEnvoyer) + " " + fichier.listFiles().length + " / " + (GLS.getNombre().getNombre(tailleTotale / 1024d, 0)) + " Ko");
        }

        return result.toString();
    }

    /**
     * Reads the folder field directly, so `cheminRepertoire` must already be set.
     */
    private int traiterFichiers() {
        File fichier = new File(cheminRepertoire);
        return traiterFichiers(fichier.listFiles());
    }

    /**
     * Returns the number of files sent, 0 when nothing qualifies, or -1 on failure. `synchro` uses
     * a positive result to force the downloads.
     */
    private int traiterFichiers(File[] files) {
        int result = 0;
        if (files == null) {
            files = new File[0];
        }
        List<File> liste = new ArrayList<File>(files.length);
        for (File fichier : files) {
            // The extension is the text after the last dot. "1000-42.donneessynchro" is accepted,
            // while "evt12.evttmp" is ignored, which keeps files still being written out of the
            // upload.
            String ext = fichier.getName().substring(fichier.getName().lastIndexOf('.') + 1);
            if ("donneessynchro".equals(ext) || "evenement".equals(ext) || "barreau".equals(ext))
                liste.add(fichier);
            else
                Log.i(LOGCAT_TAG, "Type de fichier inconnu... ignoré ! (" + fichier.getAbsolutePath() + ")");
        }

        // Files queued since the last failure are not in the cached zip, so the zip is deleted and
        // rebuilt from the current list.
        if (recreeZip && dernierZip != null) {
            try {
                dernierZip.delete();
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, "imposstible de supprimer le dernier zip", e);
            }
            dernierZip = null;
            recreeZip = false;
        }

        if (liste.size() > 0) {
            HttpCommunication httpCommunication = new HttpCommunication();
            PrismLogs.log(liste.size() + " fichiers à traiter/envoyer...");
            long tempsDebut = System.currentTimeMillis();
            try {
                // Without `recreeZip`, the cached zip holds the same queued files as the failed
                // attempt, so it is sent as is.
                File zip = dernierZip;
                if (zip == null) {
                    zip = httpCommunication.zipFiles(liste);
                    PrismLogs.log("Fichiers compressés en " + (System.currentTimeMillis() - tempsDebut) + "ms dans " + zip.getName());
                } else {
                    PrismLogs.log("Réutilisation d'un fichier zip existant " + zip.getName());
                }

                // On success, the queued files and the zip are deleted, and the result is the file
                // count. For example, 3 sent files return 3.
                boolean envoiOK = httpCommunication.uploadSynchro(zip);
                if (envoiOK) {
                    lastSuccessfullSyncDate = System.currentTimeMillis();
                    result = liste.size();
                    for (File fichier : liste) {
                        fichier.delete();
                    }
                    zip.delete();
                    dernierZip = null;
                    PrismLogs.log("Tous les fichiers ont été envoyés.");
                } else {
                    result = -1; // Erreur
                    PrismLogs.log("Erreur, impossible d'envoyer les fichiers.");
                    // Le zip est conservé pour la prochaine tentative
                    dernierZip = zip;
                }
            } catch (IOException e) {
                result = -1;
                PrismLogs.log("Erreur lors de la compression ZIP");
                DefaultExceptionHandler.logException(e);
            }

        } else {
            Log.v(LOGCAT_TAG, "pas de fichier à envoyer");
        }

        return result;
    }

    /**
     * Only ERREUR counts as disconnected. Before any start method runs, the state is null and this
     * returns false.
     */
    @Override
    public boolean estDeconnecte() {
        return etatSynchro == ETAT_SYNCHRO.ERREUR;
    }

    /**
     * Queues an event as "<nature code><millis>.evenement". `cheminRepertoire` must already be
     * set, since this method does not initialise it. Unlike `recevoirPositions`, a failure is
     * rethrown as a RuntimeException.
     */
    @Override
    public void recevoirEvenement(Evenement e) {

        Log.d(LOGCAT_TAG, "Réception d'un Evenement à envoyer au serveur");
        String nomFichier = cheminRepertoire + File.separator + e.getValeurNature().getCode() + System.currentTimeMillis() + ".evenement";

        try {
            long debut = System.currentTimeMillis();
            File tmp = zipEvenement(e, false);
            Log.d(LOGCAT_TAG, "Evénement sauvegardé sans compression en " + (System.currentTimeMillis() - debut) + "ms" + " avec ses photos dans " + tmp.getName()
                          + ". Taille du fichier : " + tmp.length() / 1000d + "Ko");
            tmp.renameTo(new File(nomFichier));
            recreeZip = true;
        } catch (IOException e1) {
            Log.e(LOGCAT_TAG, "Erreur grave lors de la préparation d'un événement pour envoi !!!", e1);
            DefaultExceptionHandler.logException(e1);
            throw new RuntimeException(e1);
        }

    }

    /**
     * Builds a zip in the queue folder with an entry "fichier" holding the serialized event, then
     * one entry per existing photo, named after the photo. The ".evttmp" extension keeps it out of
     * uploads until the caller renames it.
     */
    public File zipEvenement(Evenement e, boolean compress) throws IOException {
        final File file = File.createTempFile("evt", ".evttmp", new File(cheminRepertoire));

        final FileOutputStream fos = new FileOutputStream(file);

        final BufferedOutputStream bos = new BufferedOutputStream(fos, 32000);
        final ZipOutputStream zos = new ZipOutputStream(bos);
        if (compress)
            zos.setLevel(Deflater.BEST_SPEED);
        else
            zos.setLevel(Deflater.NO_COMPRESSION);
        // DEFLATED at level 0 stores the data uncompressed without the sizes and CRC that the
        // STORED method needs before each entry.
        zos.setMethod(ZipOutputStream.DEFLATED);

        // The event is serialized into memory first because closing an ObjectOutputStream closes
        // the stream under it, which would end the zip.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(e);
        oos.flush();
        oos.close();
        ZipEntry zipEntry = new ZipEntry("fichier");
        zos.putNextEntry(zipEntry);
        baos.writeTo(zos);
        zos.closeEntry();

        // Limits are looked up per nature code. A photo larger than the size limit is resized in
        // place on disk before being copied, so the stored photo itself changes.
        int tailleMaxPhoto = PrismUtils.getTailleMaxPhotoCompresseeNature(e.getValeurNature().getCode());
        int largeurMaxPhoto = PrismUtils.getLargeurPhotoCompresseeNature(e.getValeurNature().getCode());
        int qualiteCompression = PrismUtils.getQualitePhotoCompresseeNature(e.getValeurNature().getCode());

        // Puis les photos
        List<String> liste = e.getPhotos();
        for (String nomPhoto : liste) {
            try {
                File photo = new File(
                        MetierCommun.getCheminPhotosEvenement(RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements(), e) + nomPhoto);
                if (photo.exists()) {
                    ZipEntry ficZip = new ZipEntry(nomPhoto);
                    zos.putNextEntry(ficZip);
                    Log.d(LOGCAT_TAG, "Taille de " + nomPhoto + " : " + photo.length());
                    if (photo.length() > tailleMaxPhoto) {
                        RessourcesControleurFactory.getInstance().compressPhoto(photo, largeurMaxPhoto, qualiteCompression);
                        Log.d(LOGCAT_TAG, "Taille après compression : " + photo.length());
                    }
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(photo), 32000);
                    int taille = 0;
                    // Photos are copied in 4096-byte blocks.
                    byte octet[] = new byte[0x1000];
                    while ((taille = bis.read(octet, 0, octet.length)) != -1) {
                        zos.write(octet, 0, taille);
                    }
                    bis.close();
                    zos.closeEntry();
                }
            } catch (Exception e2) {
                // Photo ignorée en cas d'erreur
            }

        }

        zos.finish();
        zos.close();

        return file;
    }

    @Override
    public long getLastSuccessfullSyncDate() {
        return lastSuccessfullSyncDate;
    }

    @Override
    public ETAT_SYNCHRO getEtatSynchro() {
        if (etatSynchro != null) {
            return etatSynchro;
        } else {
            return ETAT_SYNCHRO.ERREUR;
        }
    }

    /**
     * Queues a barreau as "<tronconID><millis>.barreau". As with events, it uses a temporary file,
     * a rename, and a RuntimeException on failure.
     */
    @Override
    public void recevoirBarreauVH(BarreauVH barreauVh) {
        Log.d(LOGCAT_TAG, "Réception d'un BarreauVH à envoyer au serveur");
        String nomFichier = cheminRepertoire + File.separator + barreauVh.getTronconID() + System.currentTimeMillis() + ".barreau";

        try {
            long debut = System.currentTimeMillis();
            File tmp = zipBarreauVH(barreauVh, false);
            Log.d(LOGCAT_TAG, "BarreauVH sauvegardé sans compression en " + (System.currentTimeMillis() - debut) + "ms. Taille du fichier : " + tmp.length() / 1000d + "Ko");
            tmp.renameTo(new File(nomFichier));
            recreeZip = true;
        } catch (IOException e1) {
            Log.e(LOGCAT_TAG, "Erreur grave lors de la préparation d'un BarreauVH pour envoi !!!", e1);
            DefaultExceptionHandler.logException(e1);
            throw new RuntimeException(e1);
        }
    }

    /**
     * Same layout as `zipEvenement`, with a single "fichier" entry holding the serialized barreau
     * and no photos. The ".barreautmp" extension keeps it out of uploads until it is renamed.
     */
    public File zipBarreauVH(BarreauVH b, boolean compress) throws IOException {
        final File file = File.createTempFile("barreau", ".barreautmp", new File(cheminRepertoire));

        final FileOutputStream fos = new FileOutputStream(file);

        final BufferedOutputStream bos = new BufferedOutputStream(fos, 32000);
        final ZipOutputStream zos = new ZipOutputStream(bos);
        if (compress)
            zos.setLevel(Deflater.BEST_SPEED);
        else
            zos.setLevel(Deflater.NO_COMPRESSION);
        zos.setMethod(ZipOutputStream.DEFLATED);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(b);
        oos.flush();
        oos.close();
        ZipEntry zipEntry = new ZipEntry("fichier");
        zos.putNextEntry(zipEntry);
        baos.writeTo(zos);
        zos.closeEntry();

        zos.finish();
        zos.close();

        return file;
    }

}
