/*
 * Holds a tile's column, row and zoom together with a string key built from them; caches index
 * tiles by this key. The fields are public and mutable, and changing them does not rebuild the
 * key.
 */
package ds.offlinemap;

public final class TileId
{
  public TileId(int x, int y, int zoom)
  {
    this.tileX = x;
    this.tileY = y;
    this.zoom = zoom;
    this.key = buildKey(this.tileX, this.tileY, this.zoom);
  }

  public static String buildKey(int tileX, int tileY, int zoom)
  {
    // String.valueOf forces string concatenation rather than integer addition; for example, (x 3,
    // y 5, zoom 2) gives "2/3/5".
    return String.valueOf(zoom) + "/" + tileX + "/" + tileY;
  }

  public String key;
  public int tileX;
  public int tileY;
  public int zoom;
}
