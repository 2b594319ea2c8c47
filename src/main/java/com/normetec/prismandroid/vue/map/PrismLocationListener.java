package com.normetec.prismandroid.vue.map;

import android.location.Location;

/**
 * Écran prévenu de chaque nouvelle position GPS.
 */
public interface PrismLocationListener {

	void notificationPositionChanged(Location location);
}
