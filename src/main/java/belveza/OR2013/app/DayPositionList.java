/*
 * Holds the loaded day start times, as Unix seconds, for the calendar list fragment and maps a
 * moment to an index among them. selectDay picks the first day not earlier than the given moment
 * minus six hours and reports it to the owner as the selected index, or -1 if none fits.
 */
package belveza.OR2013.app;

import java.util.ArrayList;

import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.data.LoadTask;
import ds.framework.v3.util.DateHelper;

import belveza.OR2013.Config;

final class DayPositionList extends AbsBaseFragment {
	final CalendarFilterListFragment owner;
	ArrayList days = new ArrayList();

	DayPositionList(CalendarFilterListFragment calendarFilterListFragment) {
		owner = calendarFilterListFragment;
	}

	public final int getDayAt(int pos) {
		return (Integer) days.get(pos);
	}

	final void selectDay(int unixSecond) {
		if (Config.FILTER_BY_DAY
				|| Config.PRESELECT_DAY) {
			// -1 means today: start of day in Config.TIME_ZONE.
			if (unixSecond == -1) {
				final DateHelper calendar = new DateHelper();
				calendar.setTimeZone(Config.TIME_ZONE);
				unixSecond = calendar.getStartOfDay();
			}
			unixSecond -= (6 * 3600);
			int pos = 0;
			final int count = days.size();
			while (pos < count) {
				// For example, 06:00 on a listed day becomes 00:00 and matches that day's start;
				// pos has already moved past the match, hence pos - 1.
				if (((Integer) days.get(pos++)) >= unixSecond) {
					owner.setSelectedDayIndex(pos - 1);
					return;
				}
			}
			if (days.size() == 1) {
				owner.setSelectedDayIndex(0);
			} else {
				this.owner.setSelectedDayIndex(-1);
			}
		} else {
			this.owner.setSelectedDayIndex(-1);
		}
	}

	@Override
	protected final LoadTask createLoader() {
		return new DayLoadTask(this);
	}

	public final ArrayList getDays() {
		return days;
	}

	public final int getDayCount() {
		return days.size();
	}
}
