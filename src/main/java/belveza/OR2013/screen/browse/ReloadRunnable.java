/*
 * Starts the online map setup of the parent fragment.
 */
package belveza.OR2013.screen.browse;

final class ReloadRunnable implements Runnable {

	private final OfflineMapFragment parent;

	ReloadRunnable(OfflineMapFragment parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.initOnlineMap();
	}

}
