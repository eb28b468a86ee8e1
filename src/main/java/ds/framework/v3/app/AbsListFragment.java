/*
 * Supplies the list plumbing shared by list fragments. bindView builds the adapter once through
 * initAdapter, and markStarted calls updateView when state equals 4. updateView hands
 * components[0] to setData, adds any header, binds the adapter to the lv_list view and fires both
 * notification hooks. Subclasses decide how data reaches the adapter through setData and
 * releaseData. reset and onDestroy release that data before the parent drops the components or the
 * fragment.
 */
package ds.framework.v3.app;

import android.view.View;
import android.widget.ListView;

import ds.framework.v3.ResourceIds;
import ds.framework.v3.widget.DataSource;

/**
 * List fragment base. The adapter is built once the view exists; each time the fragment starts,
 * the first component is bound to it (args[0]) and the list is drawn by updateView.
 */
public abstract class AbsListFragment extends ComponentHostFragment
	{
	/**
	 * Stays null until bindView runs initAdapter.
	 */
	public DataSource adapter;
	/**
	 * Holds the component last bound, so releaseData can close it later.
	 */
	protected Object[] args;
	
	public abstract void setData( AbsCursorComponent source );
	
	public abstract void releaseData();
	
	/**
	 * Builds the list adapter; subclasses assign and return it.
	 */
	protected DataSource initAdapter()
		{
		return adapter;
		}
	
	protected View findHeaderView()
		{
		return null;
		}
	
	/**
	 * Adds the header view once, while the list has no header.
	 */
	protected void addHeaderToList()
		{
		View listView = getListView();
		View header = findHeaderView();
		if ( header != null && listView instanceof ListView
				&& ((ListView) listView).getHeaderViewsCount() == 0 )
			((ListView) listView).addHeaderView( header );
		}
	
	public final View getListView()
		{
		// This returns null when the layout has no lv_list view; callers test with instanceof,
		// which is false for null.
		return fragmentView.findViewById( ResourceIds.lv_list );
		}
	
	/**
	 * Hook called after the data is bound, to report the connection state.
	 */
	public void notifyListener()
		{
		}
	
	/**
	 * Hook called after the data is bound, to report whether the list has items.
	 */
	public void notifyHasItems()
		{
		}
	
	/**
	 * Scrolls the list to the given row, smoothly when animated.
	 */
	public void selectPosition( int position, boolean animated )
		{
		View listView = getListView();
		if ( listView instanceof ListView )
			{
			if ( animated )
				((ListView) listView).smoothScrollToPosition( position );
			else
				((ListView) listView).setSelection( position );
			}
		}
	
	public final void selectPosition( int position )
		{
		selectPosition( position, true );
		}
	
	@Override
	protected void bindView( View rootView )
		{
		super.bindView( rootView );
		if ( adapter == null )
			adapter = initAdapter();
		}
	
	/**
	 * Once started, that is with the components loaded and a view, the list is drawn.
	 */
	@Override
	public void markStarted()
		{
		super.markStarted();
		// Drawing is skipped in any other state and waits for a later markStarted.
		if ( state == 4 )
			updateView();
		}
	
	/**
	 * Binds the first component to the adapter and the adapter to the list. The bar items are
	 * put again while visible, as filters offered there depend on the loaded data.
	 */
	@Override
	public void updateView()
		{
		super.updateView();
		if ( components != null && components.length > 0 )
			{
			// args is replaced before setData, so releaseData later closes this component and not
			// an earlier one.
			args = new Object[]{ components[0] };
			setData( (AbsCursorComponent) components[0] );
			}
		addHeaderToList();
		viewHelper.bind( ResourceIds.lv_list, adapter, 40 );
		notifyHasItems();
		notifyListener();
		if ( userVisible )
			updateSearchBar();
		}
	
	/**
	 * The data is released before the components are dropped.
	 */
	@Override
	public void reset()
		{
		// releaseData reads args and adapter, so it has to run before super.reset drops the
		// components.
		releaseData();
		super.reset();
		}
	
	@Override
	public void onDestroy()
		{
		releaseData();
		super.onDestroy();
		}
	}
