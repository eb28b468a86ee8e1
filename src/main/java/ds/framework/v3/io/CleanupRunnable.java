/*
 * Runs the task's unregister on its handler when a worker stops on an interrupt.
 */
package ds.framework.v3.io;

final class CleanupRunnable implements Runnable {
    
    final TaskThread thread;

    CleanupRunnable(final TaskThread thread) {
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        thread.task.unregister();
    }
}
