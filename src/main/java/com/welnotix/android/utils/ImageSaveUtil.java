/*
 * Saves bitmaps as JPEG files in the app's picture folder and, when asked, lets the media scanner
 * add them to the gallery.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.welnotix.android.framework.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaveUtil {

    private ImageSaveUtil() {
    }

    /**
     * Folder downloads wait in before saveBitmap puts them in the picture folder (created on
     * demand); its callers delete what they downloaded here once it is saved.
     */
    public static String getSaveDir() {
        File dir = new File(BaseApplication.getApplication().getCacheDir(), "downloads");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Folder the pictures go to (created on demand). */
    private static File getPictureDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yuanquan");
        dir.mkdirs();
        return dir;
    }

    /** Saves under a time-stamped name; null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, Context context) {
        return saveBitmap(bitmap, "IMG_" + System.currentTimeMillis() + ".jpg", context, true);
    }

    public static File saveBitmap(Bitmap bitmap, String fileName, Context context, boolean notifyGallery) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        File file = new File(getPictureDir(), fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (notifyGallery && context != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        }
        return file;
    }
}
