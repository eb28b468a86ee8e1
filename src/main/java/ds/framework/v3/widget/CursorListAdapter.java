package ds.framework.v3.widget;

import android.database.Cursor;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.data.CursorHolder;

public abstract class CursorListAdapter extends ViewRecyclingAdapter {

    protected Cursor cursor;

    private CursorHolder rowHelper;

    protected int idColumn = -1;

    protected ds.framework.v3.data.CursorAdapter query;

    public CursorListAdapter(ItemHolder p_ItemHolder, int p_SimpleResId) {
        super(p_ItemHolder, p_SimpleResId);
    }

    /**
     * Passing the cursor already held only notifies observers. A different cursor replaces it, and
     * the old one is closed after the swap.
     */
    public void changeCursor(Cursor p_Cursor) {
        if (cursor == p_Cursor) {
            notifyDataSetChanged();
            return;
        }

        Cursor l_OldCursor = cursor;
        cursor = p_Cursor;
        if (cursor != null) {
            // This is -1 when the cursor has no "id" column, and getItemId then falls back to the
            // row position.
            idColumn = cursor.getColumnIndex("id");
            rowHelper = new CursorHolder(cursor);
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            rowHelper = null;
            notifyDataSetInvalidated();
        }

        // The old cursor is closed only after the adapter points at its replacement, so the
        // adapter never holds a closed cursor.
        if (l_OldCursor != null && !l_OldCursor.isClosed())
            l_OldCursor.close();
    }

    public final void bindQuery(ds.framework.v3.data.CursorAdapter p_CursorQuery) {
        query = p_CursorQuery;
        changeCursor(p_CursorQuery.getCursor());
    }

    @Override
    public int getCount() {
        int l_Count = 0;
        try {
            if (cursor != null && !cursor.isClosed()) {
                l_Count = cursor.getCount();
            }
        } catch (Throwable e) {
            // an unreadable cursor counts as empty
        }
        return l_Count;
    }

    @Override
    public Object getItem(int p_Pos) {
        // Every row returns the same helper, and the cursor position set here selects the row it
        // reads.
        if (!cursor.moveToPosition(p_Pos)) {
            throw new IllegalStateException("illegal position " + p_Pos);
        }
        return rowHelper;
    }

    @Override
    public long getItemId(int p_Pos) {
        if (idColumn != -1 && cursor.moveToPosition(p_Pos)) {
            return cursor.getLong(idColumn);
        }
        return p_Pos;
    }

    @Override
    public final void refresh() {
        // Drops and closes the current cursor before the base refresh runs.
        changeCursor(null);
        super.refresh();
    }
}
