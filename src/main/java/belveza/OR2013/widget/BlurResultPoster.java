/*
 * Delivers a finished blur on the handler's thread, showing the bitmap only if the view is still
 * on that request and waiting.
 */
package belveza.OR2013.widget;

import android.graphics.Bitmap;

import ds.framework.v3.io.CacheKey;
import ds.framework.v3.widget.ImageRequest;

final class BlurResultPoster implements Runnable {
	final BlurThread thread;
	private final ImageRequest callback;
	private final Bitmap bitmap;

	BlurResultPoster(BlurThread thread,
			ImageRequest callback, Bitmap bitmap) {
		this.thread = thread;
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		// Holds the CacheKey class lock while checking and setting the view.
		synchronized (CacheKey.class) {
			// apply only if the view still waits for this request's blurred image
			if (thread.view.isCurrentRequest(callback)
					&& thread.view.state == 2) {
				thread.view.showBlurredBitmap(bitmap);
			}

		}
	}
}
