/*
 * Click handler on a shown bubble; a click hands the bubble's item to the map view's controller
 * through onItemSelected.
 */
package ds.framework.v3.map;

import android.view.View;

final class BubbleClickListener implements View.OnClickListener {
    final PoiOverlayItem item;
    private final PoiMapView mapView;

    BubbleClickListener(PoiOverlayItem item, PoiMapView mapView) {
        this.item = item;
        this.mapView = mapView;
    }

    @Override
    public final void onClick(View view) {
        mapView.getMapController().onItemSelected(item);
    }

}
