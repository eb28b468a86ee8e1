/*
 * An access-ordered map of Drawables capped at 48 entries. Every removal, whether explicit, by
 * clear or by eviction, moves the entry's bitmap into a pending list instead of recycling it at
 * once. recycleBitmaps later recycles and empties that list, so the caller chooses when freed
 * bitmaps are released. Values must be BitmapDrawables, or removal throws ClassCastException.
 */
package ds.offlinemap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapLruCache extends LinkedHashMap
{
  public BitmapLruCache()
  {
    // The third argument selects access order, so a get moves an entry to the tail and the eldest
    // entry is the least recently used.
    super(48, 0.1F, true);
  }

  private synchronized Drawable removeDrawable(Object key)
  {
    Drawable drawable = (Drawable)super.remove(key);
    if (drawable == null) return null;
    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
    if (bitmap != null) synchronized (this.recycledBitmaps)
    {
      this.recycledBitmaps.add(bitmap);
    }
    return drawable;
  }

  public final void recycleBitmaps()
  {
    synchronized (this.recycledBitmaps)
    {
      Iterator iterator = this.recycledBitmaps.iterator();
      while (iterator.hasNext())
      {
        Bitmap bitmap = (Bitmap)iterator.next();
        if (bitmap != null) bitmap.recycle();
      }
      this.recycledBitmaps.clear();
    }
  }

  public final synchronized void clear()
  {
    // iterate over a copy, removeDrawable modifies the map
    Iterator iterator = new ArrayList(keySet()).iterator();
    while (iterator.hasNext())
    {
      removeDrawable(iterator.next());
    }
    // The map is already empty here; this call goes straight to LinkedHashMap.
    super.clear();
  }

  public final Object remove(Object key)
  {
    return removeDrawable(key);
  }

  protected final boolean removeEldestEntry(Map.Entry eldest)
  {
    // Called after each put. The eldest entry is removed through removeDrawable so its bitmap is
    // kept, and false is returned so the map does not remove it a second time; for example, the
    // 49th put evicts the least recently used entry.
    if (size() > this.maxSize) removeDrawable(eldest.getKey());
    return false;
  }

  private ArrayList recycledBitmaps = new ArrayList();
  private int maxSize = 48;
}
