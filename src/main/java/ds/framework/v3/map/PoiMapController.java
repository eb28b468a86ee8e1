/*
 * Places one map view, taken from a PoiMapActivity run inside a LocalActivityManager, into a
 * caller's container and drives what it shows. show must come first; makeVisible or refresh then
 * posts a RegionUpdater that applies the saved or computed region and the loader's items. release
 * saves the current center and zoom into region, detaches the view and destroys the hosted
 * activity, so a later show starts it again. Zoom, minimum span and the enabled state are kept
 * here and applied whenever the view exists.
 */
package ds.framework.v3.map;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.OverlayItem;

import ds.framework.v3.ResourceIds;
import ds.framework.v3.util.Logger;

public class PoiMapController {

	/**
	 * RegionUpdater uses this when the region has neither span nor zoom; release overwrites it
	 * with the current zoom level.
	 */
	protected int defaultZoom = 14;
    /**
     * Smallest latitude and longitude span, in microdegrees, that computeRegion may return.
     */
    protected int minSpan = 5000 ;
    private boolean enabled=true;


	public final void release() {

        try {
            if (mapView != null) {
                // latSpan is cleared so the next RegionUpdater zooms to the saved level instead of
                // a span.
                this.region.center = mapView.getMapCenter();
                defaultZoom = mapView.getZoomLevel();
                this.region.zoom = defaultZoom;
                this.region.latSpan = null;

                if (mapView.getParent() != null) {
                    ((ViewGroup) mapView.getParent()).removeView(mapView);
                }
                mapView.disableLocation();
            }
            mapView = null;

            // The hosted activity is destroyed here, so show has to start it again before the map
            // can be placed.
            activityManager.destroyActivity("map_on_screen_activity", true);
            activityManager.dispatchPause(true);
            activityManager.dispatchStop();
            activityManager.dispatchDestroy(true);
            activityManager.removeAllActivities();

        }
        catch(Exception x) {
            Logger.log(x);
        }
    }

    private LocalActivityManager activityManager;

    public final void setZoom(int zoom) {
        defaultZoom = zoom;
        if(mapView != null && mapView.getVisibility() == View.VISIBLE)
            mapView.zoomTo(defaultZoom);
    }

    PoiMapView mapView;

    public final void show(Activity activity, ViewGroup container) {

        try {
            // The manager and the hosted activity are created once and reused across show calls
            // until release.
            if(activityManager == null)
                activityManager = new LocalActivityManager(activity, true);

            if(activityManager.getActivity("map_on_screen_activity") == null)   {
                activityManager.dispatchCreate(new Bundle());
                Intent intent = new Intent(activity, PoiMapActivity.class);
                activityManager.startActivity("map_on_screen_activity",intent);
            }

            if(mapView == null)
                mapView =
                        (PoiMapView)
                                activityManager.getActivity("map_on_screen_activity")
                                        .findViewById(ResourceIds.map_view);

            mapView.setMapController(this);

            try
            {
                // Move the map view from its current parent into the container
                if (mapView.getParent() != null)
                        ((ViewGroup)mapView.getParent()).removeView(mapView);


                mapView.setFocusableInTouchMode(true);
                mapView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                container.addView(mapView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT)
                );
            }
            catch(Exception x) {

                // Nothing
            }
            activityManager.dispatchResume();

        }
        catch(Exception x) {
           Logger.log(x);
        }
    }

    /**
     * Called when a bubble is clicked; it does nothing here, so subclasses override it to react.
     */
    public void onItemSelected(OverlayItem item) {

    }

    protected PoiLoader loader;

    public final void setLoader(PoiLoader loader) {
       this.loader = loader;
    }

    /**
     * Needs a prior show, since mapView must be set; the region update is posted to run later on
     * the view's thread rather than applied at once.
     */
    public final void makeVisible() {

        mapView.setVisibility(View.VISIBLE);

        mapView.setEnabled(this.enabled);
        mapView.post(new RegionUpdater(this));
        mapView.enableLocation();
    }

    final public void setMinSpan (int span) {
        minSpan = span;
    }

    MapRegion region;

    /**
     * With no center, the next RegionUpdater recomputes the region from the loader.
     */
    public final void resetCenter() {
        region.center = null;
        if(region.center != null && mapView != null && mapView.getVisibility() == View.VISIBLE)
            mapView.panTo(region.center);
    }

    /**
     * The region the next RegionUpdater applies; null until captureRegion or a first update.
     */
    public final MapRegion getMapState() {
        return region;
    }

    /**
     * Applies the region and the loader's items again, once show has set the view.
     */
    public final void refresh() {
        if(mapView != null)
            makeVisible();
    }

    public final PoiMapView getMapView() {
        return mapView;
    }

    /**
     * Keeps any spans already in the region, so a region computed from the loader still zooms by
     * span after a capture.
     */
    public final MapRegion captureRegion() {

        if(mapView == null)
            return null;

        if(this.region == null)
            this.region = new MapRegion();

        this.region.center = mapView.getMapCenter();
        this.region.zoom = mapView.getZoomLevel();

        return this.region;
    }
    /**
     * The flag persists, so makeVisible disables the view again after a later show.
     */
    public final void disable(){
        enabled=false;
        if(mapView!=null)
            mapView.setEnabled(false);
    }
}
