/*
 * Holds bitmaps by string key in memory and evicts the least recently used ones once their summed
 * pixel byte counts pass maxBytes.
 */
package ds.framework.v3.io;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory part of BitmapCache, counting the bytes of each bitmap.
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {

	BitmapLruCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected final int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
