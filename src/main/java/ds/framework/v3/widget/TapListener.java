/*
 * Gesture listener that reports only single tap up as handled. As a result, CalendarMonthAdapter's
 * detector returns true for tap-up events and false for the others.
 */
package ds.framework.v3.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapListener extends GestureDetector.SimpleOnGestureListener {
    final CalendarMonthAdapter adapter;
    
    TapListener(CalendarMonthAdapter monthAdapter) {
        super();
        adapter = monthAdapter;
    }
    
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
}// end
