/*
 * Callback told whether a list or map section has items.
 */
package belveza.OR2013.app;

public interface OnListItemsListener {

	void onHasItemsChanged(boolean hasItems);

}
