/*
 * Covers downloads run by the update code: the map data fetched after login when it is absent, the
 * update package that an outdated version fetches, and a cut-off document download that must leave
 * no partial file behind. There is no @Before; each test creates its own Lancement, and arreter
 * closes whichever one the test assigned.
 */
package com.normetec.prismandroid.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import android.app.ProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.normetec.prismandroid.Lancement;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;

import gls.localisation.LocalisationInfo;
import symelin.android.CartoInfo;
import symelin.localisation.MetierLocalisation;

/**
 * Les téléchargements de mise à jour : la carto manquante au démarrage, le paquet de mise à jour
 * d'une application trop ancienne, et un téléchargement interrompu.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

	private Lancement lancement;

	@After
	public void arreter() {
		lancement.fermer();
	}

	@Test
	public void laCartoManquanteEstTelechargeeAuDemarrage() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
		lancement.identifier("jdupont", "secret", 0, 0);
		File carto = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v1");
		// The map counts as ready only when the vector database file exists and its roads layer
		// returns sections. The companion layer_v1 file must sit in the same folder.
		Lancement.attendre(() -> carto.exists() && !LocalisationInfo.getTroncons(LocalisationInfo.COUCHE_ROUTES).isEmpty());
		assertTrue(new File(carto.getParentFile(), "layer_v1").exists());
	}

	@Test
	public void uneApplicationTropAncienneTelechargeSaMiseAJour() throws Exception {
		// A private copy of the stub data is made so the configuration can be edited without
		// touching stubs/data. Each listed folder is created and its plain files are copied;
		// subfolders are not followed.
		File donnees = Files.createTempDirectory("donnees").toFile();
		for (String dossier : new String[] { "serveur", "serveur/images", "maj", "maj/carto_v1", "maj/prismandroid" }) {
			new File(donnees, dossier).mkdirs();
			for (File f : new File("stubs/data", dossier).listFiles(File::isFile)) {
				Files.copy(f.toPath(), new File(donnees, dossier + "/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		File configuration = new File(donnees, "serveur/configuration.csv");
		// Raising minVersionEmbarque from 1.0 to 2.0 puts the running version below the minimum,
		// which is what this test expects to trigger the package download.
		Files.writeString(configuration.toPath(), Files.readString(configuration.toPath()).replace("minVersionEmbarque;1.0", "minVersionEmbarque;2.0"));
		// The launcher is built on the edited copy of the data.
		lancement = new Lancement(true, donnees);
		lancement.ouvrir();
		lancement.identifier("jdupont", "secret", 0, 0);
		AtomicReference<String> message = new AtomicReference<String>();
		Lancement.attendre(() -> {
			// The package path is read from the log line. The logs are rescanned on each poll and
			// the last matching message is kept.
			ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("Mise à jour téléchargée : ")).forEach(l -> message.set(l.msg));
			return message.get() != null;
		});
		// The path is whatever follows the fixed prefix. The file must open as a zip that holds
		// LISEZMOI.txt.
		File paquet = new File(message.get().substring("Mise à jour téléchargée : ".length()));
		try (ZipFile zip = new ZipFile(paquet)) {
			assertTrue(zip.getEntry("LISEZMOI.txt") != null);
		}
		// Any progress dialog shown during the download must be closed once it ends.
		for (android.app.Dialog dialogue : ShadowDialog.getShownDialogs()) {
			if (dialogue instanceof ProgressDialog) {
				assertFalse(dialogue.isShowing());
			}
		}
	}

	@Test
	public void unTelechargementInterrompuNeLaissePasDeFichier() throws Exception {
		lancement = new Lancement();
		lancement.ouvrir();
		// A raw socket serves the reply so it can be cut short: the headers promise 100000 bytes,
		// but only the five bytes of debut are sent before the connection closes.
		try (ServerSocket serveur = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket client = serveur.accept(); OutputStream out = client.getOutputStream()) {
					// One read takes in the request before the reply is written.
					client.getInputStream().read(new byte[4096]);
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\ndebut".getBytes(StandardCharsets.US_ASCII));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}).start();
			AtomicReference<UpdateTask> termine = new AtomicReference<UpdateTask>();
			// The manager's callback receives the task when it ends. A null result shows that the
			// truncated download was reported as failed.
			new UpdateTaskManager(lancement.ecran, termine::set).setupTask(new UpdateDocumentTask("http://127.0.0.1:" + serveur.getLocalPort() + "/doc.zip"));
			Lancement.attendre(() -> termine.get() != null);
			assertNull(termine.get().getResult());
		}
		// No file whose name starts with prism-document-update may remain in the temporary folder,
		// so the partial download must have been removed.
		File[] restes = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire()).listFiles((d, n) -> n.startsWith("prism-document-update"));
		assertEquals(0, restes.length);
	}
}
