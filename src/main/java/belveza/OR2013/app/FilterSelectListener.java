/*
 * Reacts to a value chosen in one filter's options: moves the owner's list to the first row,
 * reloads it, then sends an analytics event with category filter, action select, the label "filter
 * name : value name" and the value id.
 */
package belveza.OR2013.app;

import ds.framework.v3.data.FilterListener;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.util.Logger;

import belveza.OR2013.Analytics;

final class FilterSelectListener implements FilterListener {
    final FilterableListFragment owner;
    private final String filterName;

    FilterSelectListener(FilterableListFragment owner, String filterName) {
        this.owner = owner;
        this.filterName = filterName;
    }

    @Override
    public final void onSelected(FilterValue filterValue) {
        // A failure in any step is logged and swallowed; if the reload throws, no tracking event
        // is sent.
        try {
            this.owner.selectPosition(0);
            this.owner.reinitialize();
            this.owner.getHostActivity().trackEvent(Analytics.getTrackingId(this.owner.getContext()), "filter", "select", this.filterName + " : " + filterValue.name, Long.valueOf(filterValue.id));
        } catch (Throwable e) {
            Logger.log(e);
        }
    }
}
