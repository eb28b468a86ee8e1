/*
 * Receives a picked date. CalendarMonthAdapter passes Calendar's zero-based month.
 */
package ds.framework.v3.widget;

public interface OnDateChangeListener {
    void onDateChanged(int year, int monthOfYear, int dayOfMonth);
}// end
