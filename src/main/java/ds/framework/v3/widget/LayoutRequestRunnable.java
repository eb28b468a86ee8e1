/*
 * Requests a new layout pass on the horizontal list whenever it runs.
 */
package ds.framework.v3.widget;

final class LayoutRequestRunnable
  implements Runnable
{
  LayoutRequestRunnable(HorizontalListView paramHorizontalListView)
  {
    listView = paramHorizontalListView;
  }

  final HorizontalListView listView;

  public final void run()
  {
    listView.requestLayout();
  }
}
