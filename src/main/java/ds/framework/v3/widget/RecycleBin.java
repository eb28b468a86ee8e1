/*
 * Pool of list item views that were removed from the horizontal list, kept for reuse.
 */
package ds.framework.v3.widget;

import android.view.View;

import java.util.ArrayList;

final class RecycleBin
{
  RecycleBin(HorizontalListView paramHorizontalListView)
  {
    listView = paramHorizontalListView;
    scrapViews = new ArrayList();
  }

  private final ArrayList scrapViews;
  final HorizontalListView listView;
  private int createdCount;

  /**
   * Returns null when the pool is empty and counts that as one more view the caller will create.
   */
  final View obtainScrap()
  {
    View localView = null;
    if (!scrapViews.isEmpty())
    {
      localView = (View)scrapViews.remove(0);
    }
    else
      createdCount += 1;
    return localView;
  }

  final void addScrap(View paramView)
  {
    listView.removeViewInLayout(paramView);
    // The pool never holds more views than have been counted as created, so after three misses it
    // keeps at most three. Click, selection and pressed states are cleared so a reused view starts
    // unselected and unpressed.
    if (scrapViews.size() < createdCount)
    {
      paramView.setClickable(false);
      paramView.setSelected(false);
      paramView.setPressed(false);
      scrapViews.add(paramView);
    }
  }

  final void clear()
  {
    createdCount = 0;
    scrapViews.clear();
  }
}
