/*
 * Runs one image load off the calling thread. It asks BitmapCache.getBitmap first, and on a miss
 * downloads and decodes the image from the key's url. A decoded bitmap is put through cache under
 * BitmapCache.path(key) and into BitmapCache.memory under key.key before the listener hears of it.
 */
package ds.framework.v3.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ds.framework.v3.util.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads one image for BitmapCache.request: from the cache, else from its url, storing it in both
 * cache levels. A failed load is reported with a null bitmap.
 */
final class BitmapRequestThread extends Thread {

	final BitmapCache cache;
	final CacheKey key;
	final LoadListener listener;

	BitmapRequestThread(BitmapCache cache, CacheKey key, LoadListener listener) {
		this.cache = cache;
		this.key = key;
		this.listener = listener;
	}

	@Override
	public final void run() {
		Bitmap bitmap = BitmapCache.getBitmap(key);
		if (bitmap == null) {
			try {
				InputStream stream = new URL(key.key).openStream();
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			} catch (Exception e) {
				// Any open, decode or close failure lands here; a close failure after a successful
				// decode still keeps the bitmap.
				Logger.log(e);
			}
			if (bitmap == null) {
				listener.onLoaded(key, null);
				return;
			}
			cache.put(BitmapCache.path(key), bitmap);
			BitmapCache.memory.put(key.key, bitmap);
		}
		listener.onLoaded(key, bitmap);
	}
}
