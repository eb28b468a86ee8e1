/*
 * Marks the worker finished (status 2) on the handler after a cancelled worker exits.
 */
package ds.framework.v3.io;

final class StoppedRunnable implements Runnable {
    
    final TaskThread thread;

    StoppedRunnable(final TaskThread thread) {
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        thread.status = 2;
    }
}
