/*
 * Turns touch gestures on the horizontal list into list behaviour. Presses and flings go straight
 * to the list. Scrolls store an offset and request layout. Taps and long presses are mapped to
 * adapter positions and fire the list's listeners.
 */
package ds.framework.v3.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  ListGestureListener(HorizontalListView list)
  {
    listView = list;
  }

  final HorizontalListView listView;

  public final boolean onDown(MotionEvent e)
  {
    return listView.onDownPress(e);
  }

  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    return listView.fling(velocityX);
  }

  public final void onLongPress(MotionEvent e)
  {
    if (listView.interceptable)
    {
      int[] location = new int[2];
      listView.getLocationOnScreen(location);
      // Raw screen coordinates minus the list's screen position give a point local to the list; -1
      // means no child lies under it.
      int i = listView.pointToPosition((int)e.getRawX() - location[0], (int)e.getRawY() - location[1]);
      if (i != -1)
      {
        View child = listView.getChildAt(i);
        if (listView.onItemLongClickListener != null)
          listView.onItemLongClickListener.onItemLongClick(listView, child, i + 1 + listView.leftIndex, listView.adapter.getItemId(i + (1 + listView.leftIndex)));
      }
    }
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Locked on the list, as ListDataObserver is. Clearing interceptable makes later taps and long
    // presses do nothing while it stays false.
    synchronized (listView)
    {
      listView.setInterceptable(false);
      listView.scrollOffset = (int)distanceX;
    }
    // Stops the parent from taking over the touch stream during the horizontal drag.
    listView.getParent().requestDisallowInterceptTouchEvent(true);
    listView.requestLayout();
    return true;
  }

  public final boolean onSingleTapUp(MotionEvent e)
  {
    boolean result = false;
    if (listView.interceptable)
    {
      int[] location = new int[2];
      listView.getLocationOnScreen(location);
      int i = listView.pointToPosition((int)e.getRawX() - location[0], (int)e.getRawY() - location[1]);
      if (i != -1)
      {
        View child = listView.getChildAt(i);
        if (listView.onItemClickListener != null)
          listView.onItemClickListener.onItemClick(listView, child, i + 1 + listView.leftIndex, listView.adapter.getItemId(i + (1 + listView.leftIndex)));
        if (listView.enabled)
        {
          // Only the tapped child stays selected; every other child on screen is deselected.
          int j = listView.getChildCount();
          for (int k = 0; k < j; k++)
            listView.setItemSelected(k, k == i);
          if (listView.onItemSelectedListener != null)
            listView.onItemSelectedListener.onItemSelected(listView, child, i + 1 + listView.leftIndex, listView.adapter.getItemId(i + (1 + listView.leftIndex)));
        }
      }
      // The tap counts as handled whenever the list is interceptable, even if it hit no child.
      result = true;
    }
    return result;
  }
}
