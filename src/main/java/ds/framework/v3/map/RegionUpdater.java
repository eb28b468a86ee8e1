/*
 * Posted by PoiMapController.makeVisible to apply the controller's state to its map view: it picks
 * the region, pans, loads the loader's items into the view, then zooms.
 */
package ds.framework.v3.map;

import ds.framework.v3.util.Logger;

final class RegionUpdater implements Runnable {

    final PoiMapController controller;

    RegionUpdater(PoiMapController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            // Without a saved center the region comes from the loader; any error ends the run
            // and is logged through the catch.
            if (controller.region == null ||
                    controller.region.center == null)
                controller.region = controller.loader.computeRegion(controller.minSpan);

            // An empty loader gives a region with no center, so the map centers on the device
            // location instead.
            if (controller.region.center != null)
                controller.mapView.panTo(controller.region.center);
            else
                controller.mapView.centerOnMyLocation();

            if (controller.loader != null) {
                controller.mapView.setPoiItems(controller.loader.getPois());

            }

            // A region from the loader zooms by span; one saved by release has no span and uses
            // its zoom or the default.
            if (controller.region.latSpan != null)
                controller.mapView.zoomToSpan(controller.region.latSpan, controller.region.lonSpan);

            else {
                controller.mapView.zoomTo(controller.region.zoom == null
                        ? controller.defaultZoom
                        : controller.region.zoom);

            }
        }
        catch(Throwable x) {
            Logger.log(x);
        }
    }
}
