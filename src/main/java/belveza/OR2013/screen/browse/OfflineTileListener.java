package belveza.OR2013.screen.browse;

import ds.offlinemap.overlay.OnItemTapListener;
import ds.offlinemap.overlay.OverlayItem2;

final class OfflineTileListener implements OnItemTapListener {

	private final OfflineMapFragment parent;

	OfflineTileListener(OfflineMapFragment parent) {
		this.parent = parent;
	}

	@Override
	public boolean onItemTap(OverlayItem2 item) {
		parent.handleOfflineTap(item);
		// Every tap is reported as handled once the fragment has processed it.
		return true;
	}

}
