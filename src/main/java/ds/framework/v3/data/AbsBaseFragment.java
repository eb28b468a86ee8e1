/*
 * Tracks one component's load in state and links the component to its loader and host. register
 * creates a fresh loader, hands it this owner and the current host, marks the host pending, then
 * starts it. The outcome comes back through handle or onResult, which set the final state and
 * clear the loader. Every reload, cancel and release goes through reset, and beforeSave and
 * afterSave must be called in pairs around serialization.
 */
package ds.framework.v3.data;

import java.io.Serializable;

/**
 * Loadable data component owned by a host fragment (not a Fragment itself). start attaches the host
 * and runs the loader from createLoader off the UI thread; back on the UI thread the loader calls
 * handle on success or onResult(false) on failure, and the host hears onComponentReady or
 * onComponentRemoved. cancel or reset makes the next start load again.
 */
public abstract class AbsBaseFragment implements Serializable {
	// 0 not loaded, 1 loading, 2 loaded, 3 failed
	private int state;
	private int index;
	private ComponentHost listener;
	private transient ComponentHost savedListener;
	private transient AbsLoader loader;

	protected abstract AbsLoader createLoader();

	public boolean start(ComponentHost host, int index) {
		return register(host, index);
	}

	/**
	 * Attaches the host and starts loading unless a load is already running.
	 */
	public boolean register(ComponentHost host, int index) {
		attach(host, index);
		// A running load is never started twice; only the host is updated. A loaded or failed
		// component loads again, so start also reloads data that is already loaded.
		if (state != 1) {
			loader = createLoader();
			loader.owner = this;
			// Set before start so that the first report goes to the current host.
			loader.listener = listener;
			// State becomes loading before onStart, so the host is marked pending before the
			// loader can report.
			state = 1;
			onStart();
			loader.start();
		}
		return true;
	}

	public void attach(ComponentHost host, int index) {
		this.index = index;
		setListener(host);
	}

	/**
	 * Called as loading starts: the host then waits for this component.
	 */
	public void onStart() {
		if (listener != null) {
			listener.markPending(index);
		}
	}

	/**
	 * A null host detaches the component; a load that ends meanwhile is kept but not reported.
	 */
	public void setListener(ComponentHost host) {
		listener = host;
		if (loader != null) {
			// Kept in step with listener, so a host swapped during a load receives the result.
			loader.listener = host;
		}
	}

	public ComponentHost getListener() {
		return listener;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The load succeeded; from is the host the loader reports to.
	 */
	protected void handle(Object loader, ComponentHost from) {
		this.loader = null;
		state = 2;
		// A null from means no host is attached; the data is kept and state still says loaded.
		if (from != null) {
			from.onComponentReady(this, index);
		}
	}

	/**
	 * The load ended without data (success false); the host stops waiting for this component.
	 */
	public void onResult(boolean success) {
		loader = null;
		state = 3;
		if (listener != null) {
			listener.onComponentRemoved(this, index);
		}
	}

	public boolean isDone() {
		// True for both loaded (2) and failed (3).
		return state >= 2;
	}

	public boolean isLoaded() {
		return state == 2;
	}

	public boolean isActive() {
		return state == 1;
	}

	/**
	 * Stops a running load and forgets the outcome; with onlyIfComplete a running load is left
	 * alone.
	 */
	public void reset(boolean onlyIfComplete) {
		if (onlyIfComplete && state == 1) {
			return;
		}
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
		state = 0;
	}

	public void cancel() {
		reset(false);
	}

	public void clear() {
		reset(false);
	}

	/**
	 * Loads again for the attached host.
	 */
	public void refresh() {
		reset(false);
		if (listener != null) {
			register(listener, index);
		}
	}

	/**
	 * Stops loading and detaches the host, which is told through onComponentDetached.
	 */
	public void release() {
		// Reset comes first, so the host hears about detachment with no load still attached.
		reset(false);
		if (listener != null) {
			listener.onComponentDetached(this, index);
		}
		listener = null;
	}

	/**
	 * The host is held out of the saved state between beforeSave and afterSave.
	 */
	public void beforeSave() {
		savedListener = listener;
		// listener is not transient, so clearing it keeps the host out of the serialized state;
		// savedListener is transient and holds the host meanwhile.
		listener = null;
	}

	public void afterSave() {
		listener = savedListener;
		savedListener = null;
	}
}
