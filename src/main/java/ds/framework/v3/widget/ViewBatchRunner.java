/*
 * Rebuilds a MiniListView's children in chunks of at most 60 positions. Each chunk posts a new
 * runner for the next one, so the UI thread can handle other work in between.
 */
package ds.framework.v3.widget;

final class ViewBatchRunner implements Runnable {
    private int index;
    final ViewBatch batch;

    public ViewBatchRunner(ViewBatch viewBatch, int index) {
        batch = viewBatch;
        this.index = index;
    }

    @Override
    public final void run() {
        synchronized (batch) {
            if (batch.remaining != 0) {
                try {
                    // Each position's old child is replaced by the view list.getView returns for
                    // that position, given the old child. A null entry means no child existed
                    // there, so nothing is removed.
                    for (int i = 0; i < 60 && index < batch.remaining; i++, index += 1) {
                        if (batch.views[index] != null) {
                            batch.observer.list.removeViewAt(index);
                        }
                        batch.observer.list.addView(batch.observer.list.getView(index, batch.views[index]), index);
                    }
                } catch (IndexOutOfBoundsException e) {
                    batch.cancel();
                }
                // Example: 150 views run as chunks 0-59, 60-119 and 120-149. After the last chunk
                // the batch cancels itself.
                if (index < batch.remaining) {
                    batch.observer.list.post(new ViewBatchRunner(batch, index));
                } else {
                    batch.cancel();
                }
            }
        }
    }
}
