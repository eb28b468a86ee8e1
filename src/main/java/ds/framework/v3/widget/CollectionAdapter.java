/*
 * Base for list adapters backed by an in-memory item list, built on ViewRecyclingAdapter with one
 * fixed row layout. setItems replaces the whole list and notifies observers. getCount and getItem
 * read from the list. refresh empties it before the superclass refresh runs.
 */
package ds.framework.v3.widget;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collection;

import ds.framework.v3.app.ItemHolder;
import belveza.OR2013.R;

public abstract class CollectionAdapter extends ViewRecyclingAdapter implements ListAdapter {

    protected AdapterView adapterView;
    final ArrayList items;
    
    public final void setAdapterView(AdapterView listView) {
        adapterView = listView;
    }

    // --------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------
    public CollectionAdapter(ItemHolder itemHolder) {
        super(itemHolder, R.layout.social_twitter_wall_row);
        items = new ArrayList();
    }
    
    // --------------------------------------------------------------------------
    // Public interface Methods
    // --------------------------------------------------------------------------
    public final synchronized void setItems(Collection collection) {
        items.clear();
        // Null or empty input first invalidates the data set. notifyDataSetChanged follows in both
        // cases.
        if ((collection == null) || (collection.size() == 0)) {
            notifyDataSetInvalidated();
        } else {
            // Elements are copied into this list, so later changes to the passed collection are
            // not seen.
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    @Override
    public final void refresh() {
        // Cleared first, so the superclass refresh runs while this list is empty.
        items.clear();
        super.refresh();
    }
}// end
