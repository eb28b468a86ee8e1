package ds.framework.v3.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateHelper {

	Calendar calendar;
	/**
	 * Applied only in the constructor, so changing it later leaves helpers that already exist on
	 * their own zone.
	 */
	private static TimeZone defaultTimeZone; 
	String pattern;
	
	public DateHelper() {
		this.pattern="yyyy-MM-dd HH:mm:ss";
		this.calendar = Calendar.getInstance();
		if(defaultTimeZone != null) {
			setTimeZone(defaultTimeZone);
		}
	}
	
	public DateHelper(int unixSeconds) {
		this();
		setUnixSeconds(unixSeconds);
	}
	
	public static void setDefaultTimeZone(TimeZone tz) {
		defaultTimeZone = tz;
	}
	
	public static TimeZone getDefaultTimeZone() {
		return defaultTimeZone;
	}
	
	
	/**
	 * Get the difference in milliseconds between the offset of this calendar's time zone
	 * and the offset of the given time zone at the given date.
	 * 
	 * @param otherTz a time zone
	 * @param date base date in milliseconds.
	 * @return the time difference between the two timezones
	 */
	public final int getOffsetDifference(TimeZone otherTz, long date) {
		// Positive when this calendar's zone is ahead of otherTz at that instant; one hour ahead
		// of UTC gives 3600000.
		return calendar.getTimeZone().getOffset(date) - otherTz.getOffset(date);
	}
	
	public final DateHelper setUnixSeconds(long secs) {
		// The multiplication is done in long, so seconds from the int constructor do not overflow
		// here.
		this.calendar.setTimeInMillis(secs*1000);
		return this;
	}
	
	public final Calendar getCalendar() {
		return this.calendar;
	}
	
	public final void setTimeZone(TimeZone timeZone) {
		this.calendar.setTimeZone(timeZone);
	}
	
	public final int getUnixSeconds() {
		// Milliseconds are truncated to whole seconds before the int cast.
		return (int) (this.calendar.getTimeInMillis()/1000);
	}
	
	public final String formatDateTime() {
		DateFormat df = DateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
		df.setCalendar(calendar);
		return df.format(new Date(calendar.getTimeInMillis()));
	}
	
	public final String formatDate() {
		DateFormat df = DateFormat.getDateInstance(SimpleDateFormat.LONG);
		df.setCalendar(calendar);
		return df.format(new Date(calendar.getTimeInMillis()));
	}
	
	public final int getStartOfDay() {
		
		Calendar myCal = Calendar.getInstance();
		// The copy uses this calendar's zone, so the midnight found is midnight in that zone, not
		// in the device default.
		myCal.setTimeZone(this.calendar.getTimeZone());
		int year = this.calendar.get(Calendar.YEAR);
		int month = this.calendar.get(Calendar.MONTH);
		int day = this.calendar.get(Calendar.DAY_OF_MONTH);

		myCal.set(year, month, day, 0, 0, 0);
		
		return (int)(myCal.getTimeInMillis()/1000);
	}
}
