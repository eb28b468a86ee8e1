/*
 * Map view that turns PoiItem lists into tappable markers with text bubbles and thins them out by
 * zoom. setPoiItems builds overlay items into items; rebuildClusters copies into visibleItems only
 * those far enough from items already kept, and recreates the item and location overlays when that
 * count changes. Every draw posts a ZoomWatcher that reruns rebuildClusters after a zoom change.
 * Bubble state lives on each PoiOverlayItem, and a tap-and-release on the map hides every bubble.
 */
package ds.framework.v3.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import ds.framework.v3.ResourceAttrs;

import belveza.OR2013.R;

import java.util.ArrayList;
import java.util.List;

public class PoiMapView extends MapView {

    public PoiMapView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.mapViewStyle);
    }

    /**
     * All overlay items from the last setPoiItems, in input order; that order decides which items
     * survive clustering.
     */
    private final ArrayList items = new ArrayList();
    /**
     * The items currently drawn; PoiItemizedOverlay reads it by index.
     */
    final ArrayList visibleItems = new ArrayList();

    public PoiMapView(Context context, String apiKey) {
        super(context, apiKey);
    }

    public PoiMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceAttrs.map_view, defStyle, 0);

        showZoomControls = a.getBoolean(R.styleable.map_view_showZoomControls, true);

        a.recycle();
    }

    private PoiMapController mapController;

    public final PoiMapController getMapController() {
        return mapController;
    }

    public final void zoomTo (int level)
    {
        getController().setZoom(level);
    }

    public final void zoomToSpan (int latSpan, int lonSpan)
    {
        getController().zoomToSpan(latSpan, lonSpan);
    }

    public final void panTo (GeoPoint center)
    {
        getController().animateTo(center);
    }

    public final void setMapController(PoiMapController controller) {
        mapController = controller;
    }

    /**
     * Remembered so that location overlays recreated by rebuildClusters are enabled again.
     */
    private boolean locationEnabled = false;

    public final void enableLocation() {
        locationEnabled = true;
        if(locationOverlay!=null)
            locationOverlay.enableMyLocation();
    }

    private boolean compassEnabled = true;

    public final void disableLocation() {

        locationEnabled = false;
        if(locationOverlay!=null) {
            locationOverlay.disableCompass();
            locationOverlay.disableMyLocation();
        }
    }

    /**
     * Posting defers the zoom check until after this draw call returns.
     */
    @Override
    public void draw(Canvas canvas) {
      post(new ZoomWatcher(this));
      super.draw(canvas);
    }

    private MyLocationOverlay locationOverlay;

    private boolean showZoomControls;

    private PoiItemizedOverlay itemOverlay;

    protected RouteSource routeSource;
    /**
     * Zoom level at the last cluster rebuild by ZoomWatcher; the starting value of -1 makes its
     * first run rebuild.
     */
    int zoomLevel = -1;
    /**
     * When true, rebuildClusters shows a bubble for every kept item and releasing a touch no
     * longer hides them.
     */
    private boolean suppressBubbles = false;

    /**
     * Items with iconRes 0 are skipped, and a badge of 0 becomes null on the overlay item.
     */
    public final void setPoiItems (ArrayList pois)
    {
        items.clear();
        if(pois != null)
            for (PoiItem poi : (ArrayList<PoiItem>) pois) {
            if (poi.iconRes != 0) {

                // OK, build an item from the poi
                PoiOverlayItem item = new PoiOverlayItem(
                        new GeoPoint(
                                poi.point.getLatitudeE6(),
                                poi.point.getLongitudeE6()),
                        poi.title,
                        poi.snippet,
                        poi.badge == 0 ? null : poi.badge
                        );

                Context context = getContext();
                if(poi.marker == null) {
                    poi.marker = context.getResources().getDrawable(poi.iconRes);
                    int width = poi.marker.getMinimumWidth(),
                            height = poi.marker.getMinimumHeight();
                    // Example: a 40 by 60 icon with anchors 0.5 and 1.0 gets bounds -20, -60, 20,
                    // 0, so the point sits at the icon's bottom center; the marker is cached on
                    // the PoiItem for later calls.
                    poi.marker.setBounds(
                            (int)-(width*  poi.anchorX),
                            (int)-(height * poi.anchorY),
                            (int)( width* poi.anchorX ),
                            0);
                }

                item.setMarker(poi.marker);
                items.add(item);
            }
        }
        // Emptying visibleItems makes rebuildClusters see a previous size of 0, so the overlays
        // are recreated whenever any item ends up visible; the old markers go in any case.
        visibleItems.clear();
        getOverlays().remove(itemOverlay);
        rebuildClusters();
    }

    /**
     * Returns false when there is no location overlay yet or no fix is known; the map pans only
     * when a point exists.
     */
    public final boolean centerOnMyLocation()
    {
        boolean ok = false;

        try {
            if(locationOverlay != null) {
                GeoPoint point = locationOverlay.getMyLocation();
                if(point != null)
                    panTo (point);
                ok = point != null;
            }
        }
        catch (NullPointerException x) {
            // Nothing
        }
        return ok;
    }

    /**
     * Clears each item's shown flag, so clustering will not bring the bubbles back.
     */
    public final void hideAllBubbles() {
        for(PoiOverlayItem item: (ArrayList<PoiOverlayItem>)items)
            item.hideBubble(false);
    }

    /**
     * True between a down event and the next up, cancel or layout pass.
     */
    private boolean touching;

    /**
     * Uses the current span, so grouping changes with zoom: kept items end up at least a fifteenth
     * of the smaller span apart.
     */
    protected final void rebuildClusters() {

        int latSpan = getLatitudeSpan();
        int lonSpan = getLongitudeSpan();

        // Example: spans of 150000 by 90000 microdegrees give minDistance = 6000 and a threshold of
        // 36,000,000.
        long minDistance = ((lonSpan < latSpan) ? lonSpan : latSpan) / 15;
        final long minDistanceSquared = minDistance * minDistance;

        int previousCount = visibleItems.size();
        visibleItems.clear();

        for(PoiOverlayItem poi: (ArrayList<PoiOverlayItem>)items) {

            boolean inside = true;

            // Greedy pass: each item is checked only against items kept before it, so earlier
            // items win.
            for(PoiOverlayItem kept: (ArrayList<PoiOverlayItem>)visibleItems) {

                GeoPoint poiCoord = poi.getPoint();
                GeoPoint keptCoord = kept.getPoint();

                long distanceSquared =
                    ((long)poiCoord.getLatitudeE6() - keptCoord.getLatitudeE6())
                    *
                    ((long)poiCoord.getLatitudeE6() - keptCoord.getLatitudeE6())
                    +
                    ((long)poiCoord.getLongitudeE6() - keptCoord.getLongitudeE6())
                    *
                    ((long)poiCoord.getLongitudeE6() - keptCoord.getLongitudeE6());

                // Squared distances are compared as long values to skip a square root and avoid
                // int overflow; a 180000000 difference squares to 3.24e16.
                if(distanceSquared < minDistanceSquared) {
                    inside = false;
                    break;
                }
            }
            if(inside) {
                visibleItems.add(poi);
                // A kept item whose bubble was open gets it rebuilt; a dropped item hides its
                // bubble but keeps the flag, so the bubble returns once the items spread out
                // again.
                if(suppressBubbles || poi.isBubbleShown())
                    poi.showBubble(this);
            }
            else
                poi.hideBubble(true);
        }

        // When the count is unchanged, the existing overlays stay and no invalidate happens.
        if(visibleItems.size() != previousCount) {

        List overlays = getOverlays();
        if(itemOverlay != null) {
            overlays.remove(itemOverlay);
        }

         itemOverlay = new PoiItemizedOverlay(this);
         overlays.add(itemOverlay);

        overlays = getOverlays();

        if(locationOverlay != null) {
            locationOverlay.disableCompass();
            locationOverlay.disableMyLocation();
            overlays.remove(locationOverlay);
        }

        // Re-adding the location overlay after the item overlay keeps it later in the overlay
        // list; it is re-enabled, with the compass while compassEnabled holds, only if
        // enableLocation came after the last disableLocation.
        locationOverlay = new MyLocationOverlay(getContext(), this);

        overlays.add(locationOverlay);

        if(locationEnabled) {

            if(compassEnabled)
                locationOverlay.enableCompass();
            locationOverlay.enableMyLocation();
        }

        invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass cancels a pending touch, so the release that follows it will not hide
        // bubbles.
        touching = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_UP:
                // A release after a down on the map closes every bubble and clears their shown
                // flags.
                if(touching && !suppressBubbles)
                    hideAllBubbles();
        }
        return super.onTouchEvent(event);
    }

}
