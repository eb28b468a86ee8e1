/*
 * Runs CursorAdapter.loadCursor in doWork and hands the new cursor to the adapter in onSuccess.
 */
package ds.framework.v3.data;

import android.database.Cursor;

import ds.framework.v3.util.Logger;

/**
 * Loader of a CursorAdapter's cursor: a cursor already loaded is kept unless isStale says the
 * data changed.
 */
public abstract class AbsCheck extends AbsLoader {
	private final CursorAdapter source;
	private Cursor cursor;

	protected AbsCheck(CursorAdapter owner) {
		this.owner = owner;
		source = owner;
	}

	protected boolean isStale() {
		// Default true: every load queries again unless a subclass overrides this.
		return true;
	}

	@Override
	protected boolean doWork(Thread thread) {
		if (source.getCursor() != null && !isStale()) {
			// Skipping leaves cursor null, so onSuccess keeps the adapter's current cursor.
			return true;
		}
		try {
			cursor = source.loadCursor(thread);
		} catch (Throwable e) {
			Logger.log(e);
			return false;
		}
		return true;
	}

	@Override
	protected void onSuccess() {
		if (cursor != null) {
			source.setCursor(cursor);
		}
		super.onSuccess();
	}
}
