/*
 * Writes to the device calendar through the ContentResolver: addEvent picks a calendar, inserts an
 * event row and returns its id, which deleteEvent later takes. Both need the calendar permissions
 * at run time.
 */
package ds.framework.v3.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Adds and deletes events in the device calendar (CalendarContract provider).
 */
public final class CalendarHelper {

	/**
	 * Adds the event to the first visible calendar.
	 * 
	 * @return the id of the new event, or null if there is no calendar
	 */
	public static Long addEvent(Context context, String title, String description, long startMillis, long endMillis) {
		ContentResolver resolver = context.getContentResolver();
		// Sorting by _ID makes the first row the visible calendar with the lowest id.
		Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID },
				CalendarContract.Calendars.VISIBLE + "=?", new String[] { "1" }, CalendarContract.Calendars._ID);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(0));
			values.put(CalendarContract.Events.TITLE, title);
			values.put(CalendarContract.Events.DESCRIPTION, description);
			values.put(CalendarContract.Events.DTSTART, startMillis);
			values.put(CalendarContract.Events.DTEND, endMillis);
			// The provider requires a time zone on timed events; startMillis and endMillis stay
			// plain UTC instants.
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
			// parseId reads the last path segment of the returned uri, so events/42 gives 42.
			return uri == null ? null : ContentUris.parseId(uri);
		} finally {
			cursor.close();
		}
	}

	public static void deleteEvent(Context context, long eventId) {
		// The count of deleted rows is ignored, so an id that is not there passes silently.
		context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
	}
}
