/*
 * Four callbacks a host gets from AbsBaseFragment: markPending when loading starts, then ready,
 * removed after a failure, or detached on release.
 */
package ds.framework.v3.data;

/**
 * Callback from a data component to the fragment that hosts it; index is the component's position
 * in the host.
 */
public interface ComponentHost {

	void onComponentReady(AbsBaseFragment component, int index);

	void onComponentDetached(AbsBaseFragment component, int index);

	void onComponentRemoved(AbsBaseFragment component, int index);

	/**
	 * Called by a component that starts loading; the host waits for it.
	 */
	void markPending(int index);
}
