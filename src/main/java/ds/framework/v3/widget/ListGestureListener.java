package ds.framework.v3.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  ListGestureListener(HorizontalListView paramHorizontalListView)
  {
    listView = paramHorizontalListView;
  }

  final HorizontalListView listView;

  public final boolean onDown(MotionEvent paramMotionEvent)
  {
    return listView.onDownPress(paramMotionEvent);
  }

  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // Only the horizontal velocity is passed on, because the list scrolls on one axis.
    return listView.fling(paramFloat1);
  }

  public final void onLongPress(MotionEvent paramMotionEvent)
  {
    if (listView.interceptable)
    {
      int[] arrayOfInt = new int[2];
      listView.getLocationOnScreen(arrayOfInt);
      // Raw screen coordinates minus the list's screen location give list-local coordinates.
      // pointToPosition returns a child index, or -1 when no child is hit.
      int i = listView.pointToPosition((int)paramMotionEvent.getRawX() - arrayOfInt[0], (int)paramMotionEvent.getRawY() - arrayOfInt[1]);
      if (i != -1)
      {
        View localView = listView.getChildAt(i);
        if (listView.onItemLongClickListener != null)
          listView.onItemLongClickListener.onItemLongClick(listView, localView, i + 1 + listView.leftIndex, listView.adapter.getItemId(i + (1 + listView.leftIndex)));
      }
    }
  }

  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    synchronized (listView)
    {
      listView.setInterceptable(false);
      // The distance scrolled since the last event, truncated to whole pixels.
      listView.scrollOffset = (int)paramFloat1;
    }
    // Stops the parent from taking the touch stream while the list is being dragged.
    listView.getParent().requestDisallowInterceptTouchEvent(true);
    listView.requestLayout();
    return true;
  }

  public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    boolean result = false;
    if (listView.interceptable)
    {
      int[] arrayOfInt = new int[2];
      listView.getLocationOnScreen(arrayOfInt);
      int i = listView.pointToPosition((int)paramMotionEvent.getRawX() - arrayOfInt[0], (int)paramMotionEvent.getRawY() - arrayOfInt[1]);
      if (i != -1)
      {
        View child = listView.getChildAt(i);
        if (listView.onItemClickListener != null)
          listView.onItemClickListener.onItemClick(listView, child, i + 1 + listView.leftIndex, listView.adapter.getItemId(i + (1 + listView.leftIndex)));
        if (listView.enabled)
        {
          int j = listView.getChildCount();
          // Only the tapped child ends up selected; every other child is deselected.
          for (int k = 0; k < j; k++)
            listView.setItemSelected(k, k == i);
          if (listView.onItemSelectedListener != null)
            listView.onItemSelectedListener.onItemSelected(listView, child, i + 1 + listView.leftIndex, listView.adapter.getItemId(i + (1 + listView.leftIndex)));
        }
      }
      // When the list is interceptable, the tap is consumed even if it hit no child.
      result = true;
    }
    return result;
  }
}
