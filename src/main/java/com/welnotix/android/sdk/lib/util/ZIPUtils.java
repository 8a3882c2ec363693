/*
 * Zip helpers: unpacking an archive into a folder (entries that would land outside it are
 * refused) and wrapping a gzip-compressed HTTP stream.
 */
package com.welnotix.android.sdk.lib.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive file into a directory and wraps a stream in a gzip decoder. unzip creates
 * the target, streams each entry through one shared 8 KB buffer, and stops the whole extraction at
 * the first entry whose canonical path falls outside the target, returning false; files written
 * before that point stay on disk. The alias and the gzip wrapper hold no state.
 */
public final class ZIPUtils {

    private ZIPUtils() {
    }

    /** Unpacks zipFile into targetDir; returns false when the archive cannot be read. */
    public static boolean unzip(String zipFile, String targetDir) {
        if (zipFile == null || targetDir == null) {
            return false;
        }
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            // The trailing separator makes the prefix test exact: a sibling such as "/data/outx"
            // does not match the root "/data/out/".
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and symlinks, so an entry named "../a" lands
                // outside root and ends the extraction with false.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zin.read stops at the end of the current entry, so each file receives only
                    // its own bytes.
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.logError("ZIPUtils", "unzip %s failed: %s", zipFile, e.toString());
            return false;
        }
    }

    public static boolean unZipFolder(String zipFile, String targetDir) {
        return unzip(zipFile, targetDir);
    }

    public static InputStream decompressStream(InputStream in) throws IOException {
        // GZIPInputStream reads the gzip header in its constructor, so a stream that is not gzip
        // fails here with an IOException.
        return new GZIPInputStream(in);
    }
}
