package ds.offlinemap.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import ds.offlinemap.ViewState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws a list of marker items and hands taps on them to one listener.
 */
public class ItemizedOverlay2 extends Overlay
{
  public ItemizedOverlay2(Drawable drawable)
  {
    this.defaultDrawable = drawable;
    // With a null drawable, getIntrinsicWidth below throws, whether or not assertions are enabled.
    assert (this.defaultDrawable != null);
    this.defaultWidth = this.defaultDrawable.getIntrinsicWidth();
    this.defaultHeight = this.defaultDrawable.getIntrinsicHeight();
  }

  @Override
  public final void reset()
  {
    // Marks every item's projection stale, so the next draw recomputes pixels for the current map
    // size.
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext()) ((OverlayItem2)localIterator.next()).invalidate();
  }

  @Override
  public final void draw(Canvas canvas, ViewState mapView)
  {
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      OverlayItem2 localOverlayItem = (OverlayItem2)localIterator.next();
      // Items without their own drawable take the default the first time they are drawn.
      if (localOverlayItem.drawable == null) localOverlayItem.setDrawable(this.defaultDrawable);
      localOverlayItem.getProjected(mapView);
      Rect localRect = localOverlayItem.getBounds(mapView);
      // Skips items whose bounds lie wholly outside the view. Items that are partly visible are
      // still drawn.
      if ((localRect.right < 0) || (localRect.left > mapView.viewWidth) || (localRect.bottom < 0) || (localRect.top > mapView.viewHeight)) continue;
      localOverlayItem.drawable.setBounds(localRect);
      localOverlayItem.drawable.draw(canvas);
    }
  }

  public final void setOnItemTapListener(OnItemTapListener listener)
  {
    this.tapListener = listener;
  }

  public final void addItem(OverlayItem2 item)
  {
    // OverlayItem2 keeps the default equals, so only the same instance is rejected as a duplicate.
    if (!this.items.contains(item)) this.items.add(item);
  }

  /**
   * Items under the touch point are tried in insertion order, and the first that the listener
   * accepts ends the search. Without a listener, the event is never consumed.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event, ViewState mapView)
  {
    boolean bool = false;
    ArrayList localArrayList = new ArrayList();
    int i = (int)event.getX();
    int j = (int)event.getY();
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      OverlayItem2 localOverlayItem = (OverlayItem2)localIterator.next();
      Rect localRect = localOverlayItem.getBounds(mapView);
      if (!localRect.contains(i, j)) continue;
      if (this.tapListener != null) bool = this.tapListener.onItemTap(localOverlayItem);
      if (bool) break;
      localArrayList.add(localOverlayItem);
    }
    return bool;
  }

  private ArrayList items = new ArrayList();
  private Drawable defaultDrawable;
  private int defaultWidth;
  private int defaultHeight;
  private OnItemTapListener tapListener;
}
