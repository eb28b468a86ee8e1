package ds.framework.v3.widget;

import android.widget.AbsListView;

/**
 * Forwards each scroll callback unchanged to the calendar.
 */
final class CalendarScrollListener implements AbsListView.OnScrollListener{
    final CalendarView calendar;
    
    CalendarScrollListener(CalendarView view) {
        super();
        calendar = view;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        CalendarView.access$1400(calendar, view);
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        CalendarView.access$1500(calendar, view, scrollState);
    }
}
