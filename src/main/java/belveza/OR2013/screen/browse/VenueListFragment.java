/*
 * Lists stages as venues, grouped under their stage-type headers and searchable by title.
 * createDataSource builds a distinct query ordered by type position, then venue position, and
 * applies the search text when present. configure enables searching.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.Condition;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.FavoriteListAdapter;
import belveza.OR2013.data.InfoDataset;

public final class VenueListFragment extends FilterableListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new FavoriteListAdapter((ItemHolder) getActivity(), this,
				R.layout.row_one_line_image,
				R.layout.row_two_lines_loading, true,
				0,
				R.drawable.default_image, false);
	}

	@Override
	protected InfoDataset createDataset() {
		return new InfoDataset(null, 2);
	}

	@Override
	protected JoinedTable createDataSource() {
		JoinedTable query = new JoinedTable("stage", "venue",
				AppContext.getDatabase());
		query.addJoin("stage_type", "type", "",
				new Condition("venue.stage_type_id", "type.id"));

		// With no search text, every venue is listed.
		if (getQuery() != null) {
			// Condition escapes the quoted text itself, so the search text stays inside the SQL literal
			query.addWhere(new Condition("venue.title", "LIKE", "'%" + getQuery()
					+ "%'"));
		}
		// DISTINCT drops duplicate rows the join could produce.
		query.setDistinct();
		query.setColumns("venue.id AS transport_id", "venue.title AS text",
				"venue.image AS image");
		// Type order comes first so venues stay grouped under their type header.
		query.addOrderByAsc("type.position");
		query.addColumns("type.id AS header_id", "type.title AS header");
		query.addOrderByAsc("venue.position");

		return query;
	}

	public VenueListFragment configure(Class transport) {
		super.configure(R.layout.base_list, R.string.s_list_is_empty,
				transport, 7, true);
		searchable = true;
		return this;
	}
}
