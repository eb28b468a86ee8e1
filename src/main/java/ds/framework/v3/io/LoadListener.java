/*
 * Two callbacks an asynchronous loader calls, one as a load begins and one as it ends with its
 * result.
 */
package ds.framework.v3.io;

/**
 * Callbacks of an asynchronous load; they may run on the loading thread.
 */
public interface LoadListener {

	void onLoadStarted(Object item);

	void onLoaded(Object item, Object result);
}
