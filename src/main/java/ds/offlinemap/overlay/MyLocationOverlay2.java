/*
 * Shows the device's position as an icon with an accuracy circle. A LocationTracker, started and
 * stopped by setFollowEnabled, delivers fixes to onLocationChanged, which stores the fix, flags
 * reprojection and requests a redraw. draw converts the fix to map pixels only when flagged, then
 * draws a translucent filled circle, its outline and the icon centred on the point, each offset by
 * the scroll. reset re-flags reprojection when a fix exists, so a new map size recomputes the
 * pixels.
 */
package ds.offlinemap.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;

import ds.framework.v3.AppContext;
import ds.framework.v3.io.LocationObserver;
import ds.framework.v3.io.LocationTracker;
import ds.offlinemap.GeoPoint2;
import ds.offlinemap.MapIcons;
import ds.offlinemap.OMapView;
import ds.offlinemap.ViewState;

public final class MyLocationOverlay2 extends Overlay
  implements LocationObserver
{
  public MyLocationOverlay2(OMapView mapView)
  {
    this.mapView = mapView;
    Context context = this.mapView.getContext();
    this.locationSource = new LocationTracker(context);
    this.locationSource.listener = this;
    this.indicator = context.getResources().getDrawable(MapIcons.myLocation);
    this.indicatorHalfWidth = (this.indicator.getIntrinsicWidth() / 2);
    this.indicatorHalfHeight = (this.indicator.getIntrinsicHeight() / 2);
    this.circlePaint = new Paint();
    // parseColor gives a fully opaque colour; the alpha is overridden for each circle in draw.
    this.circlePaint.setColor(Color.parseColor("#6464FF"));
    this.circlePaint.setAntiAlias(true);
  }

  @Override
  public final void reset()
  {
    // With no fix yet there is nothing to project, so the flag stays false.
    this.needsCenter = (this.location != null);
  }

  @Override
  public final void draw(Canvas canvas, ViewState mapView)
  {
    // Nothing is drawn until following is enabled and at least one fix has arrived.
    if ((!this.enabled) || (this.location == null)) return;
    if (this.needsCenter)
    {
      this.marker.latitude = this.location.getLatitude();
      this.marker.longitude = this.location.getLongitude();
      this.marker.toPixels(mapView.mapWidth, mapView.mapHeight);
      this.needsCenter = false;
    }
    if (this.location.hasAccuracy())
    {
      // accuracy in metres divided by metres per pixel at the fix's latitude, scaled by screen density
      float radius = (float)(this.location.getAccuracy() / (Math.cos(Math.toRadians(this.location.getLatitude())) * 2.0D * Math.PI * 6.3567523142E06D / mapView.mapWidth)) * AppContext.getDensity();
      // The same Paint serves both circles, so alpha and style are set again on every draw: the
      // fill at alpha 33, then the outline at alpha 100.
      this.circlePaint.setAlpha(33);
      this.circlePaint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(this.marker.pixelX.intValue() - mapView.scrollX, this.marker.pixelY.intValue() - mapView.scrollY, radius, this.circlePaint);
      this.circlePaint.setAlpha(100);
      this.circlePaint.setStyle(Paint.Style.STROKE);
      canvas.drawCircle(this.marker.pixelX.intValue() - mapView.scrollX, this.marker.pixelY.intValue() - mapView.scrollY, radius, this.circlePaint);
    }
    // Integer half sizes centre the icon on the point; for an odd width, the drawn bounds are one
    // pixel narrower than the intrinsic width.
    this.indicator.setBounds(this.marker.pixelX.intValue() - mapView.scrollX - this.indicatorHalfWidth, this.marker.pixelY.intValue() - mapView.scrollY - this.indicatorHalfHeight, this.marker.pixelX.intValue() - mapView.scrollX + this.indicatorHalfWidth, this.marker.pixelY.intValue() - mapView.scrollY + this.indicatorHalfHeight);
    this.indicator.draw(canvas);
  }

  @Override
  public final void onLocationChanged(Location location)
  {
    this.location = location;
    this.needsCenter = true;
    this.mapView.postInvalidate();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event, ViewState mapView)
  {
    return false;
  }

  public final void setFollowEnabled(boolean enabled)
  {
    this.enabled = enabled;
    // The flag is set before the tracker starts or stops, so isEnabled reflects the request even
    // if the tracker call fails.
    if (enabled) this.locationSource.start();
    else this.locationSource.stop();
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final GeoPoint2 getMarker()
  {
    return this.marker;
  }

  private final Drawable indicator;
  private int indicatorHalfHeight;
  private int indicatorHalfWidth;
  private Location location;
  private GeoPoint2 marker = new GeoPoint2();
  private boolean needsCenter;
  private LocationTracker locationSource;
  private boolean enabled;
  private OMapView mapView;
  private final Paint circlePaint;
}
