/*
 * Holds two optional zones, vd and vg, each with a distance and an inside flag; the whole counts
 * as inside when either present zone reports being inside.
 */
package com.normetec.prismandroid.service.zonesensible;

public class ZoneSensibleAProximite {
    public ZoneSensibleAvecDistance vd;
    public ZoneSensibleAvecDistance vg;

    public boolean estVide() {
        return vd == null && vg == null;
    }

    public boolean estVdDedans() {
        return vd != null && vd.estDedans;
    }

    public boolean estVgDedans() {
        return vg != null && vg.estDedans;
    }

    public boolean estDedans() {
        return estVdDedans() || estVgDedans();
    }

}
