/*
 * Holds overlays in draw order and passes draw, reset and touch calls on to them. drawOverlays
 * stores the last viewport, which dispatchTouch later passes to overlays, so a touch before the
 * first draw passes null. enableLocation creates the location overlay on first use and appends it.
 * attached records that location was enabled, so resumeLocation turns tracking back on after
 * disableLocation. clearOverlays stops tracking and drops every overlay but leaves attached set.
 */
package ds.offlinemap.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import ds.offlinemap.OMapView;
import ds.offlinemap.ViewState;

import java.util.ArrayList;
import java.util.Iterator;

public final class OverlayManager
{
  public OverlayManager()
  {
    this.overlays = new ArrayList();
    this.attached = false;
  }

  public final void disableLocation()
  {
    if (this.locationOverlay != null) this.locationOverlay.setFollowEnabled(false);
  }

  public final void drawOverlays(Canvas canvas, ViewState viewport)
  {
    Iterator iterator = this.overlays.iterator();
    while (iterator.hasNext()) ((Overlay)iterator.next()).draw(canvas, viewport);
    // The viewport is stored after drawing, so touches use the most recently drawn view state.
    this.viewport = viewport;
  }

  public final void resumeLocation(OMapView mapView)
  {
    if (this.attached) enableLocation(mapView);
  }

  public final void enableLocation(OMapView mapView)
  {
    if (this.locationOverlay == null)
    {
      this.locationOverlay = new MyLocationOverlay2(mapView);
      addOverlay(this.locationOverlay);
    }
    if (!this.locationOverlay.isEnabled()) this.locationOverlay.setFollowEnabled(true);
    this.attached = true;
  }

  public final void addOverlay(Overlay overlay)
  {
    if (!this.overlays.contains(overlay)) this.overlays.add(overlay);
  }

  public final void resetOverlays()
  {
    Iterator iterator = this.overlays.iterator();
    while (iterator.hasNext()) ((Overlay)iterator.next()).reset();
  }

  public final boolean dispatchTouch(MotionEvent event)
  {
    Iterator iterator = this.overlays.iterator();
    while (iterator.hasNext()) if (((Overlay)iterator.next()).onTouchEvent(event, this.viewport)) return true;
    return false;
  }

  public final void clearOverlays()
  {
    if (this.locationOverlay != null) this.locationOverlay.setFollowEnabled(false);
    this.overlays.clear();
    // Clearing the reference lets a later enableLocation build and append a fresh location
    // overlay.
    this.locationOverlay = null;
  }

  public final MyLocationOverlay2 getLocationOverlay()
  {
    return this.locationOverlay;
  }

  private MyLocationOverlay2 locationOverlay;
  private boolean attached;
  private ArrayList overlays;
  private ViewState viewport;
}
