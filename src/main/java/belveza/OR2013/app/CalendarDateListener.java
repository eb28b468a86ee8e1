/*
 * Handles a date picked in the owning fragment's calendar dialog. It closes the dialog first. If
 * Config.FILTER_BY_DAY is off, it scrolls the list to the first row whose start_timestamp is not
 * before 06:00 that day. Otherwise it passes that moment, in Unix seconds, to the owner's day
 * filter.
 */
package belveza.OR2013.app;

import android.widget.ListView;

import java.util.Calendar;

import ds.framework.v3.data.CursorHolder;
import ds.framework.v3.util.DateHelper;
import ds.framework.v3.widget.OnDateChangeListener;

import belveza.OR2013.Config;

final class CalendarDateListener implements OnDateChangeListener {
	final CalendarFilterListFragment owner;

	CalendarDateListener(CalendarFilterListFragment calendarFilterListFragment) {
		owner = calendarFilterListFragment;
	}

	@Override
	public final void onDateChanged(int selectedYear, int selectedMonth,
			final int selectedDay) {
		final Calendar calendar = new DateHelper().getCalendar();
		calendar.setTimeZone(Config.TIME_ZONE);
		// The chosen day is pinned to 06:00 in Config.TIME_ZONE; selectedMonth is zero-based, as
		// in Calendar.
		calendar.set(selectedYear, selectedMonth, selectedDay, 6, 0, 0);
		owner.dismissCalendarDialog();
		if (!Config.FILTER_BY_DAY) {
			final int selectedUnixSecond = (int) (calendar.getTimeInMillis() / 1000);
			final int count = owner.adapter.getCount();
			// find the first entry starting at or after the selected day
			int pos = 0;
			// Stops at the first row not earlier than the selected moment; if every row is
			// earlier, pos ends at count.
			while (pos < count) {
				if (((CursorHolder) owner.adapter
						.getItem(pos)).getInteger("start_timestamp") < selectedUnixSecond) {
					pos++;
				} else {
					break;
				}
			}
			((ListView) owner.getListView()).setSelectionFromTop(pos, 0);
		} else {
			owner.dayFilter.selectDay((int) (calendar
					.getTimeInMillis() / 1000));
		}
	}
}
