/*
 * Loads the list of day values from the valid_days and days tables for DayPositionList and hands
 * them to the owner only when loading completes. Unless the show-past-programs preference is on,
 * days before the current day are left out. Here a day starts at 06:00 in Config.TIME_ZONE.
 */
package belveza.OR2013.app;

import android.database.Cursor;

import java.util.ArrayList;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.data.LoadTask;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.util.DateHelper;
import ds.framework.v3.util.Logger;

import belveza.OR2013.Config;

final class DayLoadTask extends LoadTask {
	/**
	 * Reused across runs: load clears it first, and onComplete hands this same object to the
	 * owner.
	 */
	private final ArrayList dayList = new ArrayList();
	final DayPositionList owner;

	DayLoadTask(DayPositionList dayPositionList) {
		super();
		owner = dayPositionList;
	}

	@Override
	protected final void onComplete() {
		owner.days = dayList;
		super.onComplete();
	}

	@Override
	protected final boolean load(Thread thread) {
		boolean result = true;
		dayList.clear();
		JoinedTable source = new JoinedTable("valid_days", "days",
				AppContext.getDatabase());
		try {
			if (!AppState.getBoolean(
					owner.owner.getHostActivity(), "show-past-programs",
					false)) {
				final DateHelper calendar = new DateHelper();
				calendar.setTimeZone(Config.TIME_ZONE);
				// Shifting back six hours makes times before 06:00 count as the previous day; for
				// example, 03:00 yields the start of yesterday.
				calendar.setUnixSeconds(calendar.getUnixSeconds() - (6 * 3600));
				int timestamp = calendar.getStartOfDay();
				{
					JoinedTable refreshSource = owner.owner.createDataSource();
					refreshSource.addWhere(new Condition("end_timestamp",
							1, timestamp + 3600 * 24 + (6 * 3600)));
					if (refreshSource.count() == 0) {
						timestamp += 3600 * 24;
					}
				}

				source.addWhere(new Condition("`day`",
						4, timestamp));
			}
		} catch (NullPointerException ex) {
			// the day list is then loaded without the past-day condition
		}
		source.setColumns(new String[] { "day", });
		Cursor cursor = null;
		try {
			cursor = source.query();
			if (cursor.moveToFirst()) {
				do {
					dayList.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} catch (Throwable ex) {
			Logger.log(ex);
			result = false;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}
}
