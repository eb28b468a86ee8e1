/*
 * Keeps a looping gallery's selection off its padded ends. When the selection lands on the first
 * or last adapter position, it jumps the gallery to a matching inner position, so scrolling can go
 * on in either direction. The targets assume a LoopingAdapter, which adds four extra items once it
 * holds two or more.
 */
package ds.framework.v3.widget;

import android.view.View;
import android.widget.AdapterView;

// --------------------------------------------------------------------------
final class AutoScrollGalleryListener implements AdapterView.OnItemSelectedListener {

    final AutoScrollGallery gallery;

    private final LoopingAdapter adapter;

    // --------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------
    AutoScrollGalleryListener(AutoScrollGallery gallery, LoopingAdapter adapter) {
        super();

        this.gallery = gallery;
        this.adapter = adapter;

    }

    // --------------------------------------------------------------------------
    // OnItemSelectedListener methods
    // --------------------------------------------------------------------------
    @Override
    public final void onItemSelected(AdapterView list, View view, int position, long id) {

        // Example: 5 real items give a count of 9. Position 0 jumps to 5 and position 8 jumps to
        // 3.
        if (position == 0) {
            // selected first item
            gallery.setSelection(adapter.getCount() - 4);
        }
        else if (position == adapter.getCount() - 1) {
            // selected last item
            gallery.setSelection(3);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }
}// end
