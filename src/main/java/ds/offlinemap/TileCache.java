/*
 * Interns TileId objects by their key, so repeated requests for the same zoom and coordinates
 * return the same instance. TileId does not override equals, so TileLoader's pending check depends
 * on this identity.
 */
package ds.offlinemap;

import java.util.HashMap;

final class TileCache
{
  TileCache(TileLayer owner)
  {
    this.owner = owner;
    this.tiles = new HashMap();
  }

  public final TileId getTile(int tileX, int tileY, int zoom)
  {
    TileId tile;
    String key = TileId.buildKey(tileX, tileY, zoom);
    // A new tile is stored under its own key, which equals the key built here.
    if (this.tiles.containsKey(key)) tile = (TileId)this.tiles.get(key);
    else
    {
      tile = new TileId(tileX, tileY, zoom);
      this.tiles.put(tile.key, tile);
    }
    return tile;
  }

  public final void clear()
  {
    this.tiles.clear();
  }

  final TileLayer owner;
  private HashMap tiles;
}
