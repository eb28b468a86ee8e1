/*
 * Exposes PoiMapView's visibleItems as the overlay's items and opens an item's bubble on tap.
 * populate() in the constructor reads the list as it is at that moment, so PoiMapView builds a new
 * overlay whenever the visible count changes.
 */
package ds.framework.v3.map;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

final class PoiItemizedOverlay extends ItemizedOverlay {

	final PoiMapView mapView;

	public PoiItemizedOverlay(PoiMapView _mapView){
		// No default marker is given; each item carries its own.
		super(null);

		mapView = _mapView;
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return (OverlayItem) mapView.visibleItems.get(i);
	}

	@Override
	protected final boolean onTap(int index) {

		PoiOverlayItem item = (PoiOverlayItem) mapView.visibleItems.get(index);
		// Untitled items get no bubble, and the tap is reported as not handled.
		boolean showing = item.getTitle() != null && item.getTitle().length() != 0;
		if(showing)
			item.showBubble(mapView);
		return showing;
	}

	@Override
	public final int size() {
		return mapView.visibleItems.size();
	}
	
}
