package belveza.OR2013;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeFormat {
	/**
	 * Formats epoch seconds as a time in Config.TIME_ZONE; e.g. 3600 s becomes 3,600,000 ms before
	 * formatting.
	 */
	public static String formatTime(long seconds) {
		DateFormat format = Config.TIME_FORMAT;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(Config.TIME_ZONE);
		// The shared format gets the event time zone on every call, so the output does not follow
		// the device zone.
		format.setCalendar(calendar);
		calendar.setTimeInMillis(1000L * seconds);
		return format.format(calendar.getTime());
	}

	/**
	 * Formats epoch seconds as a medium-style date in Config.TIME_ZONE.
	 */
	public static String formatDate(long seconds) {
		DateFormat format = Config.DATE_FORMAT;
		format.setTimeZone(Config.TIME_ZONE);
		return format.format(new Date(1000L * seconds));
	}

	/**
	 * Formats epoch seconds as a day label in Config.TIME_ZONE: the weekday, then the date as
	 * formatDate gives it, e.g. "Monday, Aug 12, 2013".
	 */
	public static String formatDay(long seconds) {
		DateFormat format = new SimpleDateFormat("EEEE");
		format.setTimeZone(Config.TIME_ZONE);
		return format.format(new Date(1000L * seconds)) + ", " + formatDate(seconds);
	}
}
