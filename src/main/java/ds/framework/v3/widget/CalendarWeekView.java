/*
 * Draws one calendar week as a row of seven cells and maps touches back to dates. setWeek must run
 * before drawing. It walks the calendar's shared currentDate to the start of the requested week
 * and fills, for each day, a label (empty outside minDate..maxDate) and an in-month flag, plus the
 * week's start and end months. onDraw paints the dividers, the fills for the selected and
 * highlighted columns, and centered labels colored from those flags. Width comes from
 * onSizeChanged. Row height comes from the list's visible height split across visibleWeeks.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;

final class CalendarWeekView extends View {
    final CalendarView calendar;

    private int width;
    private int month;
    private int nextMonth;
    
    /**
     * Date of the row's first column, kept so getDateAt can map a column to a date.
     */
    private Calendar weekStart;
    private int weekOffset;
    private int selectedDay;
    private int dayCount;
    private String[] dayLabels;     // day-of-month held by each column
    /**
     * Per-column highlight flags from the calendar, possibly null.
     */
    private boolean[] highlighted;
    /**
     * Whether each column's day is in the month passed to setWeek.
     */
    private boolean[] inMonth;
    
    private final Rect cellRect;
    private final Paint linePaint;
    private final Paint textPaint;
    private int cellHeight;

    public CalendarWeekView(CalendarView calendarView, Context context) {
        super(context);
        
        cellRect = new Rect();
        linePaint = new Paint();
        textPaint = new Paint();
        month = -1;
        nextMonth = -1;
        weekOffset = -1;
        selectedDay = -1;
        
        calendar = calendarView;
        
        // Computed once, here. Example: a list 700 px high with 10 px padding at top and bottom
        // and 6 visible weeks gives (700 - 20) / 6 = 113.
        cellHeight = (calendarView.listView.getHeight() 
                - calendarView.listView.getPaddingTop() 
                - calendarView.listView.getPaddingBottom())
            / calendarView.visibleWeeks;
        
        linePaint.setFakeBoldText(false);
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(calendarView.dateTextSize);
        linePaint.setStyle(Paint.Style.FILL);
        
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(calendarView.dateTextSize);
        textPaint.setColor(calendarView.selectedTextColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final int getMonth() {
        return month;
    }

    public final void setWeek(int weekNumber, int selectedDay, int monthOfYear, boolean[] selectedList) {
        highlighted = selectedList;
        this.selectedDay = selectedDay;
        dayCount = 7;
        weekOffset = weekNumber;
        // Starts at minDate and moves weekOffset weeks forward. This overwrites the shared
        // currentDate.
        calendar.currentDate.setTimeInMillis(calendar.minDate.getTimeInMillis());
        calendar.currentDate.add(Calendar.WEEK_OF_YEAR, weekOffset);
        calendar.currentDate.setFirstDayOfWeek(calendar.firstDayOfWeek);
        dayLabels = new String[dayCount];
        inMonth = new boolean[dayCount];
        
        // Example: firstDayOfWeek SUNDAY (1) and a date on WEDNESDAY (4) give -3, which moves back
        // to Sunday.
        int dayOfWeek = calendar.firstDayOfWeek - calendar.currentDate.get(Calendar.DAY_OF_WEEK);
        
        calendar.currentDate.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        // Cloned, because currentDate keeps moving in the loop below.
        weekStart = (Calendar)calendar.currentDate.clone();
        month = calendar.currentDate.get(Calendar.MONTH);
        
        for (int i = 0; i < dayCount; i++) {
            // Compared with the month the adapter emphasizes, not with this week's start month.
            inMonth[i] = (calendar.currentDate.get(Calendar.MONTH) == monthOfYear);

            if (!calendar.currentDate.before(calendar.minDate) && !calendar.currentDate.after(calendar.maxDate)) {
                dayLabels[i] = Integer.toString(calendar.currentDate.get(Calendar.DAY_OF_MONTH));
            } else {    // out of range, nothing to draw
                dayLabels[i] = "";
            }
            
            calendar.currentDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        // After the loop currentDate is the day after the week. Stepping back when that day is the
        // 1st makes a week ending on a month's last day report that month, not the next one.
        if (calendar.currentDate.get(Calendar.DAY_OF_MONTH) == 1) {
            calendar.currentDate.add(Calendar.DAY_OF_MONTH, -1);
        }
        
        nextMonth = calendar.currentDate.get(Calendar.MONTH);
    }
    
    
    public final boolean getDateAt(float x, Calendar outCal) {
        if (x < 0 || x >= width) {
            outCal.clear();
            return false;
        }
        
        // Column in 0..6. Example: width 700 and x 250 give 250 * 7 / 700 = 2.
        final int index = (int)((x - 0) * 7.0f / (width + 0));
        
        // While the week header is shown, only highlighted columns give a date.
        if (!calendar.showWeekHeader || (null != highlighted && highlighted[index])) {
            outCal.setTimeInMillis(weekStart.getTimeInMillis());
            outCal.add(Calendar.DAY_OF_MONTH, index);
            return true;
        } else {
            return false;
        }
    }
    
    
    
    public final int getNextMonth() {
        return nextMonth;
    }

    public final Calendar getWeekStart() {
        return weekStart;
    }

    @Override
    protected final void onDraw(Canvas canvas) { 
        linePaint.setColor(calendar.selectedBackgroundColor);
        linePaint.setStrokeWidth(calendar.dividerSize);
        canvas.drawLine(0, 0, width, 0, linePaint); // horizontal line
        
        // Baseline that centers the label vertically. Example: text size 30, cell height 110 and
        // divider 2 give (30 + 110) / 2 - 2 = 68.
        int fix = (int)((linePaint.getTextSize() + cellHeight) / 2.f) - calendar.dividerSize;
        linePaint.setTextAlign(Paint.Align.CENTER);
        
        for (int i = 0; i < dayCount; i++) {
            // Multiplying before dividing spreads the rounding across columns. Example: width 700
            // gives left edges 0, 100, ..., 600.
            final int x = i * width / dayCount + 0;
            final boolean isSelected = null != highlighted && highlighted[i];
            // first marks the selected date's column. It shows only when the header is hidden or
            // the column is also highlighted, and it wins over plain highlighting for both fill
            // and text color.
            final boolean first = selectedDay == i && (!calendar.showWeekHeader || isSelected);
            
            if (first || isSelected) {
                linePaint.setColor(first ? calendar.dayTextColor : calendar.headerTextColor);
                cellRect.top = calendar.dividerSize;
                cellRect.bottom = cellHeight;
                cellRect.left = x;
                cellRect.right = width / dayCount + x;
                canvas.drawRect(cellRect, linePaint);
            }
            linePaint.setColor(calendar.selectedBackgroundColor);
            // Column 0 gets no divider. Each other column gets a thin bar at its left edge.
            if(i != 0){
                canvas.drawRect(x
                        , 0
                        , x + calendar.dividerSize - 1
                        , cellHeight
                        , linePaint);
            }
            
            // Center of column i, at (2i + 1) / 2 column widths. Example: width 700 and i = 3 give
            // 350.
            final int xText = (1 + i * 2) * width / dayCount / 2;

            // Text color by case: the selected column; then highlighted days in or out of the
            // month; then plain days in or out of the month.
            textPaint.setColor(
                    first ? 
                            calendar.disabledColor : 
                                isSelected ?
                                        (inMonth[i] ? calendar.monthTextColor : calendar.weekHeaderColor) : 
                                        (inMonth[i] ? calendar.selectedTextColor : calendar.todayColor));
            canvas.drawText(dayLabels[i], xText, fix, textPaint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent offers. Height is always cellHeight.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight);
    }
    
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is kept. onDraw and getDateAt split it into seven columns.
        width = w;
    }
}// end
