/*
 * Thread base for image loads that carries the target view and the cache key to load; url is not
 * final, so it can be reassigned.
 */
package ds.framework.v3.widget;

import ds.framework.v3.io.CacheKey;

class ImageLoadTask extends Thread
{
  final LaizyImageView imageView;
  CacheKey url;

  public ImageLoadTask(LaizyImageView laizyImageView, CacheKey cacheKey)
  {
    imageView = laizyImageView;
    url = cacheKey;
  }
}
