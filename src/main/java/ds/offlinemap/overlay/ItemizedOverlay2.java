/*
 * Draws a list of markers and routes taps to a listener. draw gives the default drawable to any
 * item that has none, projects the item, computes its screen rectangle and skips items lying
 * wholly outside the view. onTouchEvent hit-tests item bounds in list order and stops at the first
 * item whose tap the listener consumes. reset marks every projection stale, so the next draw
 * recomputes pixel positions.
 */
package ds.offlinemap.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import ds.offlinemap.ViewState;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemizedOverlay2 extends Overlay
{
  public ItemizedOverlay2(Drawable drawable)
  {
    this.defaultDrawable = drawable;
    assert (this.defaultDrawable != null);
    this.defaultWidth = this.defaultDrawable.getIntrinsicWidth();
    this.defaultHeight = this.defaultDrawable.getIntrinsicHeight();
  }

  @Override
  public final void reset()
  {
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext()) ((OverlayItem2)iterator.next()).invalidate();
  }

  @Override
  public final void draw(Canvas canvas, ViewState mapView)
  {
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      OverlayItem2 item = (OverlayItem2)iterator.next();
      if (item.drawable == null) item.setDrawable(this.defaultDrawable);
      item.getProjected(mapView);
      Rect bounds = item.getBounds(mapView);
      // A rectangle that only touches the view's edge is still drawn.
      if ((bounds.right < 0) || (bounds.left > mapView.viewWidth) || (bounds.bottom < 0) || (bounds.top > mapView.viewHeight)) continue;
      item.drawable.setBounds(bounds);
      item.drawable.draw(canvas);
    }
  }

  public final void setOnItemTapListener(OnItemTapListener listener)
  {
    this.tapListener = listener;
  }

  public final void addItem(OverlayItem2 item)
  {
    // OverlayItem2 does not override equals, so only the same instance counts as a duplicate.
    if (!this.items.contains(item)) this.items.add(item);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event, ViewState mapView)
  {
    boolean consumed = false;
    int x = (int)event.getX();
    int y = (int)event.getY();
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      OverlayItem2 item = (OverlayItem2)iterator.next();
      Rect bounds = item.getBounds(mapView);
      if (!bounds.contains(x, y)) continue;
      // With no listener set, nothing is consumed; every item is checked and false is returned.
      if (this.tapListener != null) consumed = this.tapListener.onItemTap(item);
      if (consumed) break;
    }
    return consumed;
  }

  private ArrayList items = new ArrayList();
  private Drawable defaultDrawable;
  private int defaultWidth;
  private int defaultHeight;
  private OnItemTapListener tapListener;
}
