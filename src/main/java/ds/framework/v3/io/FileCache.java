package ds.framework.v3.io;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import ds.framework.v3.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Disk cache under the app's external cache directory, with serialization left to subclasses. A
 * null cacheDir or a maxSize of 0 makes put, get and contains do nothing.
 */
public abstract class FileCache {
    
    /** The maximum size of the cache in bytes. */
    long maxSize;
    
    /** The directory where cached instances should be saved. */
    String cacheDir;
    
    /** The size of the data identified by keys in the cache. */
    long currentSize;
    
    /** The thread used to asynchronously record the size of the cache in the background. */
    Thread sizeThread;
    
    /** The thread used to asynchronously trim the cache in the background. */
    Thread trimThread;

    public FileCache(final Context context, final String uniqueName, final Long maxSize) {
        // Without external storage, cacheDir is null and maxSize stays 0, so the cache is
        // disabled.
        if (context.getExternalCacheDir() == null) {
            cacheDir = null;
        } else {
            cacheDir = context.getExternalCacheDir() + "/" + uniqueName;
            File dir = new File(cacheDir);
            dir.mkdirs();
            // Existence is checked rather than the mkdirs result, because mkdirs also returns
            // false when the directory already exists.
            if (!dir.exists()) {
                cacheDir = null;
            } else {
                currentSize = 0;
                // The size starts at 0 and is set by a background scan of files already on disk.
                if (sizeThread == null) {
                    sizeThread = new SizeThread(this, dir);
                    sizeThread.start();
                }
            }
            // A value of -1 means a tenth of free external storage. A value of 0 disables the
            // cache.
            this.maxSize = maxSize;
        }
    }
    
    /**
     * Measure the given directory to determine its total size in bytes.
     * 
     * @param dir The directory to measure.
     * @return The size reported for the directory.
     */
    long computeSize(File dir) {
        // Sums file lengths recursively. Directories themselves add nothing.
        Long size = (long) 0;
        for (String entry : dir.list()) {
            File file = new File(dir, entry);
            if (file.isDirectory()) {
                size += computeSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }
    
    /**
     * Returns the maximum size of the cache: the configured size, capped at 10% of the
     * available external storage (or that 10% if the size is -1), or 1 megabyte if the
     * storage can't be queried.
     *  
     * @return The maximum size of the cache.
     */
    private Long computeMaxSize() {
        Long maxSized = maxSize;
        try {

            StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are cast to long before multiplying. For example, 100,000 free blocks
            // of 4096 bytes give 409,600,000 bytes, so the cap is 40,960,000.
            Long size = (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
            
            // Limit the max size to 1/10th of the available storage space.
            if (maxSized == -1 || maxSized > (size / 10)) {
                maxSized = size / 10;
            }
            
        } catch (Throwable t) {
            // Any failure while querying storage falls back to 1 MB (1,048,576 bytes).
            maxSized = (long) (1024*1024);
        }
        return maxSized;
    }
    
    /**
     * Remove the oldest files from the disk cache until the size of the cache 
     * is equal or smaller to 3/4 of the maximum size.
     *  
     * @param dir The directory in the cache to be trimmed.
     */
    synchronized void trimCache(File dir) {
        String[] contents = dir.list();
        // Trimming stops at three quarters of the cap, so a 40 MB cap trims down to 30 MB and the
        // next few puts do not trigger another trim.
        Long sizeToMaintain = computeMaxSize() * 3 / 4;
        FileEntry[] fileTimes = new FileEntry[contents.length];
        for (int i = 0; i < contents.length; ++i) {
            fileTimes[i] = new FileEntry();
            fileTimes[i].file = new File(dir, contents[i]);
            fileTimes[i].modified = fileTimes[i].file.lastModified();
        }
        // Entries are sorted oldest first, so the least recently written files are deleted first.
        Arrays.sort(fileTimes, new FileTimeComparator(this));
        for (FileEntry entry : fileTimes) {
            File file = entry.file;
            if (file.isDirectory()) {
                // Recursively scan any sub directories in the main dir.
                trimCache(file);
                if (file.list().length == 0) {
                    // Remove the now empty directory.
                    file.delete();
                }
            } else {
                // The length is read before delete, while the file still exists; the class lock
                // is the one put holds while it adds to the size.
                synchronized (FileCache.class) {
                    currentSize -= file.length();
                    file.delete();
                }
            }
            if (currentSize <= sizeToMaintain) {
                break;
            }
        }
        Logger.debug("file cache above max deleted - new size", currentSize + "");
    }
    
    /**
     * Converts a string key into a relative path that can be used on disk.
     * @param key The origin string key.
     * @return A valid path for the given key.
     */
    private static String keyToPath(String key) {
        // A run of two backslashes becomes "/" and ":" becomes "___". Any other character is kept
        // as is.
        return key.replace("\\\\", "/").replace(":", "___");
    }
    
    /** 
     * Read an object from the input stream. 
     * @param stream The stream of the cached file.
     * @return The object read, or null if the cached data is stale.
     */
    protected abstract Object readValue(final FileInputStream stream);

    /** 
     * Put an object into the cache.
     * @param key Corresponding key for the value.
     * @param value The value itself.
     * @return The value, or null if it could not be written.
     */
    public Object put(String key, Object value) {
        // Locks on the class, so every FileCache instance shares one lock for put, get and
        // contains.
        synchronized (FileCache.class) {
            File file = null;
            if (maxSize != 0 && cacheDir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String path = keyToPath(key);
                // After mapping, the path must contain a "/". Otherwise lastIndexOf returns -1 and
                // substring throws.
                new File(cacheDir, path.substring(0, path.lastIndexOf("/"))).mkdirs();
                file = new File(cacheDir, path);
            }
            if (file != null) {
                // An existing file is never overwritten. Putting the same key twice keeps the
                // first value on disk but still returns the new one.
                if (!file.exists()) {
                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            writeValue(value, stream);
                            stream.flush();
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        // A failed write returns null and is not added to currentSize.
                        return null;
                    }
                    currentSize += file.length();
                    if (currentSize > computeMaxSize()) {
                        Logger.debug("file cache max size exceeded", currentSize + "");
                        // Only one trim runs at a time. TrimThread clears this field when it is
                        // done.
                        if (trimThread == null) {
                            // Spawn a new trim thread to clear some files.
                            trimThread = new TrimThread(this);
                            trimThread.start();
                        }
                    }
                }
            }
        }
        return value;
    }
    
    /** 
     * Write an object to the output stream. 
     * @param value The value to write.
     * @param stream The stream of the cache file.
     */
    protected abstract void writeValue(final Object value, final FileOutputStream stream);

    /**
     * Test whether a key exists in the cache.
     * 
     * @param key The key to check for.
     * @return True if the key currently exists in the cache, and false otherwise.
     */
    public final boolean contains(String key) {
        if (maxSize != 0 && cacheDir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            synchronized (FileCache.class) {
                return new File(cacheDir, keyToPath(key)).exists();
            }
        }
        return false;
    }

    /**
     * Retrieve an object from the cache, reading it from disk.
     * 
     * @param key  The key to retrieve from the cache.
     * @return The object retrieved for the cached key, or null.
     */
    public final Object get(String key) {
        synchronized (FileCache.class) {
            if (maxSize != 0 && cacheDir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                FileInputStream stream = null;
                Object instance = null;
                try {

                    // Get the instance for the given cached file name.
                    File file = new File(cacheDir, keyToPath(key));
                    stream = new FileInputStream(file);
                    instance = readValue(stream);
                    
                } catch (FileNotFoundException e) {
                    // It's normal to not have the file.
                    return null;
                } catch (OutOfMemoryError e) {
                    // A value too large to load counts as a miss, and its file is kept.
                    return null;
                } finally {
                    // Clean up the file input stream.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                // If the object is null at this point, the object is stale and the file
                // should be deleted.
                if (instance == null) {
                    // A null from readValue marks stale data, so the file is removed and later
                    // gets also miss.
                    new File(cacheDir, keyToPath(key)).delete();
                }
                
                return instance;
                
            }
            return null;
        }
    }

}
