/*
 * Reports failure on the task's handler thread and sets the worker's status to finished (2).
 */
package ds.framework.v3.io;

final class FailRunnable implements Runnable {
    
    final TaskThread thread;

    FailRunnable(final TaskThread thread) {
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        // A cancel (4) or an earlier finish (2) suppresses onFail.
        if (thread.status == 4) {
            thread.status = 2;
        } else {
            if (thread.status != 2) {
                thread.status = 2;
                thread.task.onFail();
            }
        }
    }
}
