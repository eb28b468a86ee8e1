/*
 * Background thread that first looks the key up in the bitmap cache. On a hit it delivers the
 * bitmap under the class lock, and only if the target view still wants that key. On a miss it
 * posts a DownloadStartRunnable to the UI thread.
 */
package ds.framework.v3.widget;

import android.graphics.Bitmap;

import ds.framework.v3.io.BitmapCache;
import ds.framework.v3.io.CacheKey;

final class CachedImageLoadTask extends ImageLoadTask
{
  CachedImageLoadTask(LaizyImageView view, LaizyImageView target, CacheKey key)
  {
    super(view, key);
    targetView = target;
  }

  final LaizyImageView targetView;

  public final void run()
  {
    Bitmap bitmap = BitmapCache.getBitmap(url);
    if (bitmap != null)
    {
        synchronized (LaizyImageView.class)
        {
          if (targetView.currentKey != null && url.equals(targetView.currentKey))
            targetView.onBitmapLoaded(url, bitmap);
        }
    }
    else
    {
     LaizyImageView.postToUi(targetView, new DownloadStartRunnable(this));
    }
  }
}
