/*
 * Supplies the rows of the event list through TimedRowAdapter, using the one-line separator row
 * layout, and chooses each row's image from the cursor.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;

import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.TimedRowAdapter;

final class EventRowAdapter extends TimedRowAdapter {

	private final EventListFragment parent;
	
	/**
	 * The host list is passed on to the base adapter as its FilterableListFragment; the
	 * EventListFragment is only stored in parent.
	 */
	EventRowAdapter(EventListFragment parent, ItemHolder h, FilterableListFragment l) {
		super(h, l, R.layout.schedule_row_one_line_separator, true, 0);
		this.parent = parent;
	}

	/**
	 * The event's own image comes first; a null or empty one falls back to training_image, which
	 * may itself be null.
	 */
	@Override
	protected String getImageUrl(CursorHolder cursor) {
		String url = cursor.getString("image"); 
		if (url == null || url.length() == 0) {
			url = cursor.getString("training_image");
		}
		return url;
	}
	
}
