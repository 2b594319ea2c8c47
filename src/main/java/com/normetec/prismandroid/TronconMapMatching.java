package com.normetec.prismandroid;

import java.util.List;

/**
 * Rapprochement d'une position (UTM) du tronçon le plus proche d'une liste.
 */
public final class TronconMapMatching {

	/** Géométrie UTM d'un tronçon et l'objet qu'elle porte. */
	public static class TronconUtm<T> {
		/**
		 * x and y are matched by index. A tronçon needs at least two points to be compared.
		 */
		public final float[] x;
		public final float[] y;
		public final T object;

		public TronconUtm(float[] x, float[] y, T object) {
			this.x = x;
			this.y = y;
			this.object = object;
		}
	}

	/** Tronçon reconnu et distance (m) de la position à lui. */
	public static class Match {
		private final TronconUtm<?> lane;
		private final double distance;

		Match(TronconUtm<?> lane, double distance) {
			this.lane = lane;
			this.distance = distance;
		}

		@SuppressWarnings("unchecked")
		public <T> TronconUtm<T> getLane() {
			// Unchecked: the caller must ask for the same T as the list held.
			return (TronconUtm<T>) lane;
		}

		public double getDistance() {
			return distance;
		}
	}

	private TronconMapMatching() {
	}

	/** @return le tronçon le plus proche du point (x, y). */
	public static Match match(List<? extends TronconUtm<?>> troncons, double x, double y) {
		TronconUtm<?> meilleur = null;
		double distanceMin = Double.MAX_VALUE;
		for (TronconUtm<?> t : troncons) {
			for (int i = 0; i + 1 < t.x.length; i++) {
				double d = distanceSegment(x, y, t.x[i], t.y[i], t.x[i + 1], t.y[i + 1]);
				// Strict comparison, so on a tie the first segment found is kept.
				if (d < distanceMin) {
					distanceMin = d;
					meilleur = t;
				}
			}
		}
		// With no usable tronçon, the lane is null and the distance is Double.MAX_VALUE.
		return new Match(meilleur, distanceMin);
	}

	private static double distanceSegment(double px, double py, double ax, double ay, double bx, double by) {
		double dx = bx - ax, dy = by - ay;
		double longueur2 = dx * dx + dy * dy;
		// t is clamped to [0,1] so the nearest point stays on the segment. For A(0,0), B(10,0) and
		// P(15,4), t=1 and the distance is 5² + 4² → 6.4. A zero-length segment measures to A.
		double t = longueur2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / longueur2));
		return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
	}
}
