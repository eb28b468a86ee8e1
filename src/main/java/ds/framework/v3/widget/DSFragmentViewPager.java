/*
 * Pages through fragments and tells BaseFragment pages when they become visible or hidden to the
 * user. The constructors install a PagerChangeListener on the parent pager, which calls
 * onPageChanged and onPageSettled. The host must call onResumeFragment and onPauseFragment: they
 * toggle resumed, and setCurrentItem calls made while paused are stored and replayed on resume.
 * currentPosition tracks the selected page and lastSelectedPosition the page last shown.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapterModByDS;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPagerModByDS.OnPageChangeListener;
import android.util.AttributeSet;

import ds.framework.v3.app.BaseFragment;

public class DSFragmentViewPager extends DSViewPager {
	
	protected int currentPosition;
	int lastSelectedPosition;
	FragmentPagerAdapterModByDS fragmentAdapter;
	OnPageChangeListener pageListener;
	boolean resumed;
	int scrollState;
	boolean pageChanging;
	private boolean pendingSmoothScroll;
	private Integer pendingItem;

	//--------------------------------------------------------------------------------
		
	public DSFragmentViewPager(Context context) {
		
		super(context);
		
	    // super is needed because this class's own setOnPageChangeListener only stores the
	    // listener.
	    super.setOnPageChangeListener(new PagerChangeListener(this));
	}

	public DSFragmentViewPager(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	    super.setOnPageChangeListener(new PagerChangeListener(this));
	}

	//--------------------------------------------------------------------------------

	final void notifyFragmentVisibility(int position, boolean visible) {
		
		// -1 means no page, so nothing is notified.
		if(position != -1) {
			
			Fragment fragment = fragmentAdapter.getItem(position);
			
			if(fragment instanceof BaseFragment)
			{
				((BaseFragment) fragment).setUserVisible(visible);			
			}
		}
	}	

	// Called when a new page gets selected.
	void onPageChanged(int position) {

		if(position != currentPosition) {

			pageChanging = true;

			// Only an idle pager hides the previous page here.
			if(scrollState == SCROLL_STATE_IDLE) {

				lastSelectedPosition = currentPosition;
				notifyFragmentVisibility(lastSelectedPosition, false);
			}

			currentPosition = position;

			if(!resumed && scrollState == SCROLL_STATE_IDLE) {

				notifyFragmentVisibility(currentPosition, true);
				lastSelectedPosition = currentPosition;
			}
		}
	}

	void onPageSettled() {

		pageChanging = false;
	}
	
	public final int getScrollState() {
		
		return scrollState;
	}
	
	public final boolean isNotPaging() {
		
		return !pageChanging;
	}
	
	public final void onResumeFragment() {
		
		resumed = true;
		
		if((fragmentAdapter != null) && (fragmentAdapter.getCount() > 0)) {
        	
			// currentPosition must be a valid index for the adapter, since getItem is called with
			// it.
			Fragment fragment = fragmentAdapter.getItem(currentPosition);
			
			if(fragment instanceof BaseFragment)
				((BaseFragment) fragment).setUserVisible(true);
		}
		
        // Only the most recent call made while paused is kept and replayed.
        if(pendingItem != null) {
        	
        	setCurrentItem(pendingItem, pendingSmoothScroll);
        	pendingItem = null;
        }		
	}

	public final void onPauseFragment() {
		
		if((fragmentAdapter != null) && (fragmentAdapter.getCount() > 0)) {
        	
			Fragment fragment = fragmentAdapter.getItem(currentPosition);
			
			if(fragment instanceof BaseFragment)
				((BaseFragment) fragment).setUserVisible(false);
		}		
		
		resumed = false;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {

		// The assert runs only when assertions are enabled. Otherwise a different adapter fails at
		// the cast with ClassCastException.
		assert adapter instanceof FragmentPagerAdapterModByDS;
		
		fragmentAdapter = (FragmentPagerAdapterModByDS) adapter;

		super.setAdapter(fragmentAdapter);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		
		if(resumed) {
			
			super.setCurrentItem(item, smoothScroll);

			// A non-smooth change shows the new page right away.
			if(!smoothScroll && resumed) {
				
				notifyFragmentVisibility(currentPosition, true);
				lastSelectedPosition = currentPosition;
			}
		}
		else {
			
			pendingItem = item;
			pendingSmoothScroll = smoothScroll;
		}
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		
		// The listener is only stored, so the parent pager keeps the PagerChangeListener set in
		// the constructors.
		pageListener = listener;
	}	
}
