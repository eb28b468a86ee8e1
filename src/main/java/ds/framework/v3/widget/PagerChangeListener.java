package ds.framework.v3.widget;

import android.support.v4.view.ViewPagerModByDS;

final class PagerChangeListener implements ViewPagerModByDS.OnPageChangeListener {

	final DSFragmentViewPager pager;
	
	PagerChangeListener(DSFragmentViewPager pager) {
		this.pager=pager;
	}
	
    @Override
    public final void onPageScrollStateChanged(int p_State) {
        pager.scrollState = p_State;
        // State 0 is idle. Visibility is sent only once scrolling settles: the previously selected
        // fragment is hidden before the current one is shown.
        if(pager.scrollState == 0) {
            if(pager.pageChanging && pager.lastSelectedPosition != pager.currentPosition) {
                pager.notifyFragmentVisibility(pager.lastSelectedPosition, false);
                pager.notifyFragmentVisibility(pager.currentPosition, true);
                // Recording the shown position stops later idle events from notifying again.
                pager.lastSelectedPosition = pager.currentPosition;
            }
        }
        // The external listener hears of the change after the internal bookkeeping above.
        if(pager.pageListener != null)
            pager.pageListener.onPageScrollStateChanged(p_State);
        pager.onPageSettled();
    }

    @Override
    public final void onPageScrolled(int p_Pos, float p_PosOffset, int p_PosOffsetPixels) {
        if(pager.pageListener != null)
            pager.pageListener.onPageScrolled(p_Pos, p_PosOffset, p_PosOffsetPixels);
    }

    @Override
    public final void onPageSelected(int p_Pos) {
        pager.onPageChanged(p_Pos);
        if(pager.pageListener != null)
            pager.pageListener.onPageSelected(p_Pos);
    }
}
