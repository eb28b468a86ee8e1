/*
 * Brings a BitmapCache result back to one LaizyImageView. onLoaded may run on the loading thread,
 * so its key and state checks take the LaizyImageView class lock. The error image is shown from
 * run once it is posted to the UI thread.
 */
package ds.framework.v3.widget;

import android.graphics.Bitmap;

import ds.framework.v3.io.CacheKey;
import ds.framework.v3.io.LoadListener;

/**
 * Hears the cache download of one key for a view. A bitmap is delivered like a cache hit; a failed
 * download shows the error image on the UI thread, if the view still waits for that key.
 */
final class DownloadListener implements LoadListener, Runnable {

	final LaizyImageView imageView;
	private final CacheKey url;

	DownloadListener(LaizyImageView laizyImageView, CacheKey cacheKey) {

		imageView = laizyImageView;
		url = cacheKey;
	}

	@Override
	public final void onLoadStarted(Object item) {
	}

	/**
	 * param is the bitmap, or null when the download failed.
	 */
	@Override
	public final void onLoaded(Object item, Object param) {

		synchronized (LaizyImageView.class) {
			if (imageView.currentKey != null && url.equals(imageView.currentKey)) {
				if (param instanceof Bitmap) {
					imageView.onBitmapLoaded(url, (Bitmap) param);
				} else {
					LaizyImageView.postToUi(imageView, this);
				}
			}
		}
	}

	@Override
	public final void run() {

		synchronized (LaizyImageView.class) {
			// Checked again on the UI thread because the view may have been rebound or cancelled
			// between the post and the run.
			if (imageView.currentKey != null && url.equals(imageView.currentKey) && imageView.state == 1) {
				imageView.showError();
			}
		}
	}
}
