/*
 * Turns a tap on an app row into a switch to that app. It reads id, title and language from the
 * row's cursor and passes them to the list activity.
 */
package belveza.OR2013.screen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ds.framework.v3.data.CursorHolder;

final class AppItemClickListener 
	implements AdapterView.OnItemClickListener
{
	final AppListFragment owner;
	private final AppListActivity activity;

	AppItemClickListener(final AppListFragment owner, final AppListActivity handler) {
		this.owner = owner;
		activity = handler;
	}

	@Override public final void onItemClick(
		final AdapterView adapterView, 
		final View view,
		int position, 
		final long id)
	{
		try
		{
			// Header rows take adapter positions, so their count is subtracted; for example, one
			// header and a tap at 3 reads item 2.
			position -= ((ListView)adapterView).getHeaderViewsCount();

			final CursorHolder item = (CursorHolder) 
				owner.adapter.getItem(position);
			
			activity.switchApp(
				item.getInteger("id").intValue(),
				item.getString("title"),
				item.getString("language")
			);

		} catch (final Throwable t) {}
	}
}
