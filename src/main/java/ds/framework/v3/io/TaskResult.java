package ds.framework.v3.io;

/**
 * Snapshot from a named task's completion. takeResult returns it and drops the task's
 * registration.
 */
public final class TaskResult {
    
    /** The BackgroundTask instance that generated this value. */
    final BackgroundTask owner;
    
    /** The value produced when the worker thread completed. */
    public Object value;
    
    /** True if the result is stale. */
    public boolean stale;
    
    /**
     * Create a new TaskResult object tied to the give BackgroundTask instance, and set the field value and stale
     * properties.
     *   
     * @param task The BackgroundTask instance that generated this value.
     * @param value The value produced when the worker thread completed.
     * @param stale True if the result is stale.
     */
    public TaskResult(final BackgroundTask task, final Object value, final boolean stale) {
        // The worker fills stale with the task's lastResult, the same flag that chooses onSuccess
        // over onFail.
        this.owner = task;
        this.value = value;
        this.stale = stale;
    }

}
