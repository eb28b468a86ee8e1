/*
 * Backs a recycling list adapter with a database cursor. changeCursor swaps in a new cursor,
 * records where its "id" column is, wraps it in a CursorHolder, notifies observers and then closes
 * the replaced cursor. bindQuery takes its cursor from a query object, and refresh drops the
 * cursor before running the superclass refresh.
 */
package ds.framework.v3.widget;

import android.database.Cursor;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;

public abstract class CursorListAdapter extends ViewRecyclingAdapter {

    protected Cursor cursor;

    private CursorHolder rowHelper;

    protected int idColumn = -1;

    protected ds.framework.v3.data.CursorAdapter query;

    public CursorListAdapter(ItemHolder itemHolder, int layoutId) {
        super(itemHolder, layoutId);
    }

    public void changeCursor(Cursor newCursor) {
        // Passing the cursor already held only notifies observers, so that cursor is not closed
        // while the list still reads it.
        if (cursor == newCursor) {
            notifyDataSetChanged();
            return;
        }

        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (cursor != null) {
            idColumn = cursor.getColumnIndex("id");
            rowHelper = new CursorHolder(cursor);
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            rowHelper = null;
            notifyDataSetInvalidated();
        }

        // The old cursor is closed only after observers have been moved to the new one, and never
        // twice.
        if (oldCursor != null && !oldCursor.isClosed())
            oldCursor.close();
    }

    public final void bindQuery(ds.framework.v3.data.CursorAdapter cursorQuery) {
        query = cursorQuery;
        changeCursor(cursorQuery.getCursor());
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            if (cursor != null && !cursor.isClosed()) {
                count = cursor.getCount();
            }
        } catch (Throwable e) {
            // an unreadable cursor counts as empty
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("illegal position " + position);
        }
        // The same CursorHolder comes back for every position, so the row it stands for is set by
        // where the cursor was just moved.
        return rowHelper;
    }

    @Override
    public long getItemId(int position) {
        // Without an "id" column, or if the move fails, the position serves as the id, so row 3
        // gets id 3.
        if (idColumn != -1 && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return position;
    }

    @Override
    public final void refresh() {
        changeCursor(null);
        super.refresh();
    }
}
