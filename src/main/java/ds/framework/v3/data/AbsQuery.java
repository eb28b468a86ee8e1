/*
 * Loads one row into a ContentValues map with load, then answers getString and getInteger from it.
 * isLoaded and invalidate let callers decide when to load again.
 */
package ds.framework.v3.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ds.framework.v3.database.JoinedTable;

/**
 * Reads the first row of the query from createQuery, on the calling thread, and gives its columns
 * by name.
 */
public abstract class AbsQuery {
	private ContentValues row;
	private boolean loaded;

	protected abstract JoinedTable createQuery();

	public void load() {
		Cursor cursor = createQuery().query();
		try {
			// Cleared first, so a query with no rows drops the previous row.
			row = null;
			if (cursor.moveToFirst()) {
				row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, row);
			}
			// Reached only when reading succeeded; a thrown error leaves loaded as it was.
			loaded = true;
		} finally {
			cursor.close();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * True when the last load found no row.
	 */
	public boolean isEmpty() {
		return row == null;
	}

	/**
	 * The row read is kept, but the next check of isLoaded asks for a new load.
	 */
	public void invalidate() {
		loaded = false;
	}

	public void release() {
		row = null;
		loaded = false;
	}

	public String getString(String column) {
		return row == null ? null : row.getAsString(column);
	}

	public Integer getInteger(String column) {
		return row == null ? null : row.getAsInteger(column);
	}
}
