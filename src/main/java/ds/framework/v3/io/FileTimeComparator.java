package ds.framework.v3.io;

import java.util.Comparator;

final class FileTimeComparator implements Comparator {
    
    final FileCache cache;

    FileTimeComparator(final FileCache cache) {
        this.cache = cache;
    }
    
    @Override
    public final int compare(Object arg0, Object arg1) {
        FileEntry l1 = (FileEntry) arg0;
        FileEntry l2 = (FileEntry) arg1;
        // Ascending by modification time, so the oldest entries come first.
        return Long.valueOf(l1.modified).compareTo(l2.modified);
    }
}
