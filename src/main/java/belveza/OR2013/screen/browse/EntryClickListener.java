package belveza.OR2013.screen.browse;

import android.view.View;
import android.view.View.OnClickListener;

import ds.framework.v3.app.ItemHolder;

import belveza.OR2013.app.MEEntryActivity;

/**
 * Opens the entry screen for a fixed entryId, using the same 7 that OnlineMapController passes.
 */
final class EntryClickListener implements OnClickListener {

	private final OfflineMapFragment parent;
	private final int entryId;

	EntryClickListener(OfflineMapFragment parent, int entryId) {
		this.parent = parent;
		this.entryId = entryId;
	}

	@Override
	public void onClick(View v) {
		((ItemHolder) parent.getActivity()).startTransportForResult(MEEntryActivity.class, 7, entryId);
	}

}
