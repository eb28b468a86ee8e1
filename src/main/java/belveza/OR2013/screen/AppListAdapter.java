/*
 * List adapter for app rows. Each cursor row shows its title as text and an image requested from
 * its logo value, and getItemArgs gives no per-item arguments.
 */
package belveza.OR2013.screen;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;
import ds.framework.v3.widget.ImageRequest;

import belveza.OR2013.R;
import belveza.OR2013.app.widget.LoadingListAdapter;

final class AppListAdapter extends LoadingListAdapter
{
	final AppListFragment fragment;

	public AppListAdapter(final AppListFragment f, final ItemHolder activity) {
		super(activity, R.layout.row_one_line_image, R.layout.row_two_lines_loading);
		this.fragment = f;
	}

	@Override public final Object getItemArgs(int position) {
		return null;
	}

	@Override protected final void bindView(final Object item, final int position)
	{
		final CursorHolder cursor = (CursorHolder) item;
		
		viewBinder.bind(R.id.tv_text, cursor.getString("title"));
		viewBinder.bind(R.id.iv_image, new ImageRequest(
			cursor.getString("logo")));
	}
}
