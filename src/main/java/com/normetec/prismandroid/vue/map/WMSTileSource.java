/*
 * Builds a WMS 1.3.0 GetMap URL for each map tile. The tile's corners are turned into degrees from
 * its Mercator indices, then into a bounding box. The box is in degrees for EPSG:4326 and in Web
 * Mercator metres otherwise. The layer, CRS, tile size and any extra parameters are then appended.
 */
package com.normetec.prismandroid.vue.map;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.mapsforge.core.model.Tile;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.download.tilesource.AbstractTileSource;

/**
 * Source de tuiles d'un serveur WMS (GetMap) : chaque tuile est demandée par son emprise, en
 * Web Mercator par défaut ou dans la projection donnée.
 */
public class WMSTileSource extends AbstractTileSource {

	private String baseUrl = "/wms?";
	private String layer = "";
	private String crs = "EPSG:3857";
	private List<String> params = new ArrayList<String>();

	public WMSTileSource(String[] hostNames, int port) {
		super(hostNames, port);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public void setCrs(String crs) {
		this.crs = crs;
	}

	/** @param params des paires nom, valeur ajoutées à chaque requête. */
	public void setParam(List<String> params) {
		this.params = params;
	}

	@Override
	public URL getTileUrl(Tile tile) throws MalformedURLException {
		// Tile x gives the west edge and x + 1 the east edge; tile y gives the north edge because
		// y grows southward.
		double ouest = MercatorProjection.tileXToLongitude(tile.tileX, tile.zoomLevel);
		double est = MercatorProjection.tileXToLongitude(tile.tileX + 1, tile.zoomLevel);
		double nord = MercatorProjection.tileYToLatitude(tile.tileY, tile.zoomLevel);
		double sud = MercatorProjection.tileYToLatitude(tile.tileY + 1, tile.zoomLevel);
		String bbox;
		if ("EPSG:4326".equals(crs)) {
			// Latitude comes first because WMS 1.3.0 orders EPSG:4326 axes as latitude, longitude.
			bbox = sud + "," + ouest + "," + nord + "," + est;
		} else {
			bbox = metresX(ouest) + "," + metresY(sud) + "," + metresX(est) + "," + metresY(nord);
		}
		StringBuilder requete = new StringBuilder(baseUrl).append("SERVICE=WMS&REQUEST=GetMap&VERSION=1.3.0&STYLES=&FORMAT=image/png&TRANSPARENT=TRUE")
				.append("&LAYERS=").append(layer).append("&CRS=").append(crs).append("&BBOX=").append(bbox)
				.append("&WIDTH=").append(tile.tileSize).append("&HEIGHT=").append(tile.tileSize);
		// Read as name, value pairs; a trailing name without a value is dropped.
		for (int i = 0; i + 1 < params.size(); i += 2) {
			requete.append('&').append(params.get(i)).append('=').append(params.get(i + 1));
		}
		// Port 443 selects https, and any other port selects http.
		return new URL(port == 443 ? "https" : "http", getHostName(), port, requete.toString());
	}

	private static String metresX(double longitude) {
		// Linear scaling: longitude 90 gives 10018754.170. Locale.ROOT keeps a dot as the decimal
		// separator whatever the device locale.
		return String.format(Locale.ROOT, "%.3f", longitude * 20037508.34 / 180);
	}

	private static String metresY(double latitude) {
		// Mercator y in degrees, before the same scaling as metresX; latitude 0 gives log(tan 45°)
		// = 0, hence 0.000.
		double y = Math.log(Math.tan((90 + latitude) * Math.PI / 360)) / (Math.PI / 180);
		return String.format(Locale.ROOT, "%.3f", y * 20037508.34 / 180);
	}

	@Override
	public int getParallelRequestsLimit() {
		return 4;
	}

	@Override
	public byte getZoomLevelMax() {
		return 20;
	}

	@Override
	public byte getZoomLevelMin() {
		return 0;
	}

	@Override
	public boolean hasAlpha() {
		return true;
	}
}
