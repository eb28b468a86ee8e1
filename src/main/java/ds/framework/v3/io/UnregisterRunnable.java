package ds.framework.v3.io;

/**
 * Runs the task's unregister step through the task's handler.
 */
final class UnregisterRunnable implements Runnable {
    
    final TaskThread thread;

    UnregisterRunnable(final TaskThread thread) {
        this.thread = thread;
    }
    
    /**
     * Posted by a worker interrupted before its first pass, so removal runs on the handler's
     * thread.
     */
    @Override
    public final void run() {
        thread.task.unregister();
    }
}
