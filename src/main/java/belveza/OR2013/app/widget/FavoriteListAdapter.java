/*
 * Binds cursor rows for a list with optional section headers, images and favorite checkboxes, on
 * top of the footer row from LoadingListAdapter. bindRow fills text views by rowLayoutMode. For
 * favorites it reuses one FavoriteCheckListener per position, cached in favoriteStates until the
 * cursor changes, and colors the row by whether it is past, running or upcoming.
 * notifyDataSetChanged rebuilds the header positions that getHeaderAt searches to find the label
 * for a scroll position. Each row is bound with a Pair of the row class and rowArgs.
 */
package belveza.OR2013.app.widget;

import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;
import ds.framework.v3.io.CacheKey;
import ds.framework.v3.value.Pair;
import ds.framework.v3.widget.ImageRequest;

import java.util.ArrayList;

import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.data.InfoDataset;

public class FavoriteListAdapter extends LoadingListAdapter implements RowTextProvider {
	
	private FilterableListFragment owner;
	private boolean showHeaders;
	private Class rowClass;
	/**
	 * Maps a position to its FavoriteCheckListener, so a toggled state survives view recycling:
	 * each rebind reads the listener's cached flag rather than the cursor.
	 */
	private final SparseArray favoriteStates = new SparseArray();
	private int rowLayoutMode;
	private Integer placeholderImage;
	protected String imageSize = "100";
	
	/**
	 * Ascending positions whose label is not null, rebuilt in notifyDataSetChanged.
	 */
	private ArrayList<Integer> headerPositions = new ArrayList<Integer>();
	private int transportToId;
	private boolean favoritesEnabled;
	
	public static void refreshFavorites() {
		
	}
	
	public FavoriteListAdapter(ItemHolder adapterContext, FilterableListFragment owner, int rowLayout, int dataLayout, boolean headers, int rowLayoutMode, Integer placeholderImage, boolean favoritesEnabled) {
		super(adapterContext, rowLayout, dataLayout);
		this.owner = owner;
		this.showHeaders = headers;
		this.rowLayoutMode = rowLayoutMode;
		this.placeholderImage = placeholderImage;
		this.favoritesEnabled = favoritesEnabled;
	}
	
	@Override
	public final void changeCursor(Cursor cursor) {
		// Cleared before the swap so that position-keyed listeners never carry state over from the
		// old cursor's rows.
		favoriteStates.clear();
		super.changeCursor(cursor);
	}
	
	protected void bindRow(CursorHolder con, int position) {
		this.viewBinder.bind(R.id.tv_text, con.getString("text"));
		// Mode 2 falls through to case 1 and binds both subtext views; mode 1 binds only subtext;
		// any other mode binds neither.
		switch (rowLayoutMode) {
			case 2:
				viewBinder.bind(R.id.tv_subtext_2, con.getString("subtext_2"));
			case 1:
				this.viewBinder.bind(R.id.tv_subtext, this.getSubtext(con));
		}
		
		if (this.placeholderImage != null) {
			this.viewBinder.bind(R.id.iv_image, new ImageRequest(new CacheKey(imageSize, getImageUrl(con)),this.placeholderImage));
		}
		
		if (this.showHeaders) {
			String label = ((InfoDataset)query).getLabel(position);
			viewBinder.bind(R.id.container_row_header, label != null && label.length() > 0, 32);
			viewBinder.bind(R.id.tv_row_header, label);
		}
		
		
		
		if (this.favoritesEnabled) {
			// Built once per position from the cursor's date_id and is_favorite; later binds of
			// the same position reuse it.
			if (this.favoriteStates.get(position) == null) {
				this.favoriteStates.put(position, new FavoriteCheckListener(this, con.getInteger("date_id"), con.getBoolean("is_favorite")));
			}
			FavoriteCheckListener checkListener = (FavoriteCheckListener)this.favoriteStates.get(position);
			// Seconds since the epoch, compared with the row's timestamps. Example: with now 1000,
			// start 900 and end 1100 the row gets the current selector, while an end of 950 would
			// give the expired one. A favorite row gets the favorite selector in every case.
			int current = (int)(System.currentTimeMillis()/1000);
			
			
			if (con.getInteger("end_timestamp") < current) {
				this.viewBinder.bind(R.id.container_row, checkListener.favorite ? R.drawable.favorite_row_background_color_favorite_selector : R.drawable.favorite_row_background_color_expired_selector , 10);
			} else if (con.getInteger("start_timestamp") < current) {
				this.viewBinder.bind(R.id.container_row, checkListener.favorite ? R.drawable.favorite_row_background_color_favorite_selector : R.drawable.favorite_row_background_color_current_selector, 10);
			} else {
				this.viewBinder.bind(R.id.container_row, checkListener.favorite ? R.drawable.favorite_row_background_color_favorite_selector : R.drawable.favorite_row_background_color_selector, 10);
			}
			// keep the listener from reacting while the checked state is bound
			checkListener.armed = false;
			this.viewBinder.bind(R.id.chk_favorite, checkListener, 209);
			this.viewBinder.bind(R.id.chk_favorite, checkListener.favorite, 51);
			checkListener.armed = true;
		}
		
		Pair item = this.makeItem(position);
		// With no row class set, null is bound to the row instead of a Pair.
		if (this.rowClass == null || item == null) {
			this.viewBinder.bind(R.id.container_row, null, 200);
		} else {
			this.viewBinder.bind(R.id.container_row, item, 100);
		}
	}
	
	protected String getImageUrl(CursorHolder con) {
		return con.getString("image");
	}
	
	public final void setRowClass(Class cls) {
		this.rowClass = cls;
	}
	
	/**
	 * pos must be a data row, because the footer position has no cursor item. transportToId stays 0
	 * until setTransportToId is called.
	 */
	private Object[] rowArgs(int pos) {
		CursorHolder con = (CursorHolder)getItem(pos);
		return new Object[] {transportToId, con.getInteger("transport_id")};
	}
		
	public Pair makeItem(int position) {
		return new Pair(this.rowClass, rowArgs(position));
	}
	
	@Override
	public final Object getItemArgs(int position) {
		return rowArgs(position);
	}
	
	@Override
	protected final void bindView(Object item, int position) {
		bindRow((CursorHolder)item, position);
	}
	
	@Override
	protected final View createView(int position, ViewGroup container) {
		View view = super.createView(position, container);
		if (this.showHeaders) {
			// A row inflated without a header container gets the header layout inserted as its
			// first child, so the header binds in bindRow find their views. The row root must be a
			// ViewGroup.
			if (view.findViewById(R.id.container_row_header) == null) {
				((ViewGroup)view).addView(viewFactory.createItemView(R.layout.base_list_row_header, (ViewGroup)view), 0);
			}
		}
		return view;
	}

	@Override
	public final boolean hasHeaders() {
		return this.showHeaders;
	}

	@Override
	public final String getHeaderAt(int lastPosition) {
		int headerPosition = 0;
		if (this.headerPositions.size() == 0) {
			return null;
		}
		// Keeps the last header at or before lastPosition, which relies on headerPositions being
		// ascending. Example: headers at 0, 5 and 12 with lastPosition 7 give position 5's label.
		// If every header lies after lastPosition, position 0 is used.
		for (Integer position : this.headerPositions) {
			if (position > lastPosition) break;
			headerPosition = position;
		}
		
		return ((InfoDataset)query).getLabel(headerPosition);
	}
	
	protected String getSubtext(CursorHolder con) {
		return con.getString("subtext");
	}
	
	public final void setTransportToId(int id) {
		this.transportToId = id;
	}

	@Override
	public Object getItem(int position) {
		Object bean = super.getItem(position);
		if (bean == null && this.connected) {
			FilterableListFragment.noOp();
		}
		return bean;
	}

	@Override
	public void notifyDataSetChanged() {
		if (this.showHeaders && this.query != null)	{
			this.headerPositions.clear();
			// getCount includes the footer row when it is shown, so the loop also asks for that
			// position's label.
			int sz = this.getCount();
			for (int i = 0; i < sz; i++) {
				String label = ((InfoDataset)this.query).getLabel(i);
				if (label != null) {
					this.headerPositions.add(i);
				}
			}
		}
		
		// The header positions are rebuilt first, so they already match the data when the
		// superclass notifies its observers.
		super.notifyDataSetChanged();
	}
	
}
