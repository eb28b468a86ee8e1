/*
 * Hosts a pager with one page per entry in Config.TAB_SCREENS. resumeFragments builds the pages
 * while the adapter is empty. It first discards any fragment the manager still holds under the
 * pager's tags, then chains page changes from the pager through the title bar to this activity.
 * currentPage is saved and restored with the bundle, changed by page selection, results and
 * selectPage, and routes search queries and unhandled bar clicks to the page shown.
 */
package belveza.OR2013.screen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapterModByDS;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPagerModByDS;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.BaseFragment;
import ds.framework.v3.app.dsabar.BarHolder;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.app.dsabar.BarHost;
import ds.framework.v3.app.dsabar.QueryListener;
import ds.framework.v3.widget.DSFragmentViewPager;
import ds.framework.v3.widget.DSViewPagerTitlebar;
import ds.framework.v3.widget.FragmentListAdapter;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.ScreenConfig;
import belveza.OR2013.app.ActivityCallback;
import belveza.OR2013.app.MEStartActivity;

/**
 * Pager over Config.TAB_SCREENS. The index of menuTitleIds matches the page index.
 */
public class AbsMainContentActivity extends MEStartActivity
	implements ViewPagerModByDS.OnPageChangeListener
{
	/**
	 * Holds the page fragments in page order. It is empty until the first resumeFragments, and
	 * showFragments empties it again so the next resume builds a fresh set.
	 */
	private final FragmentListAdapter pagerAdapter = 
		new FragmentListAdapter(getSupportFragmentManager());
	/**
	 * Starts at 0. onRestoreState sets it to -1 when the bundle has no saved page, and
	 * resumeFragments only positions the pager when it is not -1.
	 */
	private int currentPage;
	private DSViewPagerTitlebar titleBar;
	private DSFragmentViewPager viewPager;
	private BaseFragment[] pageFragments;
	
	public AbsMainContentActivity() {
		super();
		targetId = -1;
	}

	@Override public final void onRestoreState(Bundle b) {
		super.onRestoreState(b);
		currentPage = b.getInt("main-content-current-page", -1);
	}
	
	@Override public final void attachBars(BarHolder holder) {
		super.attachBars(holder);
	}
	
	@Override public final void onResultReceived(Object result)
	{
		// An Integer result is taken as a page index. Without a pager view it is only stored, and
		// resumeFragments applies it later without animation.
		if(result instanceof Integer) {
			currentPage = (Integer)result;
			
			if(viewPager != null) { 
				viewPager.setCurrentItem(currentPage, false);
			}
		}
		
		super.onResultReceived(result);
	}
	
	@Override public final void notifyQueryChanged(String query, final boolean flag)
	{
		super.notifyQueryChanged(query, flag);
		
		// Needs the pages built by resumeFragments, so that currentPage indexes an existing
		// fragment. Pages that do not implement QueryListener ignore the query.
		BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(currentPage);
		
		if(fragment instanceof QueryListener) {
			((QueryListener)fragment).onQueryChanged(query, flag);
		}
	}
	
	@Override public final boolean dispatchItemClick(final BarItem src)
	{
		final int itemId = src.getId();
		boolean consumed = false;
		
		if(viewPager != null)
		{ 
			if(viewPager.getScrollState() == 0) {
				// Only switch pages while the pager is idle.
				int i = 0;
				// Bar item ids are matched against Config.TAB_TITLES by position, so an id equal
				// to TAB_TITLES[2] selects page 2 with animation.
				for (int pageTitleId : Config.TAB_TITLES) {
					if(pageTitleId == itemId) {
						viewPager.setCurrentItem(i, true);
						consumed = true;
						break;
					}
					++i;
				}
			} else {
				// Consume the event while the pager is moving.
				consumed = true;
			}
		}
		
		if(!consumed) {
			// Falls back to the current page's fragment, which must implement BarHost.
			consumed = ((BarHost)pagerAdapter.getItem(currentPage)).onItemClicked(src);
		}
		
		return consumed ? true : super.dispatchItemClick(src);
	}

	/**
	 * Before the pager view exists the index is only stored, and resumeFragments applies it later.
	 */
	public final void selectPage(final int pageId)
	{
		if(viewPager != null) {
			viewPager.setCurrentItem(pageId);
		} else {
			currentPage = pageId;
		}
	}
	
	@Override protected final void initFragments() {}
	
	@Override public final void resumeFragments()
	{
		super.resumeFragments();
		
		// Pages are built only while the adapter is empty, so repeated resumes do not add them
		// twice.
		if(pagerAdapter.getCount() == 0)
		{
			pageFragments = new BaseFragment[Config.TAB_SCREENS.length];
			final FragmentManager manager = getSupportFragmentManager();
			final Integer[] screenIds = Config.TAB_SCREENS;
			
			for(int s = 0, sz = screenIds.length; s < sz; ++s)
			{
				final ScreenConfig screenDefinition = Config.getScreenConfig(screenIds[s]);
				
				// A fragment the manager kept for slot s is removed, so the one created below is
				// the only fragment for that slot.
				pageFragments[s] = (BaseFragment) manager.findFragmentByTag(
					FragmentPagerAdapterModByDS.makeFragmentName(R.id.view_pager, s));
				
				if(pageFragments[s] != null)
				{
					final FragmentTransaction trans = manager.beginTransaction();
					trans.remove(pageFragments[s]);
					trans.commit();
					pageFragments[s] = null;
				}
				
				// Only the first entry and tags[0] of each screen are used.
				pageFragments[s] = Config.getFragments(screenIds[s])[0];
				
				BaseFragment.initStatic();
				pageFragments[s].setFragmentId(screenDefinition.tags[0]);
			}

			for(final BaseFragment f : pageFragments) {
				pagerAdapter.addFragment(f);
			}
			
			if(viewPager != null)
			{
				viewPager.setAdapter(pagerAdapter);

				// Page changes go from the pager to the title bar, and the title bar is given this
				// activity as its own listener.
				titleBar.setViewPager(viewPager);
				viewPager.setOnPageChangeListener(titleBar);
				// One density-independent pixel between pages; for example, density 2.0 gives a 2
				// px margin.
				viewPager.setPageMargin((int)(1.0F * AppContext.getDensity()));

				{
					titleBar.setOnPageChangeListener(this);
					titleBar.setTitles(Config.TAB_TITLES);
				}
			}
		}

		if(currentPage != -1)
		{
			viewPager.setCurrentItem(currentPage, false);
			final BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(currentPage);
			
			if(fragment != null) {
				fragment.refreshState();
			}
		}
	}

	@Override public final void refreshFragments()
	{
		super.refreshFragments();

		for(int i = pagerAdapter.getCount() - 1; i >= 0; --i) {
			final BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(i);
			
			fragment.resetAll();
		}
	}

	/**
	 * The pages live in the pager adapter, not among the registered fragments, so they get the
	 * offline call here.
	 */
	@Override public final void pauseFragments() {
		super.pauseFragments();

		for(int i = pagerAdapter.getCount() - 1; i >= 0; --i) {
			if(pagerAdapter.getItem(i) instanceof ActivityCallback) {
				((ActivityCallback)pagerAdapter.getItem(i)).onReady();
			}
		}
	}

	@Override public void onBackPressed() {
		// A visible page with unsaved changes swallows Back completely.
		for (int i = pagerAdapter.getCount() - 1; i >= 0; --i) {
			final BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
			
			if (fragment.isUserVisible() && fragment.hasChanges()) {
				return;
			}
		}
		
		// With search closed and a page other than the first shown, Back returns to page 0 instead
		// of leaving. Otherwise, or if reading the bars throws, the superclass handles it.
		try {
			if(!(getBars().getSearchSection().isVisible())
				&& currentPage != 0 )
			{
				if(viewPager != null) { 
					viewPager.setCurrentItem(0, true);
				}
			} else {
				super.onBackPressed();
			}
		} catch (Throwable t) {
			super.onBackPressed();
		}
	}
	
	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_activity);
	}

	/**
	 * This checks the pager's own scroll state rather than the state argument. An idle pager that
	 * is not paging triggers loadAd, while any non-idle state closes an open search section.
	 */
	@Override public void onPageScrollStateChanged(int state) {
		if(viewPager.getScrollState() == 0
			&& viewPager.isNotPaging()) {
			loadAd();
		} else if(state != 0 &&
			getBars().getSearchSection().isVisible()) {
			getBars().getSearchSection().clearAndClose();
		}
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override public void onPageSelected(int position) {
		currentPage = position;
	}

	/**
	 * The pager's fragments pause before the activity does, and onResume resumes them after it.
	 */
	@Override public void onPause() { 
		if(viewPager != null) {
			viewPager.onPauseFragment();
		}
		
		super.onPause();
	}
	@Override public void onResume()
	{
		super.onResume();
		if(viewPager != null) {
			viewPager.onResumeFragment();
		}
	}

	@Override public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt("main-content-current-page", currentPage);
	}

	@Override public final void showFragments() {

		// Each page is reset and the adapter emptied, so the next resumeFragments rebuilds the
		// pages from Config.
		for(int i = pagerAdapter.getCount() - 1; i >= 0; --i) {
			final BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(i);

			fragment.reset();
		}
		
		pagerAdapter.clearFragments();

		if(getBars().getSearchSection().isVisible()) {
			getBars().getSearchSection().clearAndClose();
		}
		
		super.showFragments();
	}
	
	@Override public final boolean isRootScreen() {
		return super.isRootScreen();
	}
	
	/**
	 * Every layout set here is searched for the pager and title bar; findViewById gives null when
	 * the layout lacks them.
	 */
	@Override public void setContentView(int resId)
	{
		super.setContentView(resId);
		viewPager = (DSFragmentViewPager) findViewById(R.id.view_pager);
		titleBar = (DSViewPagerTitlebar) findViewById(R.id.view_pager_title_bar);
	}
}
