/*
 * Declares two no-argument callbacks, refresh and onReady, for an implementer to handle.
 */
package belveza.OR2013.app;

public interface ActivityCallback {
	void refresh();

	void onReady();
}
