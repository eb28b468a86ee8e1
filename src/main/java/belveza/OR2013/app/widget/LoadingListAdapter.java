/*
 * Adds one loading row after the cursor rows while the footer is enabled. Any position with a null
 * item, the footer included, is drawn as a loading animation when connected and as a no-connection
 * row otherwise. Other positions go to the cursor adapter. isEmpty ignores the footer.
 */
package belveza.OR2013.app.widget;

import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.bind.ViewBinder;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.widget.CursorListAdapter;

import belveza.OR2013.R;
import belveza.OR2013.app.OnConnectionStateListener;

public abstract class LoadingListAdapter extends CursorListAdapter implements OnConnectionStateListener {
	private boolean showFooter = true;
	protected boolean connected = true;
	
	private int loadingLayout;
	public LoadingListAdapter(ItemHolder adapterContext, int rowLayout, int loadingLayout) {
		super(adapterContext, rowLayout);
		this.loadingLayout = loadingLayout;
	}

	@Override
	public final void onEnabledChanged(boolean enabled) {
		this.showFooter = enabled;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	@Override
	public int getCount() {
		// Example: 10 cursor rows with the footer shown give 11, and position 10 then maps to a
		// null item.
		return super.getCount() + (this.showFooter ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return showFooter && position == this.getCount() - 1 ? null : super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		Object item = this.getItem(position);
		if (item == null) {
			if (convertView instanceof ViewGroup) {
				// The recycled row is released and its tag cleared, and a fresh status view is
				// built instead of reusing it.
				InputUtils.releaseViews((ViewGroup)convertView);
				convertView.setTag(null);
			}
			if (this.connected) {
				result = viewFactory.createItemView(this.loadingLayout, parent);
				new ViewBinder(viewFactory,result).bind(R.id.x_loading_animation, Boolean.valueOf(true), 23);
			} else {
				result = viewFactory.createItemView(R.layout.no_connection_list_row, parent);
			}
		} else {
			result = super.getView(position, convertView, parent);
		}
		return result;
	}

	@Override
	public boolean isEmpty() {
		// Counts cursor rows only, so a shown footer does not make an empty list look non-empty.
		return super.getCount() == 0;
	}
}
