/*
 * Runs createQueries on the loader's worker thread, one cursor per query, and publishes the list
 * through onComplete only when the load succeeds.
 */
package ds.framework.v3.data;

import android.database.Cursor;

import java.util.ArrayList;

import ds.framework.v3.app.AbsCursorComponent;
import ds.framework.v3.database.JoinedTable;

/**
 * Multi-cursor component: loads each query from createQueries into its own cursor off the UI
 * thread.
 */
public abstract class CursorSource extends AbsCursorComponent {
	private transient ArrayList<Cursor> cursors;

	protected abstract JoinedTable[] createQueries();

	@Override
	protected AbsLoader createLoader() {
		return new LoadTask() {
			// One list per loader. register makes a new loader each time, so each load starts with
			// an empty list.
			private final ArrayList<Cursor> result = new ArrayList<Cursor>();

			@Override
			protected boolean load(Thread thread) {
				for (JoinedTable query : createQueries()) {
					Cursor cursor = query.query();
					// Counting makes each query run here on the worker thread.
					cursor.getCount();
					result.add(cursor);
				}
				return true;
			}

			@Override
			protected void onComplete() {
				// The cursors keep the order of createQueries.
				cursors = result;
			}
		};
	}

	public ArrayList<Cursor> getCursors() {
		return cursors;
	}

	public void close() {
		if (cursors != null) {
			for (Cursor cursor : cursors) {
				cursor.close();
			}
			cursors = null;
		}
	}
}
