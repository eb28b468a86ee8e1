/*
 * Callback for sync outcomes, adding cancel and failure notices to ActivityCallback.
 */
package belveza.OR2013.sync;

import belveza.OR2013.app.ActivityCallback;

public interface SyncListener extends ActivityCallback {
	
    public void onCancelled();
    public void onFailed();

}
