/*
 * Scroll listener that reports when a list's first visible row moves, either to another index or
 * by a pixel offset. Subclasses override onPositionChanged. The first callback that has rows only
 * records a baseline.
 */
package ds.framework.v3.widget;

import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollPositionListener implements AbsListView.OnScrollListener {
    /**
     * Null until a callback with visible rows arrives, so that first callback only records values.
     */
    private Integer lastTop;
    private int lastFirstVisible;

    @Override
    public void onScroll(AbsListView listView, int firstVisible, int numVisible, int totalItems) {
        if (numVisible == 0) {
            return;
        }

        int top = ((ListView)listView).getChildAt(0).getTop();

        // A change is reported when the first row's top offset or its index differs from the last
        // values seen.
        if ((lastTop != null) //
                && ((lastTop != top) //
                || (lastFirstVisible != firstVisible))) {
            lastTop = top;
            lastFirstVisible = firstVisible;
            onPositionChanged(lastFirstVisible);
        } else {
            lastTop = top;
            lastFirstVisible = firstVisible;
        }
    }

    /**
     * Override point for subclasses. It receives the first visible position.
     */
    protected void onPositionChanged(int position) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listview, int scrollState) {
    }
}// end
