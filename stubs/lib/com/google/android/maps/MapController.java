/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), which no registry serves:
 * moves and zooms its MapView at once (no animation).
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.setZoom(zoomLevel);
		return mapView.getZoomLevel();
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Picks the closest zoom that still shows both spans (microdegrees).
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		mapView.setZoom(zoom);
		while (zoom > MapView.MIN_ZOOM && (mapView.getLatitudeSpan() < latSpanE6 || mapView.getLongitudeSpan() < lonSpanE6))
			mapView.setZoom(--zoom);
	}
}
