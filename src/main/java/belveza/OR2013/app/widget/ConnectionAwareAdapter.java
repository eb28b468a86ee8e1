/*
 * Subclasses read connected directly; it is false until setConnected is first called.
 */
package belveza.OR2013.app.widget;

import ds.framework.v3.widget.CursorAdapter;

import belveza.OR2013.app.OnConnectionStateListener;

/**
 * Cursor adapter with a connected flag for subclasses; setConnected only stores it.
 */
public abstract class ConnectionAwareAdapter extends CursorAdapter implements OnConnectionStateListener {

	protected boolean connected;
	
	/**
	 * Declared final, so subclasses cannot attach side effects to the update.
	 */
	public final void setConnected(boolean connected) {
		this.connected = connected;
	}
	
}
