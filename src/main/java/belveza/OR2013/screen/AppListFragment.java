/*
 * Searchable list of apps with a large logo header and bar items for settings and for sorting by
 * date or by name. Bar clicks flip sortByDate, swap which sort item is visible and call
 * reinitialize, and AppListLoader reads the flag to choose the order. Row taps go to
 * AppItemClickListener, which is bound in markStarted.
 */
package belveza.OR2013.screen;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import belveza.OR2013.R;
import belveza.OR2013.app.BaseEntryListFragment;
import belveza.OR2013.app.MEPreferenceActivity;
import belveza.OR2013.app.widget.LoadingListAdapter;

public final class AppListFragment extends BaseEntryListFragment
{
	private BarItem sortByNameItem;
	private BarItem sortByDateItem;
	/**
	 * Read by AppListLoader when the end-date filter is on: true orders by start time, false by
	 * title.
	 */
	boolean sortByDate = true;
	
	/**
	 * Only the item for the other order is shown: sorting by date shows the name item, and the
	 * reverse.
	 */
	private final void updateSortState() {
		sortByNameItem.setVisible(sortByDate);
		sortByDateItem.setVisible(!sortByDate);
	}

	@Override protected final ViewRecyclingAdapter createAdapter() {
		return new AppListAdapter(this, getHostActivity());
	}
	
	@Override protected final AbsBaseFragment[] createComponents() {
		return new AbsBaseFragment[] {
			new AppListLoader(this)
		};
	}

	@Override protected final View createView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.list_w_big_logo, container, false);
	}
	
	@Override public final void enterResumeState()
	{
		((LoadingListAdapter)adapter).onEnabledChanged(false);
		super.enterResumeState();
	}

	/**
	 * Returns this so the call can be chained after the constructor, as AppListActivity does.
	 */
	public final AppListFragment showComingSoon()
	{
		super.setEmptyTextResId(R.string.s_coming_soon);
		searchable = true;
		return this;
	}

	@Override public final String getSearchHint() {
		return "";
	}

	@Override public final void updateSearchBar()
	{
		super.updateSearchBar();
		
		final ActionBar sectionHolder = getBarSection();
		sectionHolder.addTextItem(R.string.menu_settings, getString(R.string.menu_settings));

		// Items are looked up before being added, so repeated calls do not add a second sort item.
		sortByNameItem = sectionHolder.findItem(R.drawable.ic_abc);

		if (sortByNameItem == null) {
			sortByNameItem = sectionHolder.addItem
				(R.drawable.ic_abc, "", R.drawable.ic_abc, 0);
		}
		
		sortByDateItem = sectionHolder.findItem(R.drawable.ic_clock);
		
		if (sortByDateItem == null) {
			sortByDateItem = sectionHolder.addItem
				(R.drawable.ic_clock, "", R.drawable.ic_clock, 0);
		}
		
		updateSortState();
	}

	@Override public final boolean onItemClicked(BarItem item)
	{
		boolean consumed = true;
		final int itemId = item.getId();
		
		switch (itemId)
		{
		case R.string.menu_settings:
			new MEPreferenceActivity(getHostActivity(), R.xml.app_list_preferences);
			break;
			
		case R.drawable.ic_clock:
			sortByDate = true;
			updateSortState();
			// The flag is set before reinitialize, so any reload it triggers sees the new order.
			reinitialize();
			break;
			
		case R.drawable.ic_abc:
			sortByDate = false;
			updateSortState();
			reinitialize();
			break;
			
		default:
			// Other items go to the base class, and its result is returned.
			consumed = super.onItemClicked(item);
			break;
		}

		return consumed;
	}

	@Override public final void markStarted() {
		super.markStarted();
		final Drawable big = getContext().getResources().getDrawable(R.drawable.x_big_logo);
		final View headerView = fragmentView.findViewById(R.id.big_logo);
		// Header height keeps the logo's aspect ratio at full screen width; for example, a 400x100
		// drawable on a 1080 px wide screen gives 1080*100/400 = 270 px.
		headerView.getLayoutParams().height = (int)(
			AppContext.getScreenWidth() * big.getIntrinsicHeight() / big.getIntrinsicWidth()
		);
		
		final AppListActivity activity = (AppListActivity)getHostActivity();
		activity.getBars().setTitle(R.string.menu_select_subapp);
		viewHelper.bind(R.id.lv_list, new AppItemClickListener(this, activity), 
			204);
	}

	@Override public final void onPause()
	{
		clearState();
		super.onPause();
	}
}
