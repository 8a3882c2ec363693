/*
 * File helpers: existence checks, create/delete/rename/move/copy, writing a stream to a file,
 * names and extensions of paths and URLs, and handing a downloaded APK to the installer.
 */
package com.welnotix.android.sdk.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers only, with a private constructor; each method takes paths as plain strings or
 * File objects and reports failure by returning null or false, and I/O errors that are caught are
 * logged through LogUtils under TAG.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    public static File getFile(String path) {
        // A null path gives null instead of a File, so callers must check the result before using
        // it.
        return path == null ? null : new File(path);
    }

    public static boolean exists(String path) {
        // True for folders as well as files, while isFileExist is true only for a regular file.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    /** Creates the file (and its parent folders) when missing; null when it cannot be made. */
    public static File createFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // Missing parent folders are made first because createNewFile throws an IOException
            // when its folder does not exist; the mkdirs result is not checked, so a failure there
            // shows up as that exception.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // A file that already exists is returned as it is, with its contents kept.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            LogUtils.logError(TAG, "createFile %s failed: %s", path, e.toString());
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Folders go through deleteDir because File.delete removes only empty folders.
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return file.delete();
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null when the folder cannot be listed; the loop is then skipped and only
        // the folder's own delete is tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Depth first: a subfolder is emptied before it is deleted. Results for children
                // are not checked, so the return value shows only whether the top folder itself
                // was removed.
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // For dir holding a.txt and sub/b.txt, b.txt goes before sub, a.txt and sub go in listing
        // order, and dir goes last.
        return dir.delete();
    }

    public static boolean renameFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File dest = new File(to);
        // Any existing target is deleted before the rename, so if renameTo then fails, the old
        // target is already gone and the source is still in place.
        if (dest.exists()) {
            dest.delete();
        }
        return new File(from).renameTo(dest);
    }

    /** Renames, or copies and deletes when renaming is not possible. */
    public static boolean moveFile(String from, String to) {
        // A rename can fail, for example across file systems, so copying and then deleting the
        // source is tried next.
        if (renameFile(from, to)) {
            return true;
        }
        if (copyFile(from, to)) {
            // The result of deleting the source is ignored; once the copy succeeds the move counts
            // as done, even if the source remains.
            new File(from).delete();
            return true;
        }
        return false;
    }

    public static boolean copyFile(String from, String to) {
        // Only a regular file is copied; a folder or a missing source gives false and leaves the
        // target untouched.
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            // The input stream is closed here by try-with-resources; writeFile does not close the
            // stream it is given.
            return saveToFile(in, to);
        } catch (IOException e) {
            LogUtils.logError(TAG, "copyFile failed: %s", e.toString());
            return false;
        }
    }

    public static boolean writeFile(InputStream in, File file) {
        if (in == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the new bytes replace the old contents
        // rather than being appended.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1; n is the number of bytes filled, so a
            // 10000-byte stream is written as 8192 bytes, then 1808.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A partly written file can remain on disk after this failure.
            LogUtils.logError(TAG, "writeFile %s failed: %s", file, e.toString());
            return false;
        }
    }

    public static boolean saveToFile(InputStream in, String path) {
        return path != null && writeFile(in, new File(path));
    }

    public static boolean saveFile(InputStream in, String path) {
        return saveToFile(in, path);
    }

    /** The last path segment: "/a/b/c.png" gives "c.png". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        int slash = p.lastIndexOf('/');
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    /** Extension without the dot, lower-cased as written: "a/b.png" gives "png", none gives "". */
    public static String getExtension(String path) {
        String name = getFileName(path);
        // The last dot counts, so "a.tar.gz" gives "gz", with its case unchanged.
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /** Hex digits of the UTF-8 bytes of s. */
    public static String toHex(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
            // lowercase hex digits; "é", two UTF-8 bytes, gives "c3a9".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Hands the APK to the system installer. */
    public static void installApk(Context context, File apk) {
        // A null context, a null file or a missing file returns without logging anything.
        if (context == null || apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // the app's FileProvider (manifest), as an app targeting Android 7+ may hand no file:// address on
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
