/*
 * Tracks when a periodic refresh last succeeded and decides whether another is due; subclasses
 * supply the refresh itself through needsRefresh.
 */
package belveza.OR2013.sync;

import android.content.Context;

import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;

import belveza.OR2013.Config;

public abstract class UpdateCheckTask extends BackgroundTask {

	protected long lastUpdate = -1;
	
	public UpdateCheckTask() {
		super((byte) 0);
		setLowPriority();
	}
	
	public final synchronized boolean isUpdateDue(Context context) {
		if (getState() == 1) {
			return false;
		}
		
		// -1 means never run, or forced by markUpdateDue.
		if (lastUpdate == -1) {
			return true;
		}
		
		AppState.getInstance(context);
		int updateInterval = AppState.getInt("update-interval", Config.ONE_HOUR_MS);
		long difference = System.currentTimeMillis() - lastUpdate - updateInterval;
		
		// Due once the interval has passed: an interval of 3600000 with the last run 4000000 ms
		// ago gives 400000 > 0. A negative elapsed time, such as after the clock moves back, also
		// counts as due.
		return (difference > 0 || difference < -updateInterval);
	}

	@Override
	protected final boolean doWork(Thread thread) {
		if (needsRefresh()) {
			lastUpdate = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	public final void markUpdateDue() {
		lastUpdate = -1;
	}
	
	/**
	 * Used by {@link #doWork(Thread)}.
	 * 
	 * @return True if the task succeeded; the current time is then stored in {@link #lastUpdate}.
	 */
	protected abstract boolean needsRefresh();

}
