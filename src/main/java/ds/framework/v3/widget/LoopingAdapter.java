/*
 * Collection adapter that pads its count so a gallery can wrap around. AutoScrollGalleryListener
 * moves the selection back from the padded end positions.
 */
package ds.framework.v3.widget;

public abstract class LoopingAdapter extends CollectionAdapter {

    // --------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------
    protected LoopingAdapter() {
        super(null);
    }

    // --------------------------------------------------------------------------
    // CollectionAdapter methods
    // --------------------------------------------------------------------------
    @Override
    public int getCount() {
        int count;

        final int superCount = super.getCount();
        // Example: 5 items report 9 and 2 items report 6. Lists of 0 or 1 items are not padded.
        if (superCount >= 2) {
            // extra items so the gallery can loop
            count = ((superCount) + 4);
        } else {
            count = superCount;
        }

        return count;
    }

}// end
