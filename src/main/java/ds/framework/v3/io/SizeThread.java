/*
 * Measures the cache directory in the background, stores the total as the cache's current size,
 * and trims the cache when the total exceeds maxSize.
 */
package ds.framework.v3.io;

import ds.framework.v3.util.Logger;

import java.io.File;

final class SizeThread extends Thread {
    
    final FileCache cache;

    private final File dir;

    SizeThread(final FileCache cache, final File dir) {
        this.cache = cache;
        this.dir = dir;
    }
    
    
    @Override
    public final void run() {
        synchronized (this) {
            long size = cache.computeSize(dir);
            cache.currentSize = size;
            Logger.debug("file cache current size", cache.currentSize + "");
            // With maxSize -1, the scan never trims.
            if (cache.maxSize != -1) { 
                if(size > cache.maxSize) {
                    Logger.debug("file cache max size exceeded", cache.currentSize + "");
                    cache.trimCache(dir);
                }
            }
            // Clearing the reference marks the scan as done.
            cache.sizeThread = null;
        }
    }
    
}
