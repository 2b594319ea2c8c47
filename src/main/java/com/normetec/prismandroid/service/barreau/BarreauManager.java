/*
 * Keeps the device's road sections (barreaux) in a list mirrored to a serialized file in app
 * storage, read in the constructor and fully rewritten after each change. Received sections
 * replace stored ones with the same section id. Lookups return the section whose line passes
 * nearest a position, within DISTANCE_BARREAU metres. miseAJour applies a CCH code to that
 * section, sends it to synchronisation and remembers the section it found last. All interface
 * methods are synchronized on the instance.
 */
package com.normetec.prismandroid.service.barreau;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Barreaux VH de l'appareil, gardés dans un fichier de l'application. Un barreau est sous une
 * position quand sa ligne passe à moins de 30 m.
 */
public class BarreauManager implements IBarreauManager, ConstantesPrismCommun {

	private static final double DISTANCE_BARREAU = 30;
	/**
	 * Approximate metres per degree; distance() converts its planar degree result with it.
	 */
	private static final double METRES_PAR_DEGRE = 111320;

	private final File fichier;
	private List<BarreauVH> barreaux;
	/**
	 * Section id found by the previous miseAJour call, null after a call that found none.
	 */
	private String dernierBarreau;

	@SuppressWarnings("unchecked")
	public BarreauManager(Context context) {
		fichier = new File(context.getFilesDir(), "barreaux.ser");
		barreaux = new ArrayList<BarreauVH>();
		if (fichier.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fichier))) {
				// If the read fails the list stays empty and the error is only logged.
				barreaux = (List<BarreauVH>) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				PrismLogs.log("Lecture impossible des barreaux", e);
			}
		}
	}

	private void enregistrer() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fichier))) {
			out.writeObject(new ArrayList<BarreauVH>(barreaux));
		} catch (IOException e) {
			PrismLogs.log("Enregistrement impossible des barreaux", e);
		}
	}

	@Override
	public synchronized void resetBD() {
		barreaux = new ArrayList<BarreauVH>();
		enregistrer();
	}

	@Override
	public synchronized void sauvegarderBarreauVH(List<BarreauVH> recus, boolean sansCoordonnees, boolean syncWeb) {
		for (BarreauVH recu : recus) {
			for (int i = 0; i < barreaux.size(); i++) {
				if (barreaux.get(i).getTronconID().equals(recu.getTronconID())) {
					// The stored geometry is kept when the batch is flagged without coordinates or
					// this section has none, so a geometry-less update stays locatable.
					if (sansCoordonnees || recu.getX() == null) {
						recu.setX(barreaux.get(i).getX());
						recu.setY(barreaux.get(i).getY());
					}
					// The old entry is removed and the received one appended, so replaced sections
					// move to the end; the break removes at most one match.
					barreaux.remove(i);
					break;
				}
			}
			barreaux.add(recu);
			// Sections not coming from the server are sent to synchronisation one by one, before
			// the single file write.
			if (!syncWeb) {
				SynchroControleurFactory.getInstance().recevoirBarreauVH(recu);
			}
		}
		enregistrer();
	}

	@Override
	public synchronized List<BarreauVH> getBarreauxVH() {
		return new ArrayList<BarreauVH>(barreaux);
	}

	/**
	 * @return la distance en mètres de la position à la ligne du barreau (approximation plane).
	 */
	private static double distance(Position position, BarreauVH barreau) {
		// Longitude offsets are scaled by cos(latitude) so both axes are comparable degree units
		// around the position, taken as origin.
		double cos = Math.cos(Math.toRadians(position.getY()));
		double min = Double.MAX_VALUE;
		float[] x = barreau.getX(), y = barreau.getY();
		for (int i = 0; i + 1 < x.length; i++) {
			double ax = (x[i] - position.getX()) * cos, ay = y[i] - position.getY();
			double bx = (x[i + 1] - position.getX()) * cos, by = y[i + 1] - position.getY();
			double dx = bx - ax, dy = by - ay;
			// t projects the origin onto segment A-B, clamped to [0,1]; a zero-length segment uses
			// A. Example: A=(-1,1), B=(1,1) gives dx=2, dy=0, t=2/4=0.5, nearest point (0,1), 1
			// degree, about 111320 m.
			double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
			min = Math.min(min, Math.hypot(ax + t * dx, ay + t * dy) * METRES_PAR_DEGRE);
		}
		return min;
	}

	@Override
	public synchronized BarreauVH getBarreauVH(Position position) {
		BarreauVH plusProche = null;
		// Starting at the threshold keeps only sections within 30 m; with <=, a later section at
		// equal distance wins.
		double min = DISTANCE_BARREAU;
		for (BarreauVH barreau : barreaux) {
			// Sections with fewer than two points have no segment and are skipped.
			if (barreau.getX() != null && barreau.getX().length > 1) {
				double d = distance(position, barreau);
				if (d <= min) {
					min = d;
					plusProche = barreau;
				}
			}
		}
		return plusProche;
	}

	@Override
	public synchronized BarreauVH miseAJour(Position position, String cch, boolean forceCch) {
		BarreauVH barreau = getBarreauVH(position);
		if (barreau == null) {
			dernierBarreau = null;
			return null;
		}
		// True whenever the section differs from the previous call's, including the first after
		// none was found.
		boolean entree = !barreau.getTronconID().equals(dernierBarreau);
		dernierBarreau = barreau.getTronconID();
		barreau.setMisAJour(false);
		// Needs a non-null code other than NR, and either forceCch or a code differing from the
		// stored one.
		if (cch != null && !EnumVHTypeCCH.NR.getValue().equals(cch) && (forceCch || !cch.equals(barreau.getCch()))) {
			barreau.setCch(cch);
			barreau.setStatus(cch);
			barreau.setMisAJour(true);
			enregistrer();
			SynchroControleurFactory.getInstance().recevoirBarreauVH(barreau);
		}
		// Staying on the same section without a change returns null.
		return entree || barreau.estMisAJour() ? barreau : null;
	}
}
