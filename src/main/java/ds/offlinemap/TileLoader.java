/*
 * Queues tiles for a single background TileLoaderThread and reads tile images from the owner's
 * database. enqueue adds a tile to pending and starts a thread if none is running. The thread
 * drains pending under the same lock and clears thread when the list is empty, so one loader
 * thread runs at a time. loadTile decodes the first matching image blob and returns null when no
 * row matches or any error is thrown.
 */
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

  public final void enqueue(Context context, TileId tile)
  {
    synchronized (this.pending)
    {
      // contains compares by identity, so duplicates are only caught for interned TileId
      // instances.
      if (!this.pending.contains(tile)) this.pending.add(tile);
      if (this.thread == null)
      {
        this.thread = new TileLoaderThread(this, context);
        this.thread.start();
      }
    }
  }

  public final Drawable loadTile(Context context, TileId tile)
  {
    Cursor cursor = null;
    try
    {
      // The tile's y coordinate is matched against the row column and its x coordinate against
      // col.
      cursor = this.owner.database.query("tiles", new String[] { "image" }, "zoom=" + tile.zoom + " and row=" + tile.tileY + " and col=" + tile.tileX, null, null, null, null);
      if (cursor.moveToFirst())
      {
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(cursor.getBlob(0))));
      }
    }
    catch (Throwable t)
    {
      Logger.log(t);
      return null;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) cursor.close();
    }
    if ((cursor != null) && (!cursor.isClosed())) cursor.close();
    return null;
  }

  final TileLayer owner;
  ArrayList pending;
  Thread thread;
}
