/*
 * Runnable that retries an animated scroll to a stored point when the view runs it.
 */
package ds.offlinemap;

final class ScrollToCenterTask implements Runnable {
  final OMapView view;
  private final GeoPoint2 geopoint;

  ScrollToCenterTask(OMapView view, GeoPoint2 geopoint) {
    this.view = view;
    this.geopoint = geopoint;
  }

  @Override
  public final void run() {
    view.scrollToCenter(geopoint);
  }

}
