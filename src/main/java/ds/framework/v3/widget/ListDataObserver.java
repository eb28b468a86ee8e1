/*
 * Adapter data observer for the horizontal list. A change only sets resetPending, under the same
 * list lock that ListGestureListener.onScroll takes. Invalidation calls reset at once. Both then
 * redraw and request layout.
 */
package ds.framework.v3.widget;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver
{
  ListDataObserver(HorizontalListView paramHorizontalListView)
  {
    listView = paramHorizontalListView;
  }

  final HorizontalListView listView;

  public final void onChanged()
  {
    synchronized (listView)
    {
      listView.resetPending = true;
    }
    listView.invalidate();
    listView.requestLayout();
  }

  public final void onInvalidated()
  {
    listView.reset();
    listView.invalidate();
    listView.requestLayout();
  }
}
