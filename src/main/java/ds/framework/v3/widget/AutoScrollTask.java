/*
 * Moves an auto-scrolling gallery forward one item and queues the next move. Each run applies the
 * gallery's slide duration, simulates a right key press, restores a 400 ms animation duration, and
 * asks the gallery to schedule another run after its initial delay.
 */
package ds.framework.v3.widget;

import android.view.KeyEvent;

// --------------------------------------------------------------------------
final class AutoScrollTask implements Runnable {

    final AutoScrollGallery gallery;

    // --------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------
    AutoScrollTask(AutoScrollGallery gallery) {
        super();

        this.gallery = gallery;
    }
    
    // --------------------------------------------------------------------------
    // Runnable methods
    // --------------------------------------------------------------------------
    public final void run() {
        // fast slide to next image
        gallery.setAnimationDuration(gallery.slideDuration);
        gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // reset animation duration
        gallery.setAnimationDuration(400);

        // Each run arms the next one, so the gallery keeps advancing at the initialDelay interval.
        gallery.scheduleScroll(gallery.initialDelay);
    }
}// end
