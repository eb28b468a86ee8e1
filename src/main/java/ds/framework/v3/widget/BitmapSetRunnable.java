/*
 * Hands a loaded bitmap to a lazy image view, but only while the view still wants the same cache
 * key. The key test and the update run under the LaizyImageView class lock, which the other load
 * runnables also take.
 */
package ds.framework.v3.widget;

import android.graphics.Bitmap;

import ds.framework.v3.io.CacheKey;

final class BitmapSetRunnable
  implements Runnable
{
  BitmapSetRunnable(LaizyImageView laizyImageView, CacheKey cacheKey, Bitmap bitmap)
  {
    imageView = laizyImageView;
    url = cacheKey;
    this.bitmap = bitmap;
  }

  private final Bitmap    bitmap;
  final LaizyImageView    imageView;
  private final CacheKey    url;

  public final void run()
  {
    synchronized (LaizyImageView.class)
    {
      // A null key means the view was cleared meanwhile, so the bitmap is dropped.
      if (imageView.currentKey == null)
        return;
      if (imageView.currentKey.equals(url))
      {
        imageView.setBitmap(bitmap, imageView.imageRequest.cacheable);
        return;
      }
      // The view now shows another image; drop this load and start the current one
      LaizyImageView.cancelLoad(imageView);
    }
    // Runs after the lock is released, for whatever key the view now holds.
    imageView.startLoading();
  }
}
