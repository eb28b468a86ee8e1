/*
 * A marker with an id, title, optional drawable and a lazily projected point. project stores the
 * coordinates and marks the pixels stale; getProjected or getBounds computes the pixels from the
 * map size on first use, and invalidate forces that again. getBounds places the drawable's bottom
 * centre on the point and subtracts the scroll. project must be called before getBounds or
 * getProjected, since projected starts null.
 */
package ds.offlinemap.overlay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ds.offlinemap.GeoPoint2;
import ds.offlinemap.ViewState;

public final class OverlayItem2
{
  public OverlayItem2(Integer id)
  {
    this.id = id;
    this.title = null;
    this.snippet = null;
    setDrawable(null);
  }

  public final int getId()
  {
    return this.id;
  }

  public final GeoPoint2 getProjected(ViewState mapView)
  {
    if (!this.projectedValid)
    {
      this.projected.toPixels(mapView.mapWidth, mapView.mapHeight);
      this.projectedValid = true;
    }
    return this.projected;
  }

  public final void project(double latitude, double longitude)
  {
    // GeoPoint2 takes longitude first, so the arguments are swapped relative to this method's
    // parameters.
    this.projected = new GeoPoint2(longitude, latitude);
    this.projectedValid = false;
  }

  public final void setDrawable(Drawable drawable)
  {
    this.drawable = drawable;
    if (this.drawable != null)
    {
      // A null drawable leaves the previous sizes unchanged; after the constructor, both sizes
      // stay 0.
      this.drawableWidth = drawable.getIntrinsicWidth();
      this.drawableHeight = drawable.getIntrinsicHeight();
    }
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final Rect getBounds(ViewState mapView)
  {
    if (!this.projectedValid) getProjected(mapView);
    // For example, with pixel (500, 300), a 20x32 drawable and scroll (100, 50), the rectangle is
    // left 390, top 218, right 410, bottom 250.
    return new Rect(this.projected.pixelX - this.drawableWidth / 2 - mapView.scrollX, this.projected.pixelY - this.drawableHeight - mapView.scrollY, this.projected.pixelX + this.drawableWidth / 2 - mapView.scrollX, this.projected.pixelY - mapView.scrollY);
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getSnippet()
  {
    return this.snippet;
  }

  public final GeoPoint2 getProjectedPoint()
  {
    // Returns null until the item has been projected since the last project or invalidate.
    return !this.projectedValid ? null : this.projected;
  }

  public final void invalidate()
  {
    this.projectedValid = false;
  }

  Integer id;
  Drawable drawable;
  String title;
  String snippet;
  int drawableWidth;
  int drawableHeight;
  private GeoPoint2 projected;
  private boolean projectedValid;
}
