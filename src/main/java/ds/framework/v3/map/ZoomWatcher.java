/*
 * Posted from each PoiMapView draw; when the zoom level differs from the last recorded one, it
 * rebuilds the clusters and then records the new level.
 */
package ds.framework.v3.map;

final class ZoomWatcher implements Runnable {

	final PoiMapView mapView;

	ZoomWatcher(PoiMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {

		int newLevel = mapView.getZoomLevel();
		if(mapView.zoomLevel != newLevel) {
			mapView.rebuildClusters();
			mapView.zoomLevel = newLevel;
		}
		if(mapView.routeSource != null) {
			RouteSource source = mapView.routeSource;
			PoiMapView view = mapView;
		}

	}

}
