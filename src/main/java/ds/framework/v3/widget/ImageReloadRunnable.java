/*
 * Posted to make a lazy image view reload. It does so only while the view's current key is
 * non-null and equal to this runnable's key, tested under the shared class lock.
 */
package ds.framework.v3.widget;

import ds.framework.v3.io.CacheKey;

final class ImageReloadRunnable
  implements Runnable
{
  ImageReloadRunnable(LaizyImageView laizyImageView, CacheKey cacheKey)
  {
    imageView = laizyImageView;
    url = cacheKey;
  }

  final LaizyImageView imageView;
  private final CacheKey url;

  public final void run()
  {
    synchronized (LaizyImageView.class)
    {
      if ((imageView.currentKey != null) && (imageView.currentKey.equals(url)))
        imageView.reload();
    }
  }
}
