/*
 * Background task that does no work of its own and only turns its completion into SyncListener
 * calls, dropping its context reference once it has reported.
 */
package belveza.OR2013.sync;

import android.content.Context;

import ds.framework.v3.io.BackgroundTask;

public final class SyncCallbackTask extends BackgroundTask {
	
    private SyncListener listener;
    private Context context;
    private int state;
    
    public SyncCallbackTask(Context context, SyncListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public final void onSuccess() {
		listener.onCancelled();
		context = null;
	}

	@Override
	protected final boolean doWork(Thread thread) {
		return true;
	}
	
	@Override
	protected final boolean isRepeatable() {
		return true;
	}

	@Override
	public final void onFail() {
		// -3 reports onReady, -1 retries the task (allowed by isRepeatable) and keeps the context,
		// and any other state reports onFailed.
		switch (state) {
		case -3:
			listener.onReady();
			break;
		case -1:
			retry(null);
			return;
		default:
			listener.onFailed();
			break;
		}
		context = null;
	}

}
