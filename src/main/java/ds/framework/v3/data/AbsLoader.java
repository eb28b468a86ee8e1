/*
 * Base for component loaders. owner and listener are set by AbsBaseFragment.register, and outcomes
 * go to handle or onResult(false).
 */
package ds.framework.v3.data;

import ds.framework.v3.io.BackgroundTask;

/**
 * Worker behind a data component: its result goes to the owner, which reports to listener.
 */
public abstract class AbsLoader extends BackgroundTask {
	AbsBaseFragment owner;
	protected ComponentHost listener;

	@Override
	protected void onSuccess() {
		owner.handle(this, listener);
	}

	@Override
	protected void onFail() {
		owner.onResult(false);
	}
}
