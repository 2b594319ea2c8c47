package symelin.localisation;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.pr.LocalisantPr;

/**
 * Localisation routière du véhicule en temps réel : la commune, l'axe, le PR courant et le sens
 * de circulation (PR croissants ou décroissants) de la dernière position, et les zones sensibles
 * proches, à sa droite (vd) et à sa gauche (vg).
 */
public class LocalisationTempsReel implements ConstantesPrismCommun {

	/** En deçà de cette distance (m) de sa ligne, le véhicule est dans la zone. */
	private static final int DISTANCE_DANS_ZONE = 30;

	private static final LocalisationTempsReel INSTANCE = new LocalisationTempsReel();

	private Position dernierePosition;
	private boolean memePosition;
	private RetourLocalisationPr localisation;
	private String axePrecedent;
	private double abscissePrecedente = -1;
	private int codeSensPr = -1;

	public static LocalisationTempsReel getInstance() {
		return INSTANCE;
	}

	/**
	 * Localise la position sur la route la plus proche et en déduit le sens de circulation, d'après
	 * l'abscisse précédente sur le même axe.
	 */
	public synchronized void miseAJourLocalisation(Position position) {
		// Coordinates are compared exactly. An identical fix returns before searching, so
		// localisation and direction keep their last values.
		memePosition = dernierePosition != null && dernierePosition.getX() == position.getX() && dernierePosition.getY() == position.getY();
		dernierePosition = position;
		if (memePosition) {
			return;
		}
		localisation = MetierLocalisation.getPrAtClic(position, VOIE_DEFAUT, MetierLocalisation.getDistanceMaxRecherche(null));
		// Off road, the axis and direction are forgotten, so the next fix starts with an unknown
		// direction.
		if (!"ok".equals(localisation.retour)) {
			localisation = null;
			axePrecedent = null;
			codeSensPr = -1;
			return;
		}
		LocalisantPr pr = getPrCourant();
		// Packs PR and distance into one increasing number, e.g. PR 12 + 350 m gives 1200350. This
		// keeps the order only while the distance stays below 100000. -1 means no PR.
		double abscisse = pr == null ? -1 : pr.getPr() * 100000.0 + pr.getDistancePr();
		// Direction changes only on the same axis with two known, different abscissae. An
		// unchanged abscissa keeps the previous direction.
		if (localisation.axe.equals(axePrecedent) && abscisse >= 0 && abscissePrecedente >= 0 && abscisse != abscissePrecedente) {
			codeSensPr = abscisse > abscissePrecedente ? 1 : 0;
		} else if (!localisation.axe.equals(axePrecedent)) {
			codeSensPr = -1;
		}
		axePrecedent = localisation.axe;
		abscissePrecedente = abscisse;
	}

	/**
	 * @return vrai si la dernière mise à jour avait la même position que la précédente.
	 */
	public boolean estMemePosition() {
		return memePosition;
	}

	public Position getDernierePosition() {
		return dernierePosition;
	}

	public String getCommune() {
		return localisation == null ? null : localisation.commune;
	}

	public String getAxe() {
		return localisation == null ? null : localisation.axe;
	}

	/**
	 * @return le PR courant, ou null hors route ou sur une route sans PR.
	 */
	public LocalisantPr getPrCourant() {
		if (localisation == null || LayerUtil.getAucunPr().equals(localisation.pr)) {
			return null;
		}
		// The PR fields must be numeric strings, otherwise parseInt throws. A missing department
		// becomes -1.
		int departement = localisation.departementpr == null ? -1 : Integer.parseInt(localisation.departementpr);
		return new LocalisantPr(departement, Integer.parseInt(localisation.pr), Integer.parseInt(localisation.abscissepr));
	}

	/**
	 * @return -1 sens inconnu, 0 PR décroissants, 1 PR croissants.
	 */
	public int getCodeSensPr() {
		return codeSensPr;
	}

	/**
	 * @return "(1)" dans le sens des PR croissants, "(2)" dans l'autre, "(?)" si inconnu.
	 */
	public String getSensPr() {
		return codeSensPr == 1 ? "(1)" : codeSensPr == 0 ? "(2)" : "(?)";
	}

	/**
	 * @return "axe PR+abscisse (sens) - commune", ou le texte par défaut hors route.
	 */
	public synchronized String getLibelleLocalisation(String defaut) {
		if (localisation == null) {
			return defaut;
		}
		LocalisantPr pr = getPrCourant();
		return localisation.axe + (pr != null ? " " + pr.getPr() + "+" + pr.getDistancePr() : "") + " " + getSensPr()
				+ (localisation.commune != null ? " - " + localisation.commune : "");
	}

	/**
	 * @return les zones d'ombre proches de la position (abonnés FLU compris).
	 */
	public ZoneSensibleAProximite miseAJourZoneOmbre(Position position, Boolean abonneFLU) {
		List<Integer> types = new ArrayList<Integer>();
		types.add(CODE_ZONE_OMBRE);
		return miseAJourZoneOmbre(position, types, null);
	}

	/**
	 * @return les zones sensibles de ces types (celles du circuit, reçues à l'initialisation)
	 *         proches de la position : la plus proche à droite du véhicule (vd) et à sa gauche
	 *         (vg), d'après son cap.
	 */
	public ZoneSensibleAProximite miseAJourZoneOmbre(Position position, List<Integer> types, String idCircuit) {
		// Zones farther than this threshold (m) are ignored.
		int seuil = ConfigurationControleurFactory.getInstance().getInt(CONFIG_SEUIL_AFFICHE_ZONE_OMBRE_PROCHE, SEUIL_AFFICHE_ZONE_OMBRE_DEFAUT);
		ZoneSensibleAProximite proximite = new ZoneSensibleAProximite();
		for (ZoneSensible zone : IdentificationControleurFactory.getInstance().getMapZonesSensibles().values()) {
			// Zones of other types and zones with no vertex are skipped. Y must have as many
			// values as X.
			if (!types.contains(zone.getType()) || zone.getX() == null || zone.getX().length == 0) {
				continue;
			}
			float[] resultat = new float[2];
			// Float.MAX_VALUE is always replaced, since at least one vertex is present.
			float plusProche = Float.MAX_VALUE;
			float relevement = 0;
			for (int i = 0; i < zone.getX().length; i++) {
				// distanceBetween takes latitude before longitude. It writes the distance (m) into
				// resultat[0] and the initial bearing into resultat[1].
				Location.distanceBetween(position.getY(), position.getX(), zone.getY()[i], zone.getX()[i], resultat);
				if (resultat[0] < plusProche) {
					plusProche = resultat[0];
					relevement = resultat[1];
				}
			}
			// After this call, resultat[0] holds the distance to the last vertex and is passed to
			// the zone record.
			int last = zone.getX().length - 1;
			Location.distanceBetween(position.getY(), position.getX(), zone.getY()[last], zone.getX()[last], resultat);
			// The nearest vertex bounds the line distance, which matters when no projection
			// exists.
			double ligne = Math.min(plusProche, distanceLigne(position, zone));
			if (ligne > seuil) {
				continue;
			}
			boolean dedans = ligne <= DISTANCE_DANS_ZONE;
			ZoneSensibleAvecDistance avecDistance = new ZoneSensibleAvecDistance(zone, dedans, (int) plusProche, (int) resultat[0]);
			// Java's % can be negative, hence +360 and a second %. E.g. bearing -90 and heading 45
			// give -135, then 225, so the zone is on the left.
			double angle = ((relevement - position.getCap()) % 360 + 360) % 360;
			// A zone the vehicle is inside always counts as on the right.
			boolean aDroite = dedans || angle < 180;
			// On each side, the zone with the smallest distanceDebut is kept.
			if (aDroite && (proximite.vd == null || avecDistance.distanceDebut < proximite.vd.distanceDebut)) {
				proximite.vd = avecDistance;
			} else if (!aDroite && (proximite.vg == null || avecDistance.distanceDebut < proximite.vg.distanceDebut)) {
				proximite.vg = avecDistance;
			}
		}
		return proximite;
	}

	/**
	 * @return la distance (m) de la position à la ligne de la zone, dans le plan local (l'infini
	 *         pour une zone d'un seul sommet).
	 */
	private static double distanceLigne(Position position, ZoneSensible zone) {
		// About 111320 m per degree of latitude. A degree of longitude shrinks with cos(latitude),
		// e.g. about 78716 m at 45°.
		double mx = 111320 * Math.cos(Math.toRadians(position.getY())), my = 111320;
		float[] x = new float[zone.getX().length], y = new float[zone.getX().length];
		for (int i = 0; i < x.length; i++) {
			// The position becomes the origin, so the distance to the line is the distance from
			// (0, 0) to its projection.
			x[i] = (float) ((zone.getX()[i] - position.getX()) * mx);
			y[i] = (float) ((zone.getY()[i] - position.getY()) * my);
		}
		GeoPoint projete = Geometry.getProjectionPoint(x, y, new GeoPoint(0, 0));
		// A null projection gives Double.MAX_VALUE, so the caller falls back to the nearest
		// vertex.
		return projete == null ? Double.MAX_VALUE : projete.distance(0, 0);
	}
}
