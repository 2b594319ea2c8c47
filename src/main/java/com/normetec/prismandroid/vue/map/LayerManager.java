package com.normetec.prismandroid.vue.map;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mapsforge.map.layer.Layer;

/**
 * Couches de la carte que l'utilisateur peut afficher ou masquer, par nom, dans l'ordre où elles
 * ont été ajoutées.
 */
public class LayerManager {

	private final Map<String, Layer> layers = new LinkedHashMap<String, Layer>();

	public void addLayer(String nom, Layer layer) {
		// Reusing a name replaces the layer but keeps its first position, as LinkedHashMap does.
		layers.put(nom, layer);
	}

	public Map<String, Layer> getLayers() {
		// Returns the map itself, so changes made through it affect this manager.
		return layers;
	}
}
