/*
 * Integer helpers: the count of doublings from 1 that covers a size (5 gives 3, because 8 is the
 * first power ≥ 5), and range clamping.
 */
package ds.offlinemap;

public final class TileMath {

  public static int zoomLevelFor(double size) {
    int zoom = 0;
    long maxSize = 1;
    while (maxSize < size) {
      maxSize *= 2;
      zoom++;
    }
    return zoom;
  }

  public static int clamp(int value, int min, int max) {
    return Math.min(Math.max(value, min), max);
  }
}
