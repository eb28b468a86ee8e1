/*
 * Passes each tap on an offline map pin to the owning fragment, which shows the bubble for it.
 */
package belveza.OR2013.screen.browse;

import ds.offlinemap.overlay.OnItemTapListener;
import ds.offlinemap.overlay.OverlayItem2;

final class PinTapListener implements OnItemTapListener {

	private final OfflineMapFragment parent;

	PinTapListener(OfflineMapFragment parent) {
		this.parent = parent;
	}

	@Override
	public boolean onItemTap(OverlayItem2 item) {
		parent.handleOfflineTap(item);
		// Every tap is reported as handled once the fragment has processed it.
		return true;
	}

}
