package com.normetec.prismandroid.vue.map;

import java.util.List;

import com.normetec.prismandroid.TronconMapMatching;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;

/**
 * Consigne de conduite le long du circuit : distance jusqu'à la fin du tronçon où se trouve le
 * véhicule, puis sens du virage vers le tronçon suivant.
 */
public final class NavigationCircuitUtil {

	public enum Direction {
		STRAIGHT, LEFT, RIGHT, FINISH
	}

	/** Prochaine consigne : distance (m), direction, route suivante et tronçon reconnu. */
	public static class NavigationInstruction {
		public double distanceTo;
		public Direction direction;
		public String nextRoad;
		public TronconMapMatching.Match match;

		@Override
		public String toString() {
			return direction + " dans " + (int) distanceTo + " m vers " + nextRoad;
		}
	}

	private NavigationCircuitUtil() {
	}

	/**
	 * @return la consigne pour la position (longitude, latitude), ou null sans tronçon ni
	 *         position.
	 */
	public static NavigationInstruction getNextAction(List<TronconMapMatching.TronconUtm<Troncon>> troncons, Position position) {
		if (troncons == null || troncons.isEmpty() || position == null) {
			return null;
		}
		// toUtm returns {xs, ys}. Position X is the longitude and Y the latitude.
		float[][] utm = PrismMapsActivity.toUtm(new float[] { position.getX() }, new float[] { position.getY() });
		TronconMapMatching.Match match = TronconMapMatching.match(troncons, utm[0][0], utm[1][0]);
		TronconMapMatching.TronconUtm<Troncon> courant = match.getLane();
		if (courant == null) {
			return null;
		}
		int n = courant.x.length - 1;
		NavigationInstruction instruction = new NavigationInstruction();
		instruction.match = match;
		// Straight-line distance to the last vertex of the current tronçon, not the distance along
		// it.
		instruction.distanceTo = Math.hypot(courant.x[n] - utm[0][0], courant.y[n] - utm[1][0]);
		// troncons must be in circuit order: the next tronçon is the next index.
		int indice = troncons.indexOf(courant);
		if (indice == troncons.size() - 1) {
			instruction.direction = Direction.FINISH;
			instruction.nextRoad = "";
			return instruction;
		}
		TronconMapMatching.TronconUtm<Troncon> suivant = troncons.get(indice + 1);
		instruction.nextRoad = suivant.object.getAxe();
		// a is the last segment of the current tronçon and b the first segment of the next one. A
		// tronçon with a single point gives a zero vector.
		double ax = courant.x[n] - courant.x[Math.max(0, n - 1)], ay = courant.y[n] - courant.y[Math.max(0, n - 1)];
		double bx = suivant.x[Math.min(1, suivant.x.length - 1)] - suivant.x[0], by = suivant.y[Math.min(1, suivant.y.length - 1)] - suivant.y[0];
		// Signed angle from a to b. The cross product gives the sign and the dot product the
		// cosine, so positive means counter-clockwise. Example: a=(1,0), b=(0,1) gives 90, so
		// LEFT.
		double angle = Math.toDegrees(Math.atan2(ax * by - ay * bx, ax * bx + ay * by));
		// Anything within ±30 degrees counts as straight.
		instruction.direction = angle > 30 ? Direction.LEFT : angle < -30 ? Direction.RIGHT : Direction.STRAIGHT;
		return instruction;
	}
}
