/*
 * Runnable that asks the given HorizontalListView for a new layout pass each time it runs.
 */
package ds.framework.v3.widget;

final class LayoutRunnable implements Runnable {

	final HorizontalListView list;
	
	LayoutRunnable(HorizontalListView list) {
		this.list=list;
	}
	
	@Override
	public final void run() {
		list.requestLayout();
	}

}
