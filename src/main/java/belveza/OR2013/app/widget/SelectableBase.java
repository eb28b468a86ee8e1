package belveza.OR2013.app.widget;

import ds.framework.v3.widget.CursorAdapter;

import belveza.OR2013.app.OnConnectionStateListener;

/**
 * Cursor adapter with a selected flag for subclasses; setSelected only stores it.
 */
public abstract class SelectableBase extends CursorAdapter implements OnConnectionStateListener {

	protected boolean selected;
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
