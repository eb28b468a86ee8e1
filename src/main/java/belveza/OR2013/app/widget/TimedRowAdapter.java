/*
 * Favorite list adapter for timed rows, with a fixed loading layout, a default placeholder image
 * and favorites switched on. After the base binding it colors a separator from a hash of the row
 * text and shows start and end times formatted from the row's timestamps.
 */
package belveza.OR2013.app.widget;

import android.graphics.Color;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;
import ds.framework.v3.util.HashUtils;

import belveza.OR2013.R;
import belveza.OR2013.TimeFormat;
import belveza.OR2013.app.FilterableListFragment;

public class TimedRowAdapter extends FavoriteListAdapter {

	
	public TimedRowAdapter(ItemHolder adapterContext, FilterableListFragment owner, int rowLayout, boolean headers, int rowLayoutMode) {
		super(adapterContext, owner, rowLayout, R.layout.row_two_lines_loading, headers, rowLayoutMode, R.drawable.default_image, true);
	}
	
	@Override
	protected final void bindRow(CursorHolder bean, int position) {
			super.bindRow(bean, position);
			
			// separator color derived from a hash of the row text
			int sep_date_color = Color.parseColor("#"+HashUtils.hash(bean.getString("text").getBytes()).substring(0, 6));
			// The separator color is the first six characters of the text's hash read as RGB hex,
			// so rows with equal text share a color; it relies on the hash string starting with
			// six hex digits.
			this.viewBinder.bind(R.id.sep_date, sep_date_color, 11);	
			this.viewBinder.bind(R.id.tv_start_hour, TimeFormat.formatTime(bean.getInteger("start_timestamp")));
			this.viewBinder.bind(R.id.tv_end_hour, TimeFormat.formatTime(bean.getInteger("end_timestamp")));
	}
	
}
