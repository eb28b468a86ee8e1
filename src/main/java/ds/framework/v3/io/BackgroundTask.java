package ds.framework.v3.io;

import android.os.Handler;

import java.util.HashMap;

/**
 * BackgroundTask runs a background job on a worker thread and posts the success or failure callbacks
 * through a Handler. UI work should be done by overriding the following methods:
 * 
 * onSuccess(): Run when work is completed successfully. This method is posted using a Handler instance.
 * onFail(): Run when work fails. This method is posted using a Handler instance.
 */
public abstract class BackgroundTask {

    /** A static list of all active background tasks and their corresponding names. */
    private static HashMap tasks = new HashMap();

    /**
     * Set by setLowPriority before start. The worker applies it when it begins running.
     */
    int priority = Thread.NORM_PRIORITY;
    
    protected boolean periodic;
    
    protected Handler handler;
    
    String name;
    
    long interval;
    
    TaskThread worker;
    
    TaskResult result;
    
    boolean pending;
    
    boolean lastResult;
    
    boolean sleeping;
    
    boolean initial;

    public BackgroundTask() {
        // No Handler exists yet. The first start creates one bound to the calling thread's Looper,
        // where the callbacks then run.
        this((byte) 0);
    }
    
    public BackgroundTask(final byte nothing) {
        reset();
        periodic = false;
        handler = null;
    }
    
    /**
     * Retrieve the background task registered under the given name.
     * 
     * @param name The name of the task.
     * @return The BackgroundTask for the given name, or null if none exists.
     */
    public static BackgroundTask find(final String name) {
        return (BackgroundTask) tasks.get(name);
    }
    
    /**
     * Take the current result for the given background task. If a result exists, the task is removed from
     * the list of named tasks.
     * 
     * @param name The name of the task to take the result for.
     * @return The task's result, or null.
     */
    public static synchronized TaskResult takeResult(final String name) {
        if (name == null) {
            return null;
        } else {
            BackgroundTask task = (BackgroundTask) tasks.get(name);
            if (task == null) {
                return null;
            } else {
                // A task stays registered until it has a result, so polling before completion
                // returns null without losing the task.
                if (task.result != null) {
                    tasks.remove(name);
                }
                return task.result;
            }
        }
    }
    
    /**
     * Produces the value stored in the result of a named task when it completes.
     * 
     * @return The result value, null by default.
     */
    protected Object produceResult() {
        return null;
    }

    /**
     * Used by the worker to decide the outcome when the last work step returned false.
     * 
     * @return False by default.
     */
    protected boolean checkStale() {
        return false;
    }
    
    private synchronized void reset() {
        // A running worker is cancelled first, so restart never leaves two workers running.
        if (getState() == 1) {
            cancel();
        }
        // With pending set, the worker's first pass calls doWork instead of sleeping for the
        // interval.
        pending = true;
        lastResult = false;
        // Makes the next run behave like a first run, ignoring lastResult from an earlier one.
        initial = true;
    }
    
    /** 
     * onSuccess is run on successful completion of the work. This method is posted using the
     * handler instance for the BackgroundTask and can be used for manipulating UI components.
     */
    protected void onSuccess() {}
    
    /**
     * Does the work on the worker thread. Returning true leads to onSuccess, returning false to onFail.
     * @param workerThread The thread running the work.
     *
     * @return true if the work succeeded, false otherwise.
     */
    protected abstract boolean doWork(Thread workerThread);

    /** onFail is run when the work fails. This method is posted using the handler instance for the
     * BackgroundTask. Does nothing by default.
     */
    protected void onFail() {
        // Default is to return, but don't do anything.
    }

    /**
     * Handle the process of unregistering the background task after completion. The default case removes the task from the 
     * global list of tasks.
     */
    protected void unregister() {
        if (name != null) {
            tasks.remove(name);
        }
    }
    
    public final synchronized void start(final String newName) {
        
        if (handler == null) {
            handler = new Handler();
        }
        if (getState() == 1) {
            // Starting a running task throws. Call cancel or restart instead.
            throw new IllegalThreadStateException("BackgroundThread already started!");
        } else {
            // At this point, either the task is finished, cancelled or new.
            if (newName != null) {
                // Clearing the result makes takeResult return null until this run completes. A new
                // name drops the old registration.
                result = null;
                if (!newName.equals(name)) {
                    tasks.remove(name);
                }
                name = newName;
                tasks.put(newName, this);
            } else {
                // Unnamed tasks are not registered and produce no TaskResult.
                if (name != null) {
                    tasks.remove(name);
                }
                name = null;
            }
            if (worker != null && getState() == 4) {
                // Mark the cancelled worker as finished.
                worker.setStatus(2);
            }
            worker = new TaskThread(this);
            worker.setStatus(1);
            
            if (pending) {
                sleeping = true;
            }
            worker.start();

        }
    }
    
    /**
     * @return The status of the worker thread, or 0 if there is no worker.
     */
    public final int getState() {
        // States: 0 no worker, 1 running, 2 finished, 4 cancelled.
        return worker != null ? worker.getStatus() : 0;
    }

    /**
     * Set the priority of the workers thread to be low. Should be called before the start method is executed.
     */
    public final void setLowPriority() {
        priority = Thread.MIN_PRIORITY;
    }
    
    public final synchronized void cancel() {
        // Acts only on a running worker. The interrupt wakes it from sleep, and unregistering at
        // once makes takeResult return null.
        if (getState() == 1) {
            worker.setStatus(4);
            worker.interrupt();
            unregister();
        }
    }

    /**
     * Starts an unnamed run.
     */
    public final void start() {
        start(null);
    }

    /**
     * Runs the work again under the given name, even after a successful run.
     */
    public final synchronized void retry(final String newName) {
        reset();
        start(newName);
    }

    public final synchronized void restart() {
        reset();
        this.start(name);
    }

    /**
     * Consulted after doWork succeeds. Returning false turns that success into onFail.
     */
    protected boolean isRepeatable() {
        return true;
    }
    
}
