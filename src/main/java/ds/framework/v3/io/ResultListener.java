package ds.framework.v3.io;

/**
 * Single-method callback that reports only whether an action succeeded, with no value.
 */
public interface ResultListener {
    
    /** Handler for the result of an action. */
    void onResult(boolean success);

}
