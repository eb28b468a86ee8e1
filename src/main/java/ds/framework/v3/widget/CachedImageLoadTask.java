package ds.framework.v3.widget;

import android.graphics.Bitmap;

import ds.framework.v3.io.BitmapCache;
import ds.framework.v3.io.CacheKey;

final class CachedImageLoadTask extends ImageLoadTask
{
  CachedImageLoadTask(LaizyImageView paramLaizyImageView1, LaizyImageView paramLaizyImageView2, CacheKey paramDSImageRequest)
  {
    super(paramLaizyImageView1, paramDSImageRequest);
    imageView2 = paramLaizyImageView2;
  }

  final LaizyImageView imageView2;

  /**
   * Runs on its own thread.
   */
  public final void run()
  {
    Bitmap bitmap = BitmapCache.getBitmap(url);
    // On a cache hit, the bitmap is delivered from this thread only if the view still wants this
    // key.
    if (bitmap != null)
    {
        synchronized (LaizyImageView.class)
        {
          if (imageView2.currentKey != null && url.equals(imageView2.currentKey))
            imageView2.onBitmapLoaded(url, bitmap);
        }
    }
    else
    {
     // On a cache miss, the download is started on the UI side.
     LaizyImageView.postToUi(imageView2, new DownloadStartRunnable(this));
    }
  }
}
