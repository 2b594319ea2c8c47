/*
 * Exchanges serialized objects with a central server over HTTP. A request object is
 * Java-serialized and stored as the single zip entry "fichier". That zip is posted as a multipart
 * form together with an action name, and the zipped reply is unpacked and deserialized through a
 * class-filtering stream. The typed wrappers go through executerRequete, which relies on execute
 * to stage the temporary files and on getReponse for the POST, timeouts and one manual redirect.
 * The two download methods read a zip of nested zips, turning each into deserialized events or
 * barreaux and saving event photos on disk. uploadSynchro posts an already built file and expects
 * the body "ok", while localisationPr and getMinVersion send GET queries whose one-line answers
 * are key=value pairs joined by "$".
 */
package com.normetec.prismandroid.service;

import android.util.Log;

import com.normetec.deepcopyutil.FastByteArrayOutputStream;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.echanges.PrismReponse;
import com.normetec.prismandroid.model.echanges.PrismRequete;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpCommunication implements ConstantesPrismCommun {

    private static final String LOGCAT_TAG = HttpCommunication.class.getName();
    /**
     * 300 * 1000 = 300000 ms, i.e. 5 minutes. Used as the connect timeout of every POST; for
     * receptions it is also the delay of the abort timer, while the socket read timeout is half of
     * it, 150000 ms.
     */
    private static final int TIME_OUT = 300 * 1000;

    /**
     * Each wrapper passes its request to executerRequete with the action name sent in the
     * multipart "type" part, then casts the deserialized reply. A null from executerRequete (any
     * failure) passes through, while a reply of another class makes the cast throw
     * ClassCastException to the caller.
     */
    public PreInitReponse chargerPreInit(PreInitRequete requete) {
        return (PreInitReponse) executerRequete(requete, "pre_init");
    }

    public MainCouranteReponse chargerMainCourante(MainCouranteRequete requete) {
        return (MainCouranteReponse) executerRequete(requete, "main courante");
    }

    public AuthentificationReponse authentification(AuthentificationRequete requete) {
        return (AuthentificationReponse) executerRequete(requete, "authentification");
    }

    public ChangeMdpReponse changeMdp(ChangeMdpRequete requete) {
        return (ChangeMdpReponse) executerRequete(requete, "modif_mdp");
    }

    public AlerteReponse alerte(AlerteRequete requete) {
        return (AlerteReponse) executerRequete(requete, "alerte");
    }

    public RapportVisiteReponse mailRapportVisite(RapportVisiteRequete requete) {
        return (RapportVisiteReponse) executerRequete(requete, "rapportVisite");
    }

    public GetBulletinReponse getBulletinVH(GetBulletinRequete requete) {
        return (GetBulletinReponse) executerRequete(requete,
                "get_bulletin_vh");
    }

    public EnregBulletinReponse sauvegardeBulletinVH(EnregBulletinRequete requete) {
        return (EnregBulletinReponse) executerRequete(requete, "enreg_bulletin_vh");
    }

    public ChangeMdpReponse getBulletinReponse(ChangeMdpRequete requete) {
        return (ChangeMdpReponse) executerRequete(requete, "modif_mdp");
    }

    public InitReponse init(InitRequete requete) {
        return (InitReponse) executerRequete(requete, "init");
    }

    public MainCouranteReponse chargerMainCouranteHTML(MainCouranteRequete requete) {
        return (MainCouranteReponse) executerRequete(requete, "main courante HTML");
    }

    /**
     * Returns the events found in the downloaded archive. The result is an empty list when the
     * server sent nothing, and null when anything failed; events already read before a failure are
     * then dropped.
     */
    public List<Evenement> telechargerEvenements(TelechargementEvenementRequete requete) {
        List<Evenement> listeEvenements = new ArrayList<Evenement>();
        try {
            Log.v(LOGCAT_TAG, "Début téléchargement évènements");

            // The true flag makes getReponse apply the shorter read timeout and the abort timer. A
            // null stream means the reply had a content length of exactly 0.
            ZipInputStream zipEntree = execute(requete, "reception", true);
            if (zipEntree == null) {
                Log.d(LOGCAT_TAG, "Pas de nouveaux \ufffdv\ufffdnements.");
            } else {
                ZipEntry monZipEntry = null;
                while ((monZipEntry = zipEntree.getNextEntry()) != null) {
                    String nomFichier = monZipEntry.getName();
                    // An entry ending in "evenement" is itself a zip archive. The nested
                    // ZipInputStream reads it through the outer stream, which reports end of data
                    // at the end of the current outer entry.
                    if (nomFichier.endsWith("evenement")) {
                        ZipInputStream zipEvenement = new ZipInputStream(zipEntree);

                        // evenement ends up holding the last "fichier" decoded from this nested
                        // archive; its ids choose where the photos go once the archive is done.
                        Evenement evenement = null;
                        List<File> listeFichiers = null;
                        while ((monZipEntry = zipEvenement.getNextEntry()) != null) {
                            // chaque fichier attaché dans le zip
                            String nomFic = monZipEntry.getName();
                            // si c'est le fichier alors on désérialise
                            // l'évènement
                            if (nomFic.equals("fichier")) {
                                // ZipEntry.getSize returns -1 when the header carries no size. For
                                // example, -1 becomes an initial buffer of 2048 bytes, which still
                                // grows as needed while copying.
                                int longueurImage = (int) monZipEntry.getSize();
                                // Si taille non correcte, bufferisation à 2k
                                if (longueurImage <= 0) {
                                    longueurImage = 2048;
                                }

                                FastByteArrayOutputStream baos = new FastByteArrayOutputStream(
                                        longueurImage);
                                byte[] buffer = new byte[2048];

                                int nbLectureImage = 0;
                                while ((nbLectureImage = zipEvenement.read(buffer)) != -1) {
                                    baos.write(buffer, 0, nbLectureImage);
                                }
                                // Deserializes through the filtering stream, so a class outside
                                // the accepted prefixes makes readObject throw, and the whole
                                // download returns null.
                                ObjectInputStream in = new ObjectInputStreamReponse(baos.getInputStream());
                                evenement = (Evenement) in.readObject();
                                baos.close();
                                listeEvenements.add(evenement);
                            } else {
                                // The list is created lazily, so an event without attachments
                                // skips the move step below.
                                if (listeFichiers == null) {
                                    listeFichiers = new ArrayList<File>();
                                }
                                // Sinon on enregistre la photo avec le nom du
                                // fichier, sans son chemin, dans le répertoire des photos
                                File photoFile = new File(RessourcesControleurFactory.getInstance()
                                        .getCheminRepertoirePhotoEvenements() + new File(nomFic).getName());
                                FileOutputStream fos = new FileOutputStream(photoFile);
                                byte[] buffer = new byte[4096];
                                int nbLectureImage = 0;
                                while ((nbLectureImage = zipEvenement.read(buffer)) != -1) {
                                    fos.write(buffer, 0, nbLectureImage);
                                }
                                fos.flush();
                                fos.close();
                                listeFichiers.add(photoFile);
                            }
                        }
                        // on déplace les photos vers leurs répertoires
                        // appropriés
                        if (listeFichiers != null && !listeFichiers.isEmpty() && evenement != null) {
                            String nomRepertoireLien = MetierCommun.getCheminPhotosEvenement(
                                    RessourcesControleurFactory.getInstance()
                                            .getCheminRepertoirePhotoEvenements(),
                                    evenement.getIdSituation(), evenement.getIdReference());

                            MetierCommun.verifierChemin(nomRepertoireLien);
                            for (File file : listeFichiers) {
                                file.renameTo(new File(nomRepertoireLien + file.getName()));
                            }
                        }
                    } else {
                        // Other outer entries are only logged; the next getNextEntry call skips
                        // their data.
                        Log.w(LOGCAT_TAG,
                                "Type de fichier inconnu rencontr\ufffd lors du t\ufffdl\ufffdchargement des \ufffdv\ufffdnements : "
                                        + nomFichier);
                    }
                }

                // The stream is closed only on this successful path.
                zipEntree.close();
            }

        } catch (Throwable e) {
            // Catches Throwable, so errors thrown during deserialization (not only exceptions)
            // also end in a log entry and a null result.
            String classe = "";
            if (e.getClass() != null) {
                classe = e.getClass().getName();
            }
            Log.e(LOGCAT_TAG, "Erreur durant le t\ufffdl\ufffdchargement des \ufffdv\ufffdnements : " + classe, e);
            PrismLogs.log("Erreur durant le t\ufffdl\ufffdchargement des \ufffdv\ufffdnements : " + classe);
            DefaultExceptionHandler.logException(e);

            return null;
        }
        return listeEvenements;
    }

    /**
     * Same archive layout as the event download, but nested entries ending in "barreau" hold only
     * a "fichier" entry. Other nested entries are skipped unread, and no abort timer is used since
     * the two-argument execute passes false.
     */
    public List<BarreauVH> telechargerBarreau(TelechargementBarreauRequete requete) {
        List<BarreauVH> listeBarreau = new ArrayList<BarreauVH>();
        try {
            Log.v(LOGCAT_TAG, "D\ufffdbut t\ufffdl\ufffdchargement barreaux");
            ZipInputStream zipEntree = execute(requete, "reception barreaux");
            if (zipEntree == null) {
                Log.d(LOGCAT_TAG, "Pas de nouveaux barreaux.");
            } else {
                ZipEntry monZipEntry = null;
                while ((monZipEntry = zipEntree.getNextEntry()) != null) {
                    String nomFichier = monZipEntry.getName();
                    if (nomFichier.endsWith("barreau")) {
                        ZipInputStream zipBarreau = new ZipInputStream(zipEntree);

                        while ((monZipEntry = zipBarreau.getNextEntry()) != null) {
                            // chaque fichier attaché dans le zip
                            String nomFic = monZipEntry.getName();
                            // si c'est le fichier alors on désérialise
                            // le barreau
                            if (nomFic.equals("fichier")) {
                                int longueurImage = (int) monZipEntry.getSize();
                                // Si taille non correcte, bufferisation à 2k
                                if (longueurImage <= 0) {
                                    longueurImage = 2048;
                                }

                                FastByteArrayOutputStream baos = new FastByteArrayOutputStream(
                                        longueurImage);
                                byte[] buffer = new byte[2048];

                                int nbLectureImage = 0;
                                while ((nbLectureImage = zipBarreau.read(buffer)) != -1) {
                                    baos.write(buffer, 0, nbLectureImage);
                                }
                                ObjectInputStream in = new ObjectInputStreamReponse(baos.getInputStream());
                                BarreauVH barreau = (BarreauVH) in.readObject();
                                baos.close();
                                listeBarreau.add(barreau);
                            }
                        }
                    } else {
                        Log.w(LOGCAT_TAG,
                                "Type de fichier inconnu rencontr\ufffd lors du t\ufffdl\ufffdchargement des barreaux : "
                                        + nomFichier);
                    }
                }
                zipEntree.close();
            }
        } catch (Throwable e) {
            String classe = "";
            if (e.getClass() != null) {
                classe = e.getClass().getName();
            }
            Log.e(LOGCAT_TAG, "Erreur durant le t\ufffdl\ufffdchargement des barreaux : " + classe, e);
            PrismLogs.log("Erreur durant le t\ufffdl\ufffdchargement des barreaux : " + classe);
            DefaultExceptionHandler.logException(e);

            return null;
        }
        return listeBarreau;
    }

    /**
     * Posts a ready file with action "envoi" and returns true only when the body is exactly "ok"
     * (case-sensitive). Any exception, including from an empty reply, is logged and gives false.
     */
    public boolean uploadSynchro(File fichierAEnvoyer) {
        try {

            /**
             * récupération de la réponse sous forme de flux de bits, puis
             * conversion en chaine
             */
            PrismLogs.logTelephonyStatus();
            // -1 stands in the compression-time slot because the file was built elsewhere. true
            // applies the 150000 ms read timeout and the 300000 ms abort timer.
            HttpResponse response = getReponse(System.currentTimeMillis(), -1,
                    fichierAEnvoyer, "envoi", true);
            // An unknown length (-1) falls back to a 512-byte buffer. A single read call fills it,
            // so the compared text is at most that many bytes.
            int taille = (int) response.getEntity().getContentLength();
            if (taille < 0) {
                taille = 512;
            }
            byte[] bresponse = new byte[taille];

            InputStream is = response.getEntity().getContent();

            int nb = is.read(bresponse, 0, taille);

            String result = new String(bresponse, 0, nb);
            is.close();
            Log.d(LOGCAT_TAG, "Le serveur a retourn\ufffd '" + result + "'");

            if (nb > 0) {
                boolean reponseOk = result.equals("ok");

                if (!reponseOk) {
                    DefaultExceptionHandler.logException(new Exception(
                            "Erreur upload syncho : la r\ufffdponse est " + result));
                } else {
                    PrismLogs.log("Envoi du fichier r\ufffdussi : ok re\ufffdu du serveur");
                }
                return reponseOk;
            } else {
                DefaultExceptionHandler.logException(new Exception(
                        "Erreur upload syncho : la r\ufffdponse est vide"));
            }

            return false;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "Erreur d'envoi de la synchro " + e.getMessage(), e);
            PrismLogs.log("ERREUR ENVOI SYNCHRO : "
                    + (e.getClass() != null ? e.getClass().getSimpleName() : "") + " : "
                    + e.getMessage());
            DefaultExceptionHandler.logException(e);
            return false;
        }
    }

    /**
     * Packs the given files into a new temporary zip in the temp directory and returns it; this
     * method does not delete it, so the caller owns the file.
     */
    public File zipFiles(List<File> listeFichiers) throws IOException {
        // Répertoire temporaire destiné à recevoir le zip
        File des = new File(RessourcesControleurFactory.getInstance()
                .getCheminRepertoireTemporaire());

        // createTempFile adds its own unique part after the timestamped prefix, so two calls in
        // the same millisecond still get distinct files.
        File destZip = File.createTempFile("synchro" + System.currentTimeMillis(), ".zip", des);

        FileOutputStream fos = new FileOutputStream(destZip);
        BufferedOutputStream bos = new BufferedOutputStream(fos, 32000);
        ZipOutputStream zos = new ZipOutputStream(bos);
        // BEST_SPEED trades a larger archive for less CPU time on the device.
        zos.setLevel(Deflater.BEST_SPEED);
        zos.setMethod(ZipOutputStream.DEFLATED);

        // On parcourt chaque fichier à copier et on le met dans le flux zip
        for (File file : listeFichiers) {
            // Only the base name is stored. Two files with the same name in different folders make
            // putNextEntry throw a ZipException for a duplicate entry.
            zos.putNextEntry(new ZipEntry(file.getName()));
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 32000);

            int nbRead;
            byte[] data = new byte[4096];
            while ((nbRead = bis.read(data, 0, 4096)) != -1) {
                zos.write(data, 0, nbRead);
            }
            bis.close();
            zos.closeEntry();
        }

        // finish writes the zip's central directory; without it the archive cannot be read back.
        zos.finish();
        zos.close();

        return destZip;
    }

    /**
     * Sends the request and returns the deserialized reply, or null on any failure. When execute
     * returns null for an empty body, the first call on zipEntree throws inside the try, so that
     * case also yields null.
     */
    private PrismReponse executerRequete(PrismRequete requete, String methode) {
        // on crée le zip vers le serveur
        try {
            ZipInputStream zipEntree = execute(requete, methode);

            ZipEntry monZipEntry = zipEntree.getNextEntry();

            byte[] octetFichier = null;
            while (monZipEntry != null) {
                // chaque fichier attaché dans le zip
                String nomFic = monZipEntry.getName();
                // If several "fichier" entries arrive, the last one wins; any other entry is
                // logged and skipped.
                if (nomFic.equals("fichier")) {
                    // il y a qu'un seul fichier à priori
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads one byte at a time; the ZipInputStream returns -1 at the end of the
                    // current entry, not of the whole archive.
                    int octetLu = zipEntree.read();
                    while (octetLu != -1) {
                        baos.write(octetLu);
                        octetLu = zipEntree.read();
                    }
                    octetFichier = baos.toByteArray();
                } else {
                    Log.w(LOGCAT_TAG, "fichier intrus dans le zip : " + nomFic);
                }

                monZipEntry = zipEntree.getNextEntry();
            }

            zipEntree.close();
            /**
             * on essaie de désérialiser le contenu dans une PrismReponse
             */
            PrismReponse reponse = null;
            if (octetFichier == null) {
                // Thrown so the missing entry is logged through the common catch below and the
                // caller gets null.
                throw new Exception("Le fichier zip de retour ne contient pas de fichier fichier");
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(octetFichier);
            ObjectInputStream ois = new ObjectInputStreamReponse(bais);
            reponse = (PrismReponse) ois.readObject();
            return reponse;
        } catch (Throwable e) {
            Log.e(LOGCAT_TAG, "Erreur lors de l'execution de la requete " + e.getMessage(), e);
            DefaultExceptionHandler.logException(e);
            return null;
        }
    }

    /**
     * Used for ordinary exchanges: no abort timer and no socket read timeout are set.
     */
    private ZipInputStream execute(PrismRequete requete, String methode) throws Throwable {
        return execute(requete, methode, false);
    }

    /**
     * Serializes the request to a .ser file and zips it as the entry "fichier". It then posts the
     * zip, saves the reply to a file and returns a ZipInputStream on it, which the caller must
     * close. It returns null when the reply's content length is 0; failures propagate after the
     * temporary files are removed.
     */
    private ZipInputStream execute(PrismRequete requete, String methode, boolean isReceptionEvent)
            throws Throwable {
        File destSer = null;
        File destZip = null;
        try {
            PrismLogs.log("Execution d'une PrismRequete avec la m\ufffdthode " + methode + " et de type "
                    + requete.getClass().getSimpleName());
            long dateDebut = System.currentTimeMillis();

            // Répertoire temporaire destiné à recevoir le fichier de sérialisation,
            // puis le fichier compressé
            File des = new File(RessourcesControleurFactory.getInstance()
                    .getCheminRepertoireTemporaire());

            // On sérialise l'objet dans un fichier : On récupère le nom du fichier
            destSer = File.createTempFile("requete", ".ser", des);
            // The request and every object it references must be Serializable; otherwise
            // writeObject throws and the finally block still deletes the temp files.
            ObjectOutputStream oos1 = new ObjectOutputStream(new FileOutputStream(destSer));
            oos1.writeObject(requete);
            oos1.close();

            // Création de l'objet qui va accueillir le fichier sérialisé après compression
            destZip = File.createTempFile("requete", ".zip", des);
            FileOutputStream fos = new FileOutputStream(destZip);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 32000);
            ZipOutputStream zos = new ZipOutputStream(bos);
            zos.setLevel(Deflater.BEST_SPEED);
            zos.setMethod(ZipOutputStream.DEFLATED);
            // The entry name matches the one executerRequete looks for in replies.
            zos.putNextEntry(new ZipEntry("fichier"));

            // On copie le fichier sérialisé dans le flux zip
            FileInputStream fis = new FileInputStream(destSer);
            int nbRead;
            byte[] data = new byte[4096];
            while ((nbRead = fis.read(data, 0, 4096)) != -1) {
                zos.write(data, 0, nbRead);
            }
            fis.close();
            zos.closeEntry();

            zos.finish();
            zos.close();

            long dateFinCompression = System.currentTimeMillis();
            PrismLogs.log("Requete serialis\ufffd et compress\ufffde en "
                    + (dateFinCompression - dateDebut) + "ms dans " + destZip.getName()
                    + ". Taille du zip \ufffd envoyer : " + destZip.length() + "octets.");

            long dateDebutEnvoi = System.currentTimeMillis();
            HttpResponse response = getReponse(dateDebutEnvoi,
                    (dateFinCompression - dateDebut), destZip, methode, isReceptionEvent);
            // Only a length of exactly 0 gives null here; an unknown length (-1) is still read as
            // a zip.
            if (response == null) {
                return null;
            }

            InputStream in = response.getEntity().getContent();

            // The whole body is stored on disk before being unzipped, so the HTTP stream is fully
            // read and closed before parsing starts.
            File dezZip = File.createTempFile("response", ".zip", des);
            FileOutputStream fosDZip = new FileOutputStream(dezZip);

            // On recopie la réponse dans un fichier
            int nbReadDZip;
            byte[] dataDZip = new byte[4096];
            while ((nbReadDZip = in.read(dataDZip, 0, 4096)) != -1) {
                fosDZip.write(dataDZip, 0, nbReadDZip);
            }
            fosDZip.flush();
            fosDZip.close();
            in.close();

            long dateFinGetReponse = System.currentTimeMillis();
            PrismLogs.log("R\ufffdponse enregistr\ufffde sur la m\ufffdmoire interne. Taille : "
                    + dezZip.length() + "o. Temps total http : "
                    + (dateFinGetReponse - dateDebutEnvoi) + "ms.");

            // The caller owns this stream and must close it.
            ZipInputStream zipEntree = new ZipInputStream(new FileInputStream(dezZip));
            // le fichier ouvert reste lisible jusqu'à la fermeture du flux
            dezZip.delete();

            return zipEntree;
        } catch (Throwable e) {
            // Rethrown unchanged; the try exists so the finally block always cleans up.
            throw e;
        } finally {
            // Both request files are deleted only here, after getReponse returns, because the
            // multipart body reads the zip while the POST is being sent.
            if (destSer != null) {
                // supression du fichier ser temporaire local
                destSer.delete();
            }
            if (destZip != null) {
                try {
                    destZip.delete();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts the file as a multipart form and returns the final response, or null when its content
     * length is exactly 0. A 301 or 302 is followed once by hand, re-posting the same parts to the
     * Location target.
     */
    private HttpResponse getReponse(double dateDebutEnvoi, double tempsCompress, File file,
                                    String methode, boolean isReceptionEvent) throws IOException {

        HttpClient client = getNewHttpClient();
        HttpPost post = new HttpPost(ConfigurationControleurFactory.getInstance().getServeurUrl());

        MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        FileBody fileBody = new FileBody(file);
        StringBody stringBody = new StringBody(methode);
        // The server receives two parts: "type" holds the action name and "data" holds the file.
        multipart.addPart("type", stringBody);
        multipart.addPart("data", fileBody);
        post.setEntity(multipart);

        HttpConnectionParams.setConnectionTimeout(post.getParams(), TIME_OUT);
        Timer timer = null;
        TimerTask task = null;
        // For receptions, the socket read timeout is 150000 ms, and a daemon timer aborts the POST
        // after 300000 ms if execute has not returned by then.
        if (isReceptionEvent) {
            // Dans le cas d'une réception d'évènement, on ne veut pas attendre trop longtemps
            HttpConnectionParams.setSoTimeout(post.getParams(), TIME_OUT / 2);
            task = new TimerTask() {
                @Override
                public void run() {
                    // When called, interrupt communication!
                    if (post != null) {
                        post.abort();
                    }
                }
            };
            timer = new Timer(true);
            timer.schedule(task, TIME_OUT);
        }

        double dateFinAttenteAvantEnvoi = System.currentTimeMillis();
        PrismLogs.log("Préparation de la requete HTTP en "
                + (dateFinAttenteAvantEnvoi - dateDebutEnvoi) + "ms");

        // A new cookie store per call; the same context is reused for the redirected POST, so
        // cookies set by the first answer are sent again.
        HttpContext localContext = new BasicHttpContext();
        // Bind custom cookie store to the local context
        localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
        // Redirection gérée manuellement
        post.getParams().setParameter("http.protocol.handle-redirects", false);
        HttpResponse response = client.execute(post, localContext);
        double dateFinAttenteApresEnvoi = System.currentTimeMillis();

        int statusCode = response.getStatusLine().getStatusCode();
        // The timer is cancelled as soon as headers arrive, so reading the body later is bounded
        // only by the socket timeout.
        if (isReceptionEvent) {
            if (task != null) {
                task.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
        }

        if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            // The target host of the first request, used to complete a relative Location.
            HttpHost currentHost = (HttpHost) localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            Header[] headers = response.getHeaders("Location");
            // When several Location headers are present, the last one is used.
            Header last = headers[headers.length - 1];
            String link = last.getValue();

            // Consuming the first entity frees the connection before the second POST.
            response.getEntity().consumeContent();

            // An absolute Location is used as is; a relative path is appended to the scheme, host
            // and port of the first target.
            HttpPost post2 = new HttpPost(URI.create(link).isAbsolute() ? link : currentHost + link);
            // Redirection gérée manuellement
            post2.getParams().setParameter("http.protocol.handle-redirects", false);
            HttpConnectionParams.setConnectionTimeout(post2.getParams(), TIME_OUT);
            Timer timer2 = null;
            TimerTask task2 = null;
            if (isReceptionEvent) {
                // Dans le cas d'une réception d'évènement, on ne veut pas atendre trop longtemps
                HttpConnectionParams.setSoTimeout(post2.getParams(), TIME_OUT / 2);
                task2 = new TimerTask() {
                    @Override
                    public void run() {
                        // When called, interrupt communication!
                        if (post2 != null) {
                            post2.abort();
                        }
                    }
                };
                timer2 = new Timer(true);
                timer2.schedule(task2, TIME_OUT);
            }

            // A new multipart entity is built from the same parts, so the file is read again. Only
            // this one redirect is followed; a second 301 or 302 is returned as the response.
            MultipartEntity multipart2 = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipart2.addPart("type", stringBody);
            multipart2.addPart("data", fileBody);
            post2.setEntity(multipart2);

            response = client.execute(post2, localContext);
            if (isReceptionEvent) {
                if (task2 != null) {
                    task2.cancel();
                }
                if (timer2 != null) {
                    timer2.cancel();
                }
            }
        }

        double dateFinEnvoi = System.currentTimeMillis();
        double tempsTransmission = dateFinEnvoi - dateFinAttenteAvantEnvoi;
        // Bytes per millisecond approximate kilobytes per second. For example, 50000 bytes sent in
        // 1000 ms logs 50.0.
        PrismLogs.log("Fichier envoyé en " + (tempsTransmission)
                + "ms. Vitesse :" + (file.length() * 1d / tempsTransmission)
                + "ko/s. Taille de la réponse : "
                + response.getEntity().getContentLength());
        if (response.getEntity().getContentLength() == 0) {
            return null;
        } else {
            return response;
        }
    }

    @SuppressWarnings("unused")
    private HttpResponse getReponseOLD(double dateDebutEnvoi, double tempsCompress, File file,
                                       String methode) throws IOException {

        HttpClient client = getNewHttpClient();
        HttpPost post = new HttpPost(ConfigurationControleurFactory.getInstance().getServeurUrl());

        MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        FileBody fileBody = new FileBody(file);
        StringBody stringBody = new StringBody(methode);
        multipart.addPart("type", stringBody);
        multipart.addPart("data", fileBody);
        post.setEntity(multipart);

        HttpConnectionParams.setConnectionTimeout(post.getParams(), TIME_OUT);
        HttpConnectionParams.setSoTimeout(post.getParams(), TIME_OUT);

        double dateFinAttenteAvantEnvoi = System.currentTimeMillis();
        PrismLogs.log("Pr\ufffdparation de la requete HTTP en "
                + (dateFinAttenteAvantEnvoi - dateDebutEnvoi) + "ms");

        HttpContext localContext = new BasicHttpContext();
        // Bind custom cookie store to the local context
        localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
        // Redirection gérée manuellement
        post.getParams().setParameter("http.protocol.handle-redirects", false);
        HttpResponse response = client.execute(post, localContext);
        double dateFinAttenteApresEnvoi = System.currentTimeMillis();

        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            HttpHost currentHost = (HttpHost) localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            Header[] headers = response.getHeaders("Location");
            Header last = headers[headers.length - 1];
            String link = last.getValue();

            response.getEntity().consumeContent();

            HttpPost post2 = new HttpPost(URI.create(link).isAbsolute() ? link : currentHost + link);
            // Redirection gérée manuellement
            post2.getParams().setParameter("http.protocol.handle-redirects", false);
            HttpConnectionParams.setConnectionTimeout(post2.getParams(), TIME_OUT);

            MultipartEntity multipart2 = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipart2.addPart("type", stringBody);
            multipart2.addPart("data", fileBody);
            post2.setEntity(multipart2);

            response = client.execute(post2, localContext);
        }

        double dateFinEnvoi = System.currentTimeMillis();
        double tempsTransmission = dateFinEnvoi - dateFinAttenteAvantEnvoi;
        PrismLogs.log("Fichier envoy\ufffd en " + (tempsTransmission)
                + "ms. Vitesse :" + (file.length() * 1d / tempsTransmission)
                + "ko/s. Taille de la r\ufffdponse : "
                + response.getEntity().getContentLength());
        if (response.getEntity().getContentLength() == 0) {
            return null;
        } else {
            return response;
        }
    }

    private HttpClient getNewHttpClient() {
        // Each call creates a new client instance.
        return new MyHttpClient();
    }

    /**
     * Effectue une requête sur le serveur pour la localisation point de repère.
     * Le résultat renvoie dans le champ commune le nom de la commune.
     */
    public RetourLocalisationPr localisationPr(double x, double y, String voie)
            throws Exception {

        // Builds a GET query with the vehicle code, road zone, coordinates and road name.
        List<NameValuePair> qparams = new ArrayList<NameValuePair>(6);
        qparams.add(new BasicNameValuePair("type", "localisation"));
        qparams.add(new BasicNameValuePair("codevehicule",
                IdentificationControleurFactory.getInstance().getVehicule().getCode()));
        qparams.add(new BasicNameValuePair("zoneroutiere",
                ConfigurationControleurFactory.getInstance().getZoneRoutiere()));
        qparams.add(new BasicNameValuePair("x", x + ""));
        qparams.add(new BasicNameValuePair("y", y + ""));
        qparams.add(new BasicNameValuePair("voie", voie));

        String paramString = URLEncodedUtils.format(qparams, "utf-8");
        String URL = ConfigurationControleurFactory.getInstance().getServeurUrl() + "?"
                + paramString;
        Log.d(LOGCAT_TAG, "Url localisationPr=" + URL);
        // Installs a process-wide default cookie handler that accepts every cookie. It then
        // applies to all later HttpURLConnection calls in the process, including getMinVersion.
        CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);

        URL url = new URL(URL);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        // Pas de doOutput pour une méthode GET
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");

        connection.connect();
        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        // Only the first line of the answer is read. For example, "retour=ok$commune=A$pr=12"
        // splits on the literal "$" (escaped because split takes a regex) into three key=value
        // pieces.
        String retour = br.readLine();
        String[] chunks = retour.split("\\$");
        connection.disconnect();

        RetourLocalisationPr locatPr = new RetourLocalisationPr();
        for (String string : chunks) {
            String[] chunk = string.split("=");
            // Unknown keys are ignored, and only retour, commune, axe, departementpr, pr and
            // abscissepr are filled; the other fields keep their defaults.
            if (chunk[0].equals("retour")) {
                locatPr.retour = chunk[1];
            } else if (chunk[0].equals("commune")) {
                locatPr.commune = chunk[1];
            } else if (chunk[0].equals("axe")) {
                locatPr.axe = chunk[1];
            } else if (chunk[0].equals("departementpr")) {
                locatPr.departementpr = chunk[1];
            } else if (chunk[0].equals("pr")) {
                locatPr.pr = chunk[1];
            } else if (chunk[0].equals("abscissepr")) {
                locatPr.abscissepr = chunk[1];
            }
        }

        return locatPr;
    }

    /**
     * Asks the server for minimum versions and returns a map keyed by "minVersionEmbarque" and
     * "minVersionEmbarqueInitialisation". Either key is absent when the answer lacks it, so the
     * map can be empty.
     */
    public Map<String, Version> getMinVersion()
            throws Exception {

        List<NameValuePair> qparams = new ArrayList<NameValuePair>(5);
        qparams.add(new BasicNameValuePair("type", "min_version"));

        String paramString = URLEncodedUtils.format(qparams, "utf-8");
        String URL = ConfigurationControleurFactory.getInstance().getServeurUrl() + "?"
                + paramString;
        Log.d(LOGCAT_TAG, "Url minVersion=" + URL);

        URL url = new URL(URL);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        // Pas de doOutput pour une méthode GET
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");

        connection.connect();
        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String retour = br.readLine();
        String[] chunks = retour.split("\\$");
        connection.disconnect();

        Map<String, Version> minVersion = new HashMap<String, Version>();

        // The same key=value$key=value format as localisationPr; other keys are dropped.
        for (String string : chunks) {
            String[] chunk = string.split("=");
            if (chunk[0].equals("minVersionEmbarque")) {
                minVersion.put(chunk[0], new Version(chunk[1]));
            } else if (chunk[0].equals("minVersionEmbarqueInitialisation")) {
                minVersion.put(chunk[0], new Version(chunk[1]));
            }
        }

        return minVersion;
    }

    /**
     * An inner (non-static) class, so each instance is tied to an HttpCommunication, as created in
     * localisationPr. Fields stay as parsed strings.
     */
    public class RetourLocalisationPr {
        public String retour;
        public String commune;
        public String axe;
        public String sens;
        public String departementpr;
        public String pr;
        public String abscissepr;
        public String departementprfin;
        public String prfin;
        public String abscisseprfin;
        public String x;
        public String y;
        public String xfin;
        public String yfin;
        public String couche;
        public String complement;

        public float[][] coorodonnees;

        @Override
        public String toString() {
            // Shows only the six fields that localisationPr fills.
            return "RetourLocalisationPr [retour=" + retour + ", commune=" + commune
                    + ", axe=" + axe + ", departementpr=" + departementpr + ", pr=" + pr
                    + ", abscissepr=" + abscissepr + "]";
        }

        /**
         * Picks the text shown for a location. For a bretelle layer, complement is used when axe
         * is a SIG road name and complement is not empty; otherwise axe is used. Any other layer
         * gives axe, pr and abscissepr, e.g. "A1 - 12+350".
         */
        public String getAffichageLocalisation() {
            if (MetierCommun.estCoucheBretelle(couche)) {
                if (MetierCommun.estNomRouteSIG(axe) && !MetierCommun.estVide(complement)) {
                    return complement;
                } else {
                    return axe;
                }
            } else {
                return axe + " - " + pr + "+" + abscissepr;
            }
        }

    }

    /**
     * Lecture des objets reçus du serveur : seules les classes de Prism, de java.lang et de
     * java.util (et leurs tableaux) sont acceptées.
     */
    private static class ObjectInputStreamReponse extends ObjectInputStream {

        ObjectInputStreamReponse(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Strips array brackets and the L before an object element type. For example,
            // "[[Lcom.normetec.X;" becomes "com.normetec.X;", and "[I" becomes "I".
            String nom = desc.getName().replaceFirst("^\\[+L?", "");
            // A remaining name of one character is a primitive element code, so primitive arrays
            // pass; any other name must start with one of the three prefixes, or readObject fails
            // with InvalidClassException.
            if (nom.length() > 1 && !nom.startsWith("com.normetec.") && !nom.startsWith("java.lang.")
                    && !nom.startsWith("java.util.")) {
                throw new InvalidClassException(desc.getName(), "classe non attendue dans une réponse du serveur");
            }
            // Accepted names are resolved the standard way.
            return super.resolveClass(desc);
        }
    }

}
