/*
 * Loads through AbsCheck, which calls loadCursor on the worker thread and setCursor on success.
 * close empties getCursor, and AbsCheck always queries when it finds no cursor.
 */
package ds.framework.v3.data;

import android.database.Cursor;

import ds.framework.v3.app.AbsCursorComponent;
import ds.framework.v3.database.JoinedTable;

/**
 * Single-cursor component: loads the query from createQuery into one cursor off the UI thread. A
 * replaced cursor is closed by the list adapter it was bound to.
 */
public abstract class CursorAdapter extends AbsCursorComponent {
	private transient Cursor cursor;

	protected abstract JoinedTable createQuery();

	/**
	 * Runs on the loader's thread; the rows are counted there so the UI thread does not run the
	 * query.
	 */
	protected Cursor loadCursor(Thread thread) {
		Cursor result = createQuery().query();
		result.getCount();
		return result;
	}

	@Override
	protected AbsLoader createLoader() {
		// Anonymous subclass with no overrides, so isStale stays true and every load queries
		// again.
		return new AbsCheck(this) {
		};
	}

	final void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public void close() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
}
