/*
 * A size-bounded file cache: each key has valueCount files in the cache folder; an edit writes
 * temporary files that commit() moves into place (abort() drops them); when the folder grows
 * past maxSize the least recently used entries are deleted.
 */
package com.welnotix.android.framework.utils.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * No index is kept in memory: an entry exists while all of its valueCount files exist, and its
 * recency is those files' last-modified time.
 */
public final class DiskLruCache {

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Bad limits are rejected before the disk is touched, and the folder is created when it is
     * missing.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * Value i of a key is stored in the file "key.i", so key "a" with index 1 gives "a.1"; the key
     * is used as a file name exactly as given.
     */
    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** The committed values of key, or null when there are none. */
    public synchronized Snapshot get(String key) {
        checkNotClosed();
        // If any value file is missing, the key reads as absent, so a key that was only partly
        // committed returns null.
        for (int i = 0; i < valueCount; i++) {
            if (!file(key, i).isFile()) {
                return null;
            }
        }
        long now = System.currentTimeMillis();
        // Stamping every value file with the current time makes the entry the most recently used,
        // and flush() sorts on that time.
        for (int i = 0; i < valueCount; i++) {
            file(key, i).setLastModified(now);
        }
        return new Snapshot(key);
    }

    public synchronized Editor edit(String key) {
        checkNotClosed();
        return new Editor(key);
    }

    /**
     * Returns true when at least one value file was deleted.
     */
    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= file(key, i).delete();
        }
        return removed;
    }

    /**
     * Every file in the folder is counted, including the .tmp files of edits still in progress.
     */
    public synchronized long size() {
        long total = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                total += f.length();
            }
        }
        return total;
    }

    /** Deletes least recently used files until the folder fits maxSize. */
    public synchronized void flush() {
        checkNotClosed();
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // Temporary files of open edits are kept out of the list, so flush never deletes them and
        // they don't count toward maxSize.
        list.removeIf(f -> f.getName().endsWith(".tmp"));
        list.sort(Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        // Files go oldest first. With maxSize 100 and files of 60, 50 and 30 bytes, the total is
        // 140; deleting the 60 leaves 80 and stops. Because files are deleted one at a time, a key
        // can lose only some of its values, and get() then treats it as absent.
        for (File f : list) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Closing only sets the flag; later get, edit and flush calls throw IllegalStateException.
     */
    public synchronized void close() {
        closed = true;
    }

    /** Closes the cache and deletes its folder with everything in it. */
    public synchronized void delete() {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        directory.delete();
    }

    /** Read access to the committed values of one key. */
    public final class Snapshot {
        private final String key;

        Snapshot(String key) {
            this.key = key;
        }

        /**
         * Returns null when the value file has disappeared since the snapshot was taken; the
         * caller closes the stream.
         */
        public InputStream getInputStream(int index) {
            try {
                return new FileInputStream(file(key, index));
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }

    /** Write access to the values of one key. */
    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        /**
         * Writes go to "key.i.tmp" until commit() moves them into place.
         */
        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmp(index));
        }

        /**
         * The cache lock is held so get() and flush() never see a half-moved entry. A value with
         * no temp file keeps its committed file. The old target is deleted first because renameTo
         * can fail onto an existing file.
         */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File t = tmp(i);
                    File target = file(key, i);
                    if (t.isFile()) {
                        target.delete();
                        if (!t.renameTo(target)) {
                            throw new IOException("cannot commit " + target);
                        }
                    }
                }
            }
        }

        /**
         * Only the pending temp files are deleted; values that were already committed stay
         * readable.
         */
        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                tmp(i).delete();
            }
        }
    }
}
