/*
 * Refreshes the offline map and repositions it once when a reposition was requested.
 */
package belveza.OR2013.screen.browse;

final class RefreshRunnable implements Runnable {

	private final OfflineMapFragment parent;

	RefreshRunnable(OfflineMapFragment parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.refreshOffline();
		parent.mapView.refresh();
		// Clearing the flag after repositioning means later refreshes leave the map's position
		// alone.
		if (parent.needPosition) {
			parent.repositionMap();
			parent.needPosition = false;
		}
	}

}
