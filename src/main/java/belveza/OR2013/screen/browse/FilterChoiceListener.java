/*
 * Applies a choice from the map filter dialog to MapFilterFragment, then resets the map the same
 * way ClearFilterListener does.
 */
package belveza.OR2013.screen.browse;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import ds.framework.v3.util.Logger;

import belveza.OR2013.screen.stages.map.StageType;

final class FilterChoiceListener implements OnClickListener {

	private final MapFilterFragment parent;

	FilterChoiceListener(MapFilterFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int selected) {
		try {
			// Index 0 is the "All" entry that onItemClicked puts first, so option i sits at dialog
			// index i + 1; picking index 2 selects filterOptions.get(1).
			if (selected == 0) {
				parent.selectedFilter = null;
			} else {
				parent.selectedFilter = (StageType) parent.filterOptions
						.get(selected - 1);
			}
			if (!parent.offlineMode)
				parent.mapController.resetCenter();
			parent.needPosition = true;
			if (parent.mapView != null) {
				parent.mapView.disable();
			}
			parent.refreshMap();
		} catch (Throwable t) {
			Logger.log(t);
		}
		// This is outside the try, so the dialog closes even when the refresh throws.
		dialog.dismiss();

	}

}
