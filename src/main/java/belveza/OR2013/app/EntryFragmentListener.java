/*
 * Receives the shown entry and the listener told whether items exist.
 */
package belveza.OR2013.app;

import belveza.OR2013.data.ContentCache;

public interface EntryFragmentListener {

	void setListListener(OnListItemsListener listener);

	void setEntry(ContentCache entry);

}
