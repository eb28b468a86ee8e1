/*
 * Orders file entries oldest first by modified time, so trimCache deletes the oldest files first.
 */
package ds.framework.v3.io;

import java.util.Comparator;

final class FileTimeComparator implements Comparator {
    
    final FileCache cache;

    FileTimeComparator(final FileCache cache) {
        this.cache = cache;
    }
    
    @Override
    public final int compare(Object arg0, Object arg1) {
        FileEntry first = (FileEntry) arg0;
        FileEntry second = (FileEntry) arg1;
        // An earlier time sorts first: 100 against 200 returns -1.
        return Long.valueOf(first.modified).compareTo(second.modified);
    }
}
