/*
 * Trims the cache directory in the background, then clears trimThread so put can start another
 * trim.
 */
package ds.framework.v3.io;

import java.io.File;

final class TrimThread extends Thread {
    
    final FileCache cache;

    TrimThread(final FileCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        cache.trimCache(new File(cache.cacheDir));
        cache.trimThread = null;
    }
}
