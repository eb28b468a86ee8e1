/*
 * Debounces a calendar list's scroll state changes. Once scrolling settles, it smooth-scrolls the
 * list so a week row lines up with the top offset.
 */
package ds.framework.v3.widget;

import android.view.View;
import android.widget.AbsListView;

final class CalendarScrollRunnable implements Runnable {
    final CalendarView calendar;
    
    private int scrollState;
    private AbsListView listView;
    
    CalendarScrollRunnable(CalendarView calendarView) {
       super();
        calendar = calendarView;
    }
    
    public final void scheduleScroll(AbsListView view, int state) {
        listView = view;
        scrollState = state;
        // The pending run is removed first, so only the last state reported within 40 ms gets
        // handled.
        calendar.removeCallbacks(this);
        calendar.postDelayed(this, 40);
    }
    
    @Override
    public final void run() {
        calendar.lastScrollState = scrollState;
        // Alignment happens only on a move into idle from a non-idle state.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && (calendar.pendingScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            View view = listView.getChildAt(0);
            if (view == null) {
                return;
            }
            // Example: first row bottom 150, topOffset 20 and height 100 give i = 130. A backward
            // scroll moves by 30 (130 - 100); a forward scroll moves by 130.
            int i = view.getBottom() - calendar.topOffset;
            
            if (i > calendar.topOffset) {
                if (calendar.scrollingBackward) {
                    listView.smoothScrollBy(i - view.getHeight(), 500);
                } else {
                    listView.smoothScrollBy(i, 500);
                }
            }
        }
        // Recorded last, so the next run compares against this state.
        calendar.pendingScrollState = scrollState;
    }
}
