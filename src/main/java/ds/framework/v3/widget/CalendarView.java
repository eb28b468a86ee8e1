/*
 * Shows a scrolling calendar: a month label, a weekday header row and a ListView of week rows
 * backed by CalendarMonthAdapter. Weeks are numbered from minDate by weekIndexOf, and both
 * scrollToDate and the selected-day map rely on that numbering. scrollToDate positions the list
 * and sets the month label, and onListScroll updates the label as weeks scroll past.
 * setSelectedDays narrows minDate/maxDate around a list of Unix-second timestamps and marks each
 * one in a week-indexed map. A locale change rebuilds the shared calendars while keeping their
 * instants.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import ds.framework.v3.LayoutIds;
import ds.framework.v3.ResourceAttrs;
import ds.framework.v3.ResourceIds;
import ds.framework.v3.util.DateHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

//--------------------------------------------------------------------------------

public class CalendarView extends FrameLayout {
	
	private static final String TAG = CalendarView.class.getSimpleName();
	
	protected Context context;

//--------------------------------------------------------------------------------
	
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	Calendar minDate;
    Calendar maxDate;

//--------------------------------------------------------------------------------

    ListView listView;
    Calendar currentDate;
    long lastScrollOffset;

    private Calendar scratchCalendar;

//--------------------------------------------------------------------------------
    
    private CalendarMonthAdapter weekAdapter;
    private TextView monthLabel;

//--------------------------------------------------------------------------------
    
    OnDateChangeListener dateListener;

//--------------------------------------------------------------------------------
    
    boolean showWeekHeader = true;

    private ViewGroup headerRow;
    private String[] weekdayLabels;

//--------------------------------------------------------------------------------
    
    int firstDayOfWeek;
    int currentMonth;
    private Locale locale;

//--------------------------------------------------------------------------------
    
    final int dividerSize;
    final int dateTextSize;
    int visibleWeeks;

    // Colors
    final int headerTextColor;
    final int weekHeaderColor;
    final int dayTextColor;
    final int todayColor;
    final int selectedBackgroundColor;
    final int selectedTextColor;
    final int disabledColor;
    final int monthTextColor;
    
//--------------------------------------------------------------------------------
    
    public CalendarView(Context context) {
        this(context, null);
    }
    
    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.context = context;

		Calendar today = new DateHelper().getCalendar();

        // Must run before parseDate and any use of currentDate. While this.locale is still null it
        // always creates currentDate, scratchCalendar, minDate and maxDate, which are null until
        // then.
        updateLocale(this.context.getResources().getConfiguration().locale);

        firstDayOfWeek = today.getFirstDayOfWeek();

        // parseDate's result is ignored. On a parse failure it only logs, and the calendar keeps
        // the current time that newCalendar gave it.
        parseDate("01/01/1900", minDate);
        parseDate("01/01/2100", maxDate);
        
        // scrollToDate uses visibleWeeks to work out which week rows count as on screen.
        visibleWeeks = 6;

//--------------------------------------------------------------------------------
        
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceAttrs.calendarView, 0, 0);

        // Styled attributes are read by index into ResourceAttrs.calendarView. Unset colors fall
        // back to 0 and the date text size to 14 px.
        dayTextColor = a.getColor(2, 0);
        headerTextColor = a.getColor(1, 0);
        selectedTextColor = a.getColor(7, 0);
        todayColor = a.getColor(4, 0);
        disabledColor = a.getColor(8, 0);
        monthTextColor = a.getColor(5, 0);
        weekHeaderColor = a.getColor(6, 0);
        selectedBackgroundColor = a.getColor(3, 0);

        showWeekHeader = a.getBoolean(0, showWeekHeader);

        dateTextSize = a.getDimensionPixelSize(10, 14);

        int resourceId = a.getResourceId(11, -1);
        
        a.recycle();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        // These overwrite the field defaults with pixel values. For example, 12 dp at a density of
        // 2.0 gives a scrollThreshold of 24 px.
        scrollThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, dm);
        topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, dm);
        weekTopThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, dm);
        
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);

//--------------------------------------------------------------------------------

        LayoutInflater inflater = (LayoutInflater) this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        final View content = inflater.inflate(LayoutIds.calendarView, null, false);
        addView(content);

        listView = (ListView) findViewById(ResourceIds.list);

        headerRow = (ViewGroup) content.findViewById(ResourceIds.dayNames);
        
        monthLabel = (TextView) content.findViewById(ResourceIds.monthName);
        monthLabel.setTextAppearance(context, resourceId);

        applyHeaderTextAppearance(resourceId);

//--------------------------------------------------------------------------------

        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(new CalendarScrollListener(this));

//--------------------------------------------------------------------------------

        if (weekAdapter == null) {
            weekAdapter = new CalendarMonthAdapter(this, getContext());
            listView.setAdapter(weekAdapter);
        }

        weekAdapter.notifyDataSetChanged();
		
		// Today is clamped into [minDate, maxDate]. Passing true makes scrollToDate move the list
		// even when that week is already visible.
		currentDate.setTimeInMillis(System.currentTimeMillis());
        
        if (currentDate.before(minDate)) {
        	
            scrollToDate(minDate, true);
        }
        else if (maxDate.before(currentDate)) {
        	
        	scrollToDate(maxDate, true);
        }
        else {
        	
        	scrollToDate(currentDate, true);
        }
		
        invalidate();
    }

//--------------------------------------------------------------------------------
  
    private static Calendar newCalendar(Calendar current, Locale locale) {
    	
        Calendar result;
		if(current == null) {
			
			result = Calendar.getInstance(locale);
		}			
		else {
			
			long refTime = current.getTimeInMillis();

			result = Calendar.getInstance(locale);
			result.setTimeInMillis(refTime);
		}

		return result;
	}

//--------------------------------------------------------------------------------
    
    private void applyHeaderTextAppearance(int resId) {
    	
        // Rotates the weekday names so the first label is firstDayOfWeek. With MONDAY (2), i =
        // 0..5 gives 2..7, and i = 6 gives 8 - 7 = 1 (SUNDAY). getShortWeekdays is indexed by
        // these Calendar constants.
        weekdayLabels = new String[7];

        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        String[] dayNames = symbols.getShortWeekdays();

        // Start at proper day of week.
        for (int i = 0; i < 7; i++) {

            int dayOfWeek = firstDayOfWeek + i;

            if (dayOfWeek > Calendar.SATURDAY) {
            	
                dayOfWeek -= Calendar.SATURDAY;
            }
            
            weekdayLabels[i] = dayNames[dayOfWeek];
        }

        // Child 0 is always hidden. Children 1..7 take weekdayLabels[i - 1], and any child past
        // index 7 (Calendar.SATURDAY + 1 = 8) is hidden.
        final TextView firstLabel = (TextView) headerRow.getChildAt(0);

        firstLabel.setVisibility(View.GONE);

        int n = headerRow.getChildCount();
        
        for (int i = 1; i < n; i++) {
        	
            TextView label = (TextView) headerRow.getChildAt(i);

            if (resId >= 0) {

            	label.setTextAppearance(context, resId);
            }
            
            if (i < Calendar.SATURDAY + 1) {
            	
                label.setText(weekdayLabels[i - 1]);
                label.setVisibility(View.VISIBLE);
            }
            else {
            	
                label.setVisibility(View.GONE);
            }
        }

        headerRow.invalidate();
    }

//--------------------------------------------------------------------------------
    
    private CalendarScrollRunnable scrollHelper = new CalendarScrollRunnable(this);

    
    void forwardScroll(AbsListView view, int scrollState) {
    	
        scrollHelper.scheduleScroll(view, scrollState);
    }

//--------------------------------------------------------------------------------

    // Updates the scroll direction and the month label while the list scrolls.
    void onListScroll(AbsListView view) {

        CalendarWeekView child = (CalendarWeekView) view.getChildAt(0);

        if (child == null) {

            return;
        }

        // This grows as the list moves forward. Example: first visible position 3, row height 100
        // and top row bottom 40 give 300 - 40 = 260.
        long currentScroll = view.getFirstVisiblePosition() * child.getHeight() - child.getBottom();

        if (currentScroll < lastScrollOffset) {

            scrollingBackward = true;
        }
        else if (currentScroll > lastScrollOffset) {

            scrollingBackward = false;
        }
        else {

            return;
        }

        // When the top row's bottom is under scrollThreshold, that row is almost gone, so the row
        // checked is one further down: child offset + 2 when going backward, and child 1 when
        // going forward with offset set.
        int offset = child.getBottom() < scrollThreshold ? 1 : 0;

        if (scrollingBackward) {

            child = (CalendarWeekView) view.getChildAt(offset + 2);
        }
        else if (offset != 0) {

            child = (CalendarWeekView) view.getChildAt(1);
        }

        int month = scrollingBackward ? child.getMonth() : child.getNextMonth();

        int monthDiff;

        // Calendar.DECEMBER is 11 and JANUARY is 0, so a plain subtraction would give -11 for a
        // year wrap. These branches count the wrap as one month in the matching direction.
        if (currentMonth == Calendar.DECEMBER && month == Calendar.JANUARY) {

            monthDiff = 1;
        }
        else if (currentMonth == Calendar.JANUARY && month == Calendar.DECEMBER) {

            monthDiff = -1;
        }
        else {

            monthDiff = month - currentMonth;
        }

        // The label changes only when the month moves in the scroll direction. The row's week
        // start is first shifted 7 days that way.
        if ((!scrollingBackward && monthDiff > 0) || (scrollingBackward && monthDiff < 0)) {

            Calendar firstDay = child.getWeekStart();

            if (scrollingBackward) {

                firstDay.add(Calendar.DAY_OF_MONTH, -7);
            }
            else {

                firstDay.add(Calendar.DAY_OF_MONTH, 7);
            }

            updateMonthLabel(firstDay);
        }

        lastScrollOffset = currentScroll;
        pendingScrollState = lastScrollState;
    }

//--------------------------------------------------------------------------------
    
    void updateMonthLabel(Calendar monthDate) {
    	
		// Builds a month-and-year label from the locale's FULL date pattern. The regex drops every
		// comma, E, e, D or d in the localized pattern, together with up to one character on each
		// side. The label then records currentMonth and passes it to the adapter.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(
												DateFormat.FULL, locale);

		String mnt = sdf.toLocalizedPattern();		
		mnt = mnt.replaceAll(".?[,EeDd].?", "");
		sdf.applyLocalizedPattern(mnt);
		monthLabel.setText(sdf.format(monthDate.getTime()));
		monthLabel.invalidate();
		
		currentMonth = monthDate.get(Calendar.MONTH);
		
		weekAdapter.setMonth(currentMonth);
    }

//--------------------------------------------------------------------------------
    
    int pendingScrollState = 0;
    int lastScrollState = 0;
    boolean scrollingBackward = false;
    
	int topOffset = 2;
	int scrollThreshold = 12;
	private int weekTopThreshold = 20;
	private float minScrollRatio = 0.05f;
	private float maxScrollRatio = 0.333f;
	
//--------------------------------------------------------------------------------
    
   	private void scrollToDate(Calendar destDate, boolean today) {

   		// An out-of-range date is ignored when today is false. When today is true it is replaced
   		// by minDate, whichever end it overshoots.
   		if((destDate.before(minDate)) || (destDate.after(maxDate))) {
   			
   			if(!today)
   				return;
   			
   			destDate = minDate;
   		}

        // First, find the month on screen with this date.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastCalendarWeek;
            
        // Accounting for occluded and clipped weeks.
        View child = listView.getChildAt(0);
        
        // A row with a negative top is partly clipped, so counting starts at the next row.
        // Example: first position 10 gives a last week of 10 + 6 - 1 = 15, or 14 when the top row
        // sits more than weekTopThreshold below the list top.
        if(child != null && child.getTop() < 0) 
        	firstVisiblePosition++;
        
        lastCalendarWeek = visibleWeeks + firstVisiblePosition - 1;
        
        if(child != null && child.getTop() > weekTopThreshold)
        	lastCalendarWeek--;

        weekAdapter.setDate(destDate);
            
        boolean newVisibleMonth;
            
        int position = weekIndexOf(destDate);
        
        // A true today forces the scroll even when the target week is already on screen.
        if(position >= firstVisiblePosition && position <= lastCalendarWeek)
        	newVisibleMonth = today;
        else
        	newVisibleMonth = true;

        // If the date is not on screen, scroll the list to its month.
        if(newVisibleMonth) {
        
			// The list scrolls to the week holding the 1st of the date's month. If that 1st falls
			// before minDate, row 0 is used instead, because weekIndexOf would throw.
			scratchCalendar.setTimeInMillis(destDate.getTimeInMillis());
			scratchCalendar.set(Calendar.DAY_OF_MONTH, 1);
			updateMonthLabel(scratchCalendar);

			if (scratchCalendar.before(minDate)) {
							
				position = 0;
			} else {

				position = weekIndexOf(scratchCalendar);
			}
			pendingScrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

			listView.setSelectionFromTop(position, topOffset);
			forwardScroll(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);            	
        }   		
   		else {
   			
   			updateMonthLabel(destDate);
   		}
   	}
   	
	/**
	 * slow is handed on as scrollToDate's today flag, so it forces the scroll and the clamping.
	 * today here only bypasses the same-day check.
	 */
	public final void scrollToMillis(long timeInMillis, boolean slow, boolean today) {
		
		currentDate.setTimeInMillis(timeInMillis);
		
		// Skips the scroll when isSameDay matches the adapter's date, unless today is set.
		if(today || (!isSameDay(currentDate, weekAdapter.now)))
			scrollToDate(currentDate, slow);
	}

//--------------------------------------------------------------------------------

	private void updateLocale(Locale locale) {
		
		// Rebuilds only when the locale differs. The first call, with this.locale null, always
		// does, because equals(null) is false.
		if(!locale.equals(this.locale)) {

			this.locale = locale;
			
			currentDate = newCalendar(currentDate, locale);
			scratchCalendar = newCalendar(scratchCalendar, locale);
			
			minDate = newCalendar(minDate, locale);
			maxDate = newCalendar(maxDate, locale);
		}
	}

	//--------------------------------------------------------------------------------
	
	private boolean parseDate(String text, Calendar result) {
		
		try {
			
			result.setTime(dateFormat.parse(text));

			return true;
		} 
		catch (ParseException e) {

			Log.w(TAG, "Date: " + text + " not in format: " + "MM/dd/yyyy");
		}
		
		return false;
	}

	//--------------------------------------------------------------------------------
	
    HashMap selectedDays = new HashMap();
    
    /**
     * Compares year and day of year, each read in its own calendar's time zone.
     */
    private static boolean isSameDay(Calendar day1, Calendar day2) {
    	
    	return (day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR)
    			&& (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)));
	}
    
//--------------------------------------------------------------------------------

	final int weekIndexOf(Calendar calendar) {
		
		if(calendar.before(minDate))  
			throw new IllegalArgumentException(
				"fromDate: " + minDate.getTime() + " does not precede toDate: " + calendar.getTime());

		// Both instants are shifted by their zone offsets so that whole local days line up. Adding
		// minDate's weekday distance from firstDayOfWeek makes week boundaries fall on
		// firstDayOfWeek. Example: minDate on a Monday with Sunday first gives 1 day of shift, so
		// the following Sunday (6 days later) lands at 7 days, which is week 1.
		long endTime = calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
		long startTime = minDate.getTimeInMillis() + minDate.getTimeZone().getOffset(minDate.getTimeInMillis());
		long diffTime = endTime - startTime + ((minDate.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) * DateUtils.DAY_IN_MILLIS);

		return (int) (diffTime / DateUtils.WEEK_IN_MILLIS);
	}    
    
	//--------------------------------------------------------------------------------
	
	public final void setDateListener(OnDateChangeListener listener) {
		
		dateListener = listener;
	}
	
	//--------------------------------------------------------------------------------

	public final void setSelectedDays(ArrayList timestamps) {
		
		// An empty list just clears the map and leaves the range alone. Every element must be an
		// Integer of Unix seconds, or the casts below throw ClassCastException.
		selectedDays.clear();
		
		if(timestamps.isEmpty())
			return;
		
		// Reset Min
		
		DateHelper d = new DateHelper();
        Calendar refDate = d.getCalendar();
		
		d.setUnixSeconds((Integer) timestamps.get(0));
        
        // New lower bound: the 1st of refDate's month, then one week back. For example, a refDate
        // of 15 March gives 1 March, then 22 February.
        refDate.set(Calendar.DAY_OF_MONTH, 1);
        refDate.add(Calendar.WEEK_OF_YEAR, -1);

        long min = refDate.getTimeInMillis();
        
        currentDate.setTimeInMillis(min);

        // Only a change of day updates minDate. The adapter's counts are then refreshed, and its
        // current date is kept or moved into range.
        if(!isSameDay(currentDate, minDate)) {
        	
        	minDate.setTimeInMillis(min);
        	
        	Calendar thisDate = weekAdapter.now;
        	
    		if(thisDate.before(minDate))
    		    weekAdapter.setDate(minDate);

    		weekAdapter.updateCounts();
    		
    		if(thisDate.before(minDate))
    			scrollToMillis(currentDate.getTimeInMillis(), false, false);
    		else
            	scrollToDate(thisDate, false);
        }         

        // Reset Max
        
        d.setUnixSeconds((Integer) timestamps.get(timestamps.size() - 1));
        
        // New upper bound: the 1st of the month, one month ahead, then one week more. A refDate in
        // March gives 1 April, then 8 April.
        refDate.set(Calendar.DAY_OF_MONTH, 1);
        refDate.add(Calendar.MONTH, 1);
        refDate.add(Calendar.WEEK_OF_YEAR, 1);

        long max = refDate.getTimeInMillis();
        
        currentDate.setTimeInMillis(max);
        
        if(!isSameDay(currentDate, maxDate)) {
        	
            maxDate.setTimeInMillis(max);

        	weekAdapter.updateCounts();
            Calendar thisDate = weekAdapter.now;

            if(thisDate.after(maxDate))
        		scrollToMillis(maxDate.getTimeInMillis(), false, false);
        	else
            	scrollToDate(thisDate, false);
        }

    	for(final Object element : timestamps) {
    		
			d.setUnixSeconds((Integer)element);

            Calendar day = d.getCalendar();

            // weekIndexOf throws if a timestamp falls before the new minDate.
            int week = weekIndexOf(day);
    		boolean[] weekValues = (boolean[]) selectedDays.get(week);

    		if(weekValues == null) {
    			
    			weekValues = new boolean[7];
    			selectedDays.put(week, weekValues);
    		}

    		// Turns the weekday into a slot relative to the first day. With MONDAY (2) first, a
    		// SUNDAY (1) gives -1, which becomes 6.
    		int mday = day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
    		
    		if(mday < 0)
    			mday += 7;

			weekValues[mday] = true;
    	}    	
        
		// The 1000L makes the product a long; an int product would overflow for current Unix
		// times.
		scrollToMillis((Integer) timestamps.get(0) * 1000L, false, false);
	}	

  //--------------------------------------------------------------------------------
	
	@Override
	public boolean isEnabled() {
		
		// The enabled state lives on the inner ListView, not on this frame. setEnabled writes to
		// the same place.
		return listView.isEnabled();
	}

	//--------------------------------------------------------------------------------

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		updateLocale(newConfig.locale);
	}

	//--------------------------------------------------------------------------------
	
	@Override
	public void setEnabled(boolean enabled) {
		
		listView.setEnabled(enabled);
	}
}
