/*
 * Splits a loader into load, which is the body of doWork, and onComplete.
 */
package ds.framework.v3.data;

/**
 * Loader whose work is load (on the worker thread) and whose result is committed in onComplete
 * (on the UI thread) before the owner is told.
 */
public abstract class LoadTask extends AbsLoader {

	protected abstract boolean load(Thread thread);

	protected void onComplete() {
	}

	@Override
	protected boolean doWork(Thread thread) {
		return load(thread);
	}

	@Override
	protected void onSuccess() {
		// Committed before the owner is told, so handle sees the new data; a failed load skips
		// this step.
		onComplete();
		super.onSuccess();
	}
}
