/*
 * Wraps a cursor that the caller positions; each read looks the column up by name.
 */
package ds.framework.v3.data;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name; a column the cursor lacks reads as null
 * (false for getBoolean).
 */
public class CursorHolder {
	private final Cursor cursor;

	public CursorHolder(Cursor cursor) {
		this.cursor = cursor;
	}

	public String getString(String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}

	public Integer getInteger(String column) {
		int index = cursor.getColumnIndex(column);
		// isNull is checked so that a NULL value reads as null rather than as a number.
		return index == -1 || cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index));
	}

	public boolean getBoolean(String column) {
		int index = cursor.getColumnIndex(column);
		// Any nonzero value is true, for example 2.
		return index != -1 && cursor.getInt(index) != 0;
	}
}
