/*
 * Rebuilds a MiniListView's children when its adapter reports a change, and clears them when it is
 * invalidated. A change cancels any rebuild still running, keeps existing children for reuse,
 * removes children beyond the adapter count, and starts a ViewBatch to fill in the views.
 */
package ds.framework.v3.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v3.util.InputUtils;

final class MiniListObserver extends DataSetObserver {
    final MiniListView list;
    ViewBatch batch;

    MiniListObserver(MiniListView miniList) {
        super();
        list = miniList;
    }

    @Override
    public final void onChanged() {
        if (batch != null) {
            batch.cancel();
            batch = null;
        }

        int childCount = list.getChildCount();
        int listViewCount = list.adapter.getCount();
        View[] views = new View[listViewCount];

        // Existing children become convert views. Positions past the current child count get null.
        for (int i = 0; i < listViewCount; i++) {
            views[i] = list.getChildAt(i);
        }

        for (int i = listViewCount; i < childCount; i++) {
            // The index is always listViewCount, because each removal shifts the next surplus
            // child down into that slot.
            View child = list.getChildAt(listViewCount);
            if (child instanceof ViewGroup) {
                InputUtils.releaseViews((ViewGroup) child);
            }
            list.removeView(child);
        }

        list.requestLayout();
        list.invalidate();

        batch = new ViewBatch(this, views);
        batch.run();
    }

    @Override
    public final void onInvalidated() {
        if (batch != null) {
            batch.cancel();
        }
        list.removeAllViews();
    }
}// end
