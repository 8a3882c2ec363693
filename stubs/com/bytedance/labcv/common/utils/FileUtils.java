// Stand-in for the ByteDance labcv effect SDK file helper (not served): delete a tree; copy an asset folder out.
package com.bytedance.labcv.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Deletes a file tree depth-first. It copies an asset folder out by recursing where
 * AssetManager.list returns entries and copying the bytes of a single asset where it returns none.
 */
public class FileUtils {
    public static boolean delete(File f) {
        if (f == null || !f.exists()) return false;
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    public static boolean delete(String path) { return path != null && delete(new File(path)); }

    public static void unzipAssets(Context context, String assetPath, File dest) throws IOException {
        unzipAssets(context.getAssets(), assetPath, dest);
    }

    /** Copies the asset folder assetPath into destDir/assetPath. */
    public static void unzipAssets(AssetManager assets, String assetPath, String destDir) throws IOException {
        if (assets == null) return;
        unzipAssets(assets, assetPath, new File(destDir, assetPath));
    }

    private static void unzipAssets(AssetManager assets, String assetPath, File dest) throws IOException {
        String[] names = assets.list(assetPath);
        if (names == null || names.length == 0) {
            dest.getParentFile().mkdirs();
            try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return;
        }
        dest.mkdirs();
        for (String n : names) unzipAssets(assets, assetPath + "/" + n, new File(dest, n));
    }
}
