/*
 * Lists the dates of one event. The program query is narrowed to the entry's event, and its
 * columns are renamed to the names the row adapter and dataset read. configure also turns on
 * section header titles.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.AppSetup;
import belveza.OR2013.app.BaseEntryHeaderListFragment;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.data.InfoDataset;

public final class LectureDateListFragment extends BaseEntryHeaderListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		// The fragment is passed twice: once as the owner whose query and adapter are read, and
		// once as the filterable host.
		return new LectureDateRowAdapter(this, (ItemHolder) getActivity(), this);
	}

	@Override
	protected InfoDataset createDataset() {
		return new InfoDataset();
	}

	@Override
	public JoinedTable createDataSource() {

		JoinedTable builder = AppSetup.createProgramQuery(getContext());
		// For example, entryId 12 keeps only rows whose event.id is 12.
		builder.addWhere(new Condition("event.id", entryId));

		// The row adapter reads transport_id, the venue id, when rows open venues, and formats
		// start_timestamp as the subtext; is_favorite comes from favorite.lecture_date_id.
		builder.setColumns("venue.id AS transport_id", "room.title AS text", "date.start_timestamp", "date.end_timestamp", "date.id AS date_id", "event.id AS event_id", "venue.image AS image", "favorite.lecture_date_id AS is_favorite");
		return builder;
	}

    /**
     * Every configure call is routed to configureEvents, so showSectionHeaderTitles is always set.
     */
    @Override
    public FilterableListFragment configure(int contentView, int emptyTextResource, Class transportClass, int mode, boolean swipeEnabled) {
        return configureEvents(contentView, emptyTextResource, transportClass, mode, swipeEnabled);
    }

    public LectureDateListFragment configureEvents(int contentView, int emptyTextResource, Class transportClass, int mode, boolean swipeEnabled) {
        super.configure(contentView, Integer.valueOf(emptyTextResource), transportClass, mode, swipeEnabled);
        showSectionHeaderTitles = true;
        return this;
    }
}
