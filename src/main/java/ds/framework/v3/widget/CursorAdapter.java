/*
 * Base adapter whose data comes from a list of cursors, supplied directly or through a
 * CursorSource. swapCursors keeps the non-null cursors given, totals their rows, and notifies
 * observers. It then closes each old cursor that is not in the new list.
 */
package ds.framework.v3.widget;

import android.database.Cursor;

import java.util.ArrayList;

import ds.framework.v3.data.CursorHolder;
import ds.framework.v3.data.CursorSource;

public abstract class CursorAdapter extends ViewRecyclingAdapter {
    protected ArrayList cursors;
    protected CursorSource source;
    /**
     * Sum of rows over all held cursors, recomputed on every swap.
     */
    private int count;
    private CursorHolder holder;

    public final void setSource(CursorSource cursorSource) {
        source = cursorSource;
        // source must not be null. Its current cursors are swapped in at once.
        swapCursors(source.getCursors());
    }

    public final void swapCursors(ArrayList arrayList) {
        // The old list is kept so its cursors are closed only after observers have been told about
        // the new data.
        ArrayList cursorsCopy = cursors;
        cursors = new ArrayList();
        count = 0;
        if (arrayList != null) {
            for (Object object : arrayList) {
                Cursor cursor = (Cursor) object;
                if (cursor != null) {
                    cursors.add(cursor);
                    count += cursor.getCount();
                }
            }
        }
        holder = null;
        // An empty result, including null input, invalidates the data set instead of reporting a
        // change.
        if (!cursors.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
        if (cursorsCopy != null) {
            for (Object object : cursorsCopy) {
                Cursor cursor = (Cursor) object;
                // A cursor in both lists stays open. Every other old cursor is closed.
                if (!cursors.contains(cursor)) {
                    cursor.close();
                }
            }
        }
    }

    protected CursorAdapter() {
        super(null, 0);
    }
}// end
