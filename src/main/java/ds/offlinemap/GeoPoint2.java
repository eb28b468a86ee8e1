/*
 * Holds a map point as longitude/latitude, as pixel coordinates, or both, and converts between the
 * two with the Web Mercator projection for a map of a given pixel size. A null field means that
 * form is not set, and each conversion runs only when its source pair is present.
 */
package ds.offlinemap;

public final class GeoPoint2 {

  public Integer pixelY;
  public Integer pixelX;
  public Double longitude;
  public Double latitude;

  public GeoPoint2() {
  }

  public GeoPoint2(double longitude, double latitude) {
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public GeoPoint2(int pixelX, int pixelY) {
    this.pixelX = pixelX;
    this.pixelY = pixelY;
  }

  public final void toPixels(int mapWidth, int mapHeight) {
    if (longitude != null && latitude != null) {
      double x = (longitude + 180) / 360;
      double sinLatitude = Math.sin(latitude * Math.PI / 180);
      double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
      // For longitude 0 and latitude 0 on a 256-pixel map, x and y are 0.5, so the +0.5 rounding
      // gives pixel 128; results are clamped to 0..size-1.
      pixelX = TileMath.clamp((int) (x * mapWidth + 0.5), 0, mapWidth - 1);
      pixelY = TileMath.clamp((int) (y * mapHeight + 0.5), 0, mapHeight - 1);
    }
  }

  public final void toLatLng(int mapWidth, int mapHeight) {
    if (pixelX != null && pixelY != null) {
      double x = (float) TileMath.clamp(pixelX, 0, mapWidth - 1) / mapWidth - 0.5;
      double y = 0.5 - (float) TileMath.clamp(pixelY, 0, mapHeight - 1) / mapHeight;
      longitude = 360 * x;
      latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
    }
  }
}
