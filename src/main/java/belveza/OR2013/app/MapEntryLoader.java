/*
 * Loads POIs for a BaseEntryMapFragment. Each load filters by the ids that the owner's loadItems
 * returns for its entryId, and getItemIds builds the badge list of the loaded POIs when it is
 * requested.
 */
package belveza.OR2013.app;

import ds.framework.v3.map.PoiItem;

import java.util.ArrayList;

import belveza.OR2013.data.PageState;
import belveza.OR2013.screen.stages.map.StageLoader;

public final class MapEntryLoader extends StageLoader {

	final BaseEntryMapFragment owner;
	private ArrayList<Integer> itemIds;

	public MapEntryLoader(final BaseEntryMapFragment owner) {
		itemIds = new ArrayList<>();
		this.owner = owner;
	}

	@Override
	protected final ArrayList loadPois(final Thread updaterThread) {
		// Clearing here makes getItemIds rebuild the list from the new POIs.
		itemIds.clear();
		final ArrayList loadedIds = owner.loadItems(owner.entryId);
		setFilter(new PageState(loadedIds), null, null);
		return super.loadPois(updaterThread);
	}

	public final ArrayList getItemIds() {
		// Cached after the first build; while there are no POIs, it stays empty and is checked
		// again on each call.
		if (itemIds.isEmpty() && !pois.isEmpty()) {
			for (final PoiItem poi : (ArrayList<PoiItem>) pois) {
				itemIds.add(poi.badge);
			}
		}
		return itemIds;
	}

}
