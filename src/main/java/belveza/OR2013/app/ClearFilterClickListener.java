/*
 * Clears every filter of the owning fragment when its cancel button is clicked, but only while a
 * filter is active, then moves the list to the first row and reloads it, logging any failure from
 * that reload.
 */
package belveza.OR2013.app;

import android.view.View;

import ds.framework.v3.data.Filter;
import ds.framework.v3.util.Logger;

import java.util.Iterator;

final class ClearFilterClickListener implements View.OnClickListener {
    final FilterableListFragment owner;

    ClearFilterClickListener(FilterableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.hasActiveFilter) {
            final Iterator it = this.owner.filters.iterator();
            while (it.hasNext()) {
                ((Filter) it.next()).clear();
            }

            try {
                owner.selectPosition(0);
                owner.reinitialize();
            } catch (Throwable e) {
                Logger.log(e);
            }
        }

    }
}
