/*
 * On each position change, turns the list position into an adapter row by subtracting the list's
 * header views, and shows that row's section header text in the owner's floating scroll header.
 */
package belveza.OR2013.app;

import android.widget.ListView;

import ds.framework.v3.widget.ScrollPositionListener;

import belveza.OR2013.app.widget.RowTextProvider;

final class ScrollHeaderListener extends ScrollPositionListener {
    final FilterableListFragment owner;
    private final ListView listView;

    ScrollHeaderListener(FilterableListFragment owner, ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public final void onPositionChanged(int pos) {
        final int p = pos - this.listView.getHeaderViewsCount();
        // Positions inside the list's header views give a negative row and are ignored, as are
        // rows with no header text; with one header view, position 3 reads row 2.
        if (p >= 0) {
            final String header = ((RowTextProvider) this.owner.adapter).getHeaderAt(p);
            if (header != null) {
                this.owner.showScrollHeader(header);
            }
        }

    }
}
