/*
 * Feeds a calendar list one CalendarWeekView row per week between the calendar's min and max
 * dates, and turns taps on those rows into date selections. Each row is told its week index, the
 * column holding the selected date and the month to emphasize. A gesture detector using
 * TapListener decides which touches count as taps. A tap on an in-range day moves the selected
 * date there, rebinds the rows, updates the month label and notifies the calendar's date listener.
 * The calendar's currentDate is scratch storage shared with the week views.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;

final class CalendarMonthAdapter extends BaseAdapter implements View.OnTouchListener {
    final CalendarView calendar;
    
    private GestureDetector gestureDetector;
    /**
     * Week row that contains now, as given by calendar.weekIndexOf.
     */
    private int todayPosition;
    private int currentMonth;
    private int weekCount;
    /**
     * Selected date. It starts at the current time and is moved only by setDate.
     */
    final Calendar now = Calendar.getInstance();

    public CalendarMonthAdapter(CalendarView calendarView, Context context) {
        super();
        
        calendar = calendarView;
        // Stored on the shared calendar, where week views created in getView read it.
        calendar.context = context;
        
        gestureDetector = new GestureDetector(calendar.context, new TapListener(this));
        
        updateCounts();
    }

    /**
     * Counts the week rows between minDate and maxDate.
     */
    final void updateCounts() {
        todayPosition = calendar.weekIndexOf(now);
        weekCount = calendar.weekIndexOf(calendar.maxDate);
        // If either end date is not on the first weekday, one more row is counted for the partial
        // week.
        if ((calendar.minDate.get(Calendar.DAY_OF_WEEK) != calendar.firstDayOfWeek) 
                || (calendar.maxDate.get(Calendar.DAY_OF_WEEK) != calendar.firstDayOfWeek)) {
            weekCount++;
        }
    }
    
    public final void setMonth(int month) {
        // Rows are rebound only when the month really changes.
        if (currentMonth != month) {
            currentMonth = month;
            notifyDataSetChanged();
        }
    }
    
    public final void setDate(Calendar today) {
        // Only day and year are compared, so a new time on the same day leaves the rows untouched.
        if ((today.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) 
                || (today.get(Calendar.YEAR) != now.get(Calendar.YEAR))) {
            // The time is copied, not the reference, because onTouch passes the shared
            // currentDate, which the next setWeek overwrites.
            now.setTimeInMillis(today.getTimeInMillis());
            todayPosition = calendar.weekIndexOf(now);
            currentMonth = now.get(Calendar.MONTH);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return weekCount;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CalendarWeekView v;
        // A recycled row already has its layout params and this touch listener, so only its week
        // data is rebound.
        if (convertView != null) {
            v = (CalendarWeekView)convertView;
        } else {
            v = new CalendarWeekView(calendar, calendar.context);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            v.setClickable(true);
            v.setOnTouchListener(this);
        }
        
        int selectedDay = -1;
        if (todayPosition == position) {
            // Column of the selected day counted from the first weekday and wrapped into 0..6.
            // Example: firstDayOfWeek MONDAY (2) and a SUNDAY (1) give -1, which becomes 6, the
            // last column.
            selectedDay = now.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek;
            if (selectedDay < 0) {
                selectedDay += 7;
            }
        }
        
        // Highlight flags for this row, looked up by row index. The week view treats null as no
        // highlighted columns.
        v.setWeek(position, selectedDay, currentMonth, (boolean[]) calendar.selectedDays.get(Integer.valueOf(position)));
        return v;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean touched = false;
        
        // Touches are ignored while the list is disabled. With TapListener, the detector returns
        // true only for a single tap up.
        if (calendar.listView.isEnabled() && gestureDetector.onTouchEvent(event)) {
            CalendarWeekView week = (CalendarWeekView) view;
            // getDateAt writes the tapped day into the shared currentDate. The bounds checks then
            // reject days outside minDate..maxDate.
            if (week.getDateAt(event.getX(), calendar.currentDate) 
                    && !calendar.currentDate.before(calendar.minDate) 
                    && !calendar.currentDate.after(calendar.maxDate)) {
                setDate(calendar.currentDate);
                calendar.updateMonthLabel(calendar.currentDate);
                
                if (calendar.dateListener != null) {
                    calendar.dateListener.onDateChanged(now
                        .get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                }
            }
            // Every recognized tap is consumed, even one on an out-of-range or unselectable day.
            touched = true;
        }
        
        return touched;
    }
}// end
