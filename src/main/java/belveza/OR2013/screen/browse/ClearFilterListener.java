/*
 * Clears the map's stage-type filter when the cancel button is tapped. It drops the selection,
 * recenters when online, flags a reposition, disables the map view and refreshes, and logs any
 * failure.
 */
package belveza.OR2013.screen.browse;

import android.view.View;
import android.view.View.OnClickListener;

import ds.framework.v3.util.Logger;

final class ClearFilterListener implements OnClickListener {

	private final MapFilterFragment parent;

	ClearFilterListener(MapFilterFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		try {
			parent.selectedFilter = null;
			if (!parent.offlineMode)
				parent.mapController.resetCenter();
			// RefreshRunnable reads this flag, repositions the map once and clears it.
			parent.needPosition = true;
			if (parent.mapView != null) {
				parent.mapView.disable();
			}
			parent.refreshMap();
		} catch (Throwable t) {
			Logger.log(t);
		}
	}

}
