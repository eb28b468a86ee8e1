package ds.offlinemap;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class TileLoaderThread extends Thread
{
  TileLoaderThread(TileLoader loader, Context context)
  {
    this.loader = loader;
    this.context = context;
  }

  /**
   * Drains the queue one tile at a time and exits once it is empty.
   */
  public final void run()
  {
    while (true)
    {
      TileId tile;
      // The empty check and the clearing of loader.thread share enqueue's lock, so a tile enqueued
      // during exit gets a new worker.
      synchronized (loader.pending)
      {
        if (loader.pending.isEmpty())
        {
          loader.thread = null;
          return;
        }
        tile = (TileId) loader.pending.remove(0);
      }
      // Tile decoding yields to the UI thread.
      setPriority(MIN_PRIORITY);
      Drawable drawable = loader.loadTile(context, tile);
      // A tile with no image in the open database is recorded in missingTiles; one that failed
      // because the database was closed is asked for again. A loaded tile goes into tileCache.
      // Either way, the view is redrawn.
      if (drawable == null && loader.owner.hasDatabase()) synchronized (TileLayer.placeholderDrawable)
      {
        loader.owner.missingTiles.add(tile.key);
      }
      else if (drawable != null) synchronized (loader.owner.tileCache)
      {
        loader.owner.tileCache.put(tile.key, drawable);
      }
      loader.owner.mapView.postInvalidate();
    }
  }

  final TileLoader loader;
  private final Context context;
}
