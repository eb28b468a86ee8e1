/*
 * Pairs a cached file with its last-modified time so trims can sort by age.
 */
package ds.framework.v3.io;

import java.io.File;

final class FileEntry {
    File file;
    long modified;
}
