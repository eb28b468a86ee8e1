/*
 * Lists the program events held at one venue, optionally only the favorites. createDataSource
 * builds on the shared program query and scopes it to the inherited entryId. configure sets the
 * layout, transport and header options and returns this, so a caller can chain it.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.Condition;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.AppSetup;
import belveza.OR2013.R;
import belveza.OR2013.app.BaseEntryHeaderListFragment;
import belveza.OR2013.data.InfoDataset;

public final class EventListFragment extends BaseEntryHeaderListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new EventRowAdapter(this, (ItemHolder) getActivity(), this);
	}

	@Override
	protected InfoDataset createDataset() {
		return new InfoDataset(null, 4);
	}

	@Override
	public JoinedTable createDataSource() {
		JoinedTable query = AppSetup.createProgramQuery(getContext());
		// Without this condition the list would hold events from every venue in the program query.
		query.addWhere(new Condition("venue.id", entryId));
		if (filterToFavorites) {
			// With the favorites filter on, only rows whose favorite join matched remain, because
			// the favorite id is null otherwise.
			query.addWhere(new Condition("favorite.lecture_date_id", "IS NOT", null));
		}
		// training.image is selected so a row without its own image can fall back to it in
		// EventRowAdapter.
		query.setColumns("event.id AS transport_id",
				"event.title AS text",
				"date.start_timestamp", "date.end_timestamp", "date.id AS date_id", "event.id AS event_id",
				"event.image AS image",
				"training.image AS training_image",
				"favorite.lecture_date_id AS is_favorite");
		return query;
	}
	
	/**
	 * Turns on both the favorites toggle and the section header titles after the base setup.
	 */
	public EventListFragment configure(Class transport) {
		super.configure(R.layout.base_entry_list, null, transport, 5, true);
		hasFavoritesFilter = true;
		showSectionHeaderTitles = true;
		return this;
	}
	
}
