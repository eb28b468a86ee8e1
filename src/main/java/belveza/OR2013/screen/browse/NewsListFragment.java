/*
 * News list built from the news table alone. Its columns are renamed to the transport_id, text,
 * subtext and image names that FavoriteListAdapter rows use. configure fixes the layout, the empty
 * text, mode 2 and swipe, leaving only the target class open.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.FavoriteListAdapter;
import belveza.OR2013.data.InfoDataset;

/**
 * News list, newest first; rows open the news entry.
 */
public final class NewsListFragment extends FilterableListFragment {

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new FavoriteListAdapter((ItemHolder) getActivity(), this,
				R.layout.row_two_lines_image, R.layout.row_two_lines_loading,
				false, 1, R.drawable.default_image, false);
	}

	@Override
	protected InfoDataset createDataset() {
		return new InfoDataset();
	}

	@Override
	protected JoinedTable createDataSource() {
		JoinedTable query = new JoinedTable("news", "news",
				AppContext.getDatabase());
		// Ordering by show_date with false gives the newest-first order.
		query.addOrderBy("news.show_date", false);
		query.setColumns("news.id AS transport_id", "news.title AS text",
				"news.lead AS subtext", "news.image AS image");
		return query;
	}

	/**
	 * Returns this, so the call can be chained after construction.
	 */
	public NewsListFragment configure(Class transport) {
		super.configure(R.layout.base_list, R.string.s_list_is_empty,
				transport, 2, true);
		return this;
	}
}
