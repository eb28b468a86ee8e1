/*
 * Two-level image cache: a static LruCache shared by all instances, and FileCache files read with
 * readValue and written with writeValue. getBitmap only reads both levels, while request hands
 * fetching to a BitmapRequestThread.
 */
package ds.framework.v3.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Image cache: bitmaps in memory by url, and on disk as PNG files under "namespace/url". The
 * static lookups use the last cache created (AppContext.getBitmapCache).
 */
public final class BitmapCache extends FileCache {

	/**
	 * Set by each constructor; until one exists, getBitmap checks memory only.
	 */
	private static BitmapCache instance;

	/** Sized in bytes; 1/8 of the heap. */
	static final LruCache<String, Bitmap> memory = new BitmapLruCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));

	public BitmapCache(Context context) {
		// -1: up to a tenth of the free external storage
		super(context, "bitmaps", -1L);
		instance = this;
	}

	static String path(CacheKey key) {
		return key.namespace + "/" + key.key;
	}

	/**
	 * Looks the image up in memory, then on disk. Never downloads, so it may run on the UI thread.
	 * 
	 * @return the bitmap, or null when it is not cached
	 */
	public static Bitmap getBitmap(CacheKey key) {
		// Memory is keyed by key.key alone, while the disk path uses namespace/key.
		Bitmap bitmap = memory.get(key.key);
		if (bitmap == null && instance != null) {
			bitmap = (Bitmap) instance.get(path(key));
			if (bitmap != null) {
				// A disk hit is copied into memory, so the next lookup skips decoding.
				memory.put(key.key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Gets the image from the cache or downloads it on a new thread, then stores it and calls
	 * listener.onLoaded(key, bitmap) there. An image that cannot be loaded gets onLoaded(key, null).
	 */
	public final void request(CacheKey key, LoadListener listener) {
		// Called on the caller's thread, before the worker thread starts.
		listener.onLoadStarted(key);
		new BitmapRequestThread(this, key, listener).start();
	}

	@Override
	protected final Object readValue(FileInputStream stream) {
		// BitmapFactory returns null for data it cannot decode.
		return BitmapFactory.decodeStream(stream);
	}

	@Override
	protected final void writeValue(Object value, FileOutputStream stream) {
		((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, stream);
	}
}
