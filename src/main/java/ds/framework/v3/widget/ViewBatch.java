/*
 * Holds the views for one MiniListObserver rebuild and starts the first ViewBatchRunner. cancel
 * empties the batch so any runner still queued stops.
 */
package ds.framework.v3.widget;

import android.view.View;

final class ViewBatch implements Runnable {
    final MiniListObserver observer;
    View[] views;

    int remaining;

    public ViewBatch(MiniListObserver observer, View[] views) {
        this.observer = observer;
        this.views = views;
        // remaining of 0 marks the batch as done or cancelled. Runners check it while holding this
        // batch's lock.
        remaining = this.views.length;
    }

    public final synchronized void cancel() {
        remaining = 0;
        views = null;
    }

    @Override
    public final synchronized void run() {
        if (remaining != 0) {
            new ViewBatchRunner(this, 0).run();
        }
    }
}
