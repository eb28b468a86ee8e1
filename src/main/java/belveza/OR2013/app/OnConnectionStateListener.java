/*
 * Callback receiving an enabled flag; list fragments pass Updater's never-updated state.
 */
package belveza.OR2013.app;

public interface OnConnectionStateListener {

	void onEnabledChanged(boolean active);

}
