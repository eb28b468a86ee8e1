/*
 * The contract OverlayManager drives: draw on each frame with the current view state, reset to
 * drop cached projections, and onTouchEvent returning true to stop touch dispatch to later
 * overlays.
 */
package ds.offlinemap.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import ds.offlinemap.ViewState;

public abstract class Overlay
{
  public abstract void reset();
  public abstract void draw(Canvas canvas, ViewState mapView);
  public abstract boolean onTouchEvent(MotionEvent event, ViewState mapView);
}
