/*
 * Mutable view geometry in map pixels, shared by the map view, the tile layer and the overlay
 * drawing.
 */
package ds.offlinemap;

public final class ViewState {
  public int scrollX = 0;
  public int scrollY = 0;

  public int viewWidth;
  public int viewHeight;
  public int mapWidth;
  public int mapHeight;

  boolean ready = false;

  public int zoom = 13;
}
