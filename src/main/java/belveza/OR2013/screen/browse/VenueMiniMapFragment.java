/*
 * Shows one venue on a map. loadItems returns a list holding only the entry id, createMapState
 * turns off the enabled flag of the base state, and configureMiniMap selects the map layout.
 */
package belveza.OR2013.screen.browse;

import java.util.ArrayList;

import belveza.OR2013.app.BaseEntryMapFragment;
import belveza.OR2013.data.PageState;

public final class VenueMiniMapFragment extends BaseEntryMapFragment {

	@Override
	protected ArrayList loadItems(int entryId) {
		ArrayList items = new ArrayList();
		items.add(entryId);
		return items;
	}
	
	@Override
	protected PageState createMapState() {
		PageState t = super.createMapState();
		t.enabled = false;
		return t;
	}
	
	public VenueMiniMapFragment configureMiniMap() {
		super.useMapLayout();
		return this;
	}
	
}
