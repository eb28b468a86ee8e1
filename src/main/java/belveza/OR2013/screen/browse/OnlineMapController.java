/*
 * Online map controller that opens MEEntryActivity for a selected POI, using the fragment's
 * activity as the ItemHolder.
 */
package belveza.OR2013.screen.browse;

import com.google.android.maps.OverlayItem;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.map.PoiMapController;
import ds.framework.v3.map.PoiOverlayItem;

import belveza.OR2013.app.MEEntryActivity;

final class OnlineMapController extends PoiMapController {

	/**
	 * Kept so the fragment's activity is looked up when an item is selected, not when the
	 * controller is built.
	 */
	private final OfflineMapFragment parent;

	OnlineMapController(OfflineMapFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onItemSelected(OverlayItem item) {
		// The badge is passed where EntryClickListener passes an entry id; items with a badge of 0
		// or less open nothing.
		if (((PoiOverlayItem) item).getBadge() > 0) {
			((ItemHolder) parent.getActivity()).startTransportForResult(
					MEEntryActivity.class, 7,
					((PoiOverlayItem) item).getBadge());
		}
	}
	
}
