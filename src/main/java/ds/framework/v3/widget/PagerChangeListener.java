/*
 * Forwards page events of a DSFragmentViewPager to its optional pageListener while keeping the
 * pager's own bookkeeping. On every scroll-state change the state is stored. Once scrolling is
 * idle and a page change is under way, the fragment that was shown is told it is hidden and the
 * current one is told it is visible. onPageSelected lets the pager record the change before the
 * listener hears of it.
 */
package ds.framework.v3.widget;

import android.support.v4.view.ViewPagerModByDS;

final class PagerChangeListener implements ViewPagerModByDS.OnPageChangeListener {

	final DSFragmentViewPager pager;
	
	PagerChangeListener(DSFragmentViewPager pager) {
		this.pager=pager;
	}
	
    @Override
    public final void onPageScrollStateChanged(int state) {
        pager.scrollState = state;
        if(pager.scrollState == ViewPagerModByDS.SCROLL_STATE_IDLE) {
            // Comparing with lastSelectedPosition skips the notices when a swipe settles back on
            // the page it started from, for example 2 to 2.
            if(pager.pageChanging && pager.lastSelectedPosition != pager.currentPosition) {
                pager.notifyFragmentVisibility(pager.lastSelectedPosition, false);
                pager.notifyFragmentVisibility(pager.currentPosition, true);
                pager.lastSelectedPosition = pager.currentPosition;
            }
        }
        if(pager.pageListener != null)
            pager.pageListener.onPageScrollStateChanged(state);
        // onPageSettled is called on every scroll-state change, not only when the pager goes idle.
        pager.onPageSettled();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pager.pageListener != null)
            pager.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.onPageChanged(position);
        if(pager.pageListener != null)
            pager.pageListener.onPageSelected(position);
    }
}
