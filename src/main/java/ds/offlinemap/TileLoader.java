package ds.offlinemap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import ds.framework.v3.util.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

final class TileLoader
{
  TileLoader(TileLayer owner)
  {
    this.owner = owner;
    this.pending = new ArrayList();
  }

  public final void clearPending()
  {
    synchronized (this.pending)
    {
      this.pending.clear();
    }
  }

  /**
   * Adds the tile once, by identity, and starts a worker if none is running. Both happen under the
   * queue lock, which the worker also holds when it exits.
   */
  public final void enqueue(Context contex, TileId tile)
  {
    synchronized (this.pending)
    {
      if (!this.pending.contains(tile)) this.pending.add(tile);
      if (this.thread == null)
      {
        this.thread = new TileLoaderThread(this, contex);
        this.thread.start();
      }
    }
  }

  /**
   * Reads one tile image from the tiles table. Returns null when no row matches, and also after
   * any error, which is logged.
   */
  public final Drawable loadTile(Context context, TileId tile)
  {
    Cursor localCursor = null;
    try
    {
      // Row is matched against tileY and col against tileX. All values are ints, so the where
      // clause holds only numbers.
      localCursor = this.owner.database.query("tiles", new String[] { "image" }, "zoom=" + tile.zoom + " and row=" + tile.tileY + " and col=" + tile.tileX, null, null, null, null);
      if (localCursor.moveToFirst())
      {
        byte[] arrayOfByte = localCursor.getBlob(0);
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(localByteArrayInputStream));
        return localBitmapDrawable;
      }
    }
    catch (Throwable localThrowable1)
    {
      Logger.log(localThrowable1);
      return null;
    }
    finally
    {
      // This runs on every path, including both early returns.
      if ((localCursor != null) && (!localCursor.isClosed())) localCursor.close();
    }
    if ((localCursor != null) && (!localCursor.isClosed())) localCursor.close();
    return null;
  }

  final TileLayer owner;
  ArrayList pending;
  Thread thread;
}
