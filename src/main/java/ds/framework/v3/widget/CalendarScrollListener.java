/*
 * Passes a calendar list's scroll callbacks on to the calendar: position changes go to
 * onListScroll and scroll state changes go to forwardScroll.
 */
package ds.framework.v3.widget;

import android.widget.AbsListView;

final class CalendarScrollListener implements AbsListView.OnScrollListener{
    final CalendarView calendar;
    
    CalendarScrollListener(CalendarView view) {
        super();
        calendar = view;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        calendar.onListScroll(view);
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        calendar.forwardScroll(view, scrollState);
    }
}
