/*
 * Selection of a tunnel, one of its tubes and one point. Unlike those three types, it is not
 * Serializable.
 */
package com.normetec.prismandroid.model.tunnel;

/**
 * Emplacement d'un point particulier dans la liste des tunnels.
 */
public class LocalisationTunnel {

	private Tunnel tunnel;
	private Tube tube;
	private PointParticulier point;

	public Tunnel getTunnel() {
		return tunnel;
	}

	public void setTunnel(Tunnel tunnel) {
		this.tunnel = tunnel;
	}

	public Tube getTube() {
		return tube;
	}

	public void setTube(Tube tube) {
		this.tube = tube;
	}

	public PointParticulier getPoint() {
		return point;
	}

	public void setPoint(PointParticulier point) {
		this.point = point;
	}


	/**
	 * Checks only that all three are set, not that the tube belongs to the tunnel or the point to
	 * the tube.
	 */
	public boolean estValide() {
		return tunnel != null && tube != null && point != null;
	}
}
