/*
 * Handles a row click in a list bound with a Pair command by checking that the list belongs to the
 * current activity, turning the click position into an index into the Pair's second part, and
 * handing the item found there to the activity's startTransportForResult along with the Pair's
 * first part. The second part is tried as a ViewRecyclingAdapter, then as an ArrayList, then as an
 * Object[].
 */
package ds.framework.v3.bind;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ds.framework.v3.Tags;
import ds.framework.v3.AppContext;
import ds.framework.v3.app.DSActivity;
import ds.framework.v3.util.Logger;
import ds.framework.v3.value.Pair;
import ds.framework.v3.widget.ReferenceHolder;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import java.util.ArrayList;

/**
 * Looks up the clicked row's item in the Pair's second part and passes it to the first part
 * through startTransportForResult.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ViewBinder binder;
    private final Pair command;

    ItemClickListener(ViewBinder binder, Pair command) {
        this.binder = binder;
        this.command = command;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View item, int position, long id) {
        try {
            final DSActivity activity = (DSActivity) AppContext.getCurrentActivity();
            // ViewBinder tags the list with its host's instance id, and a click is ignored unless
            // the current activity carries the same id.
            if (activity != null && activity.getInstanceId().equals(adapterView.getTag(Tags.INSTANCE_ID))) {
                if (adapterView instanceof ListView) {
                    // Header rows take the first positions, so with one header a click at position
                    // 3 becomes item 2, and a click on the header itself falls below zero and is
                    // dropped.
                    position -= ((ListView) adapterView).getHeaderViewsCount();
                }
                if (position < 0)
                    return;
                Object attachment = null;
                try {
                    ViewRecyclingAdapter adapter = (ViewRecyclingAdapter) command.second;
                    if (adapter instanceof ReferenceHolder) {
                        // When the adapter is a ReferenceHolder reporting isInUse, the index drops
                        // by one more before the range check, e.g. 2 becomes 1.
                        if (((ReferenceHolder) adapter).isInUse())
                            position--;
                    }
                    // An index at or past getCount, such as a footer row, is dropped.
                    if (position >= adapter.getCount())
                        return;
                    attachment = adapter.getItemArgs(position);
                } catch (ClassCastException e) {
                    try {
                        attachment = ((ArrayList) command.second).get(position);
                    } catch (ClassCastException e0) {
                        attachment = ((Object[]) command.second)[position];
                    }
                }
                // A null item starts nothing, and nothing starts unless the activity is resumed.
                if (attachment != null && activity.isActivityResumed()) {
                    activity.startTransportForResult(command.first, new Object[]{attachment});
                }
            }
        } catch (Throwable t) {
            // Any failure, including an index out of range in the list fallbacks, is logged and
            // the click does nothing more.
            Logger.log(t);
        }
    }

}
