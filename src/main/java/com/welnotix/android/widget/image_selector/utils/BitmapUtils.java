/*
 * Decodes image files into smaller bitmaps and writes a downscaled JPEG copy, with two small
 * helpers for a media-store path lookup and a padded hex hash of a string. Each decode first reads
 * only the image bounds, then derives a sample size and decodes again with pixels.
 * calculateRoundedSampleSize and calculateSampleSize turn a side limit and a pixel limit into that
 * sample size for the decodeBitmapBy methods.
 */
package com.welnotix.android.widget.image_selector.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap utils
 */
@NBSInstrumented
public class BitmapUtils {
    private static final String TAG = BitmapUtils.class
            .getSimpleName();

    /**
     * compress image to path by maxSize in pixel
     *
     * @param src     source image path
     * @param dst     destination image path
     * @param maxSize maxSize in pixel
     * @return null if failed, otherwise path
     */
    public static String compressImageToFile(String src, String dst, float maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sizes are known before the real decode.
        bounds.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(src, bounds);
        float height = bounds.outHeight;
        float width = bounds.outWidth;
        float scale;
        // Both branches give the longer side divided by maxSize. For a 1000x3000 image and maxSize
        // 1000, the else branch computes 1000 / (1000 / 3000 * 1000) = 3, and a 4000x3000 image
        // gives 4000 / 1000 = 4.
        if (width > height) {
            scale = width / maxSize;
        } else {
            scale = width / (maxSize / height * width);
        }
        // Images already within maxSize are not re-encoded and nothing is written at dst; the
        // caller gets the source path back.
        if (scale <= 1) {
            return src;
        }
        bounds.inSampleSize = (int) scale;
        bounds.inJustDecodeBounds = false;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(src, bounds);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole image is encoded as JPEG at quality 100 into memory before dst is opened. dst
        // is returned only after the bytes are written and the stream is closed, and any file
        // error is logged and yields null.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        try {
            File file = new File(dst);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(stream.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            return dst;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * get real path from uri
     *
     * @param u        photo uri
     * @param activity Current Activity
     * @return image path
     */
    public static String getRealPathFromUri(Uri u, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row of the query result; the cursor comes from the
        // Activity's managedQuery.
        Cursor c = activity.managedQuery(u, proj, null, null, null);
        int columnIndex = c
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        c.moveToFirst();
        return c.getString(columnIndex);
    }

    /**
     * decode bitmap sampled by specified max size
     *
     * @param src     source bitmap path
     * @param maxSize max size
     * @return bitmap
     */
    public static Bitmap decodeBitmapByMaxSize(String src, int maxSize) {

        // First decode with inJustDecodeBounds=true to check dimensions
        int inWidth, inHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(src, options);
        // The longer side is set to maxSize and the other side is scaled with integer arithmetic.
        // For a 400x300 image and maxSize 800, 800 * 300 / 400 gives 800x600.
        if (options.outWidth > options.outHeight) {
            inWidth = maxSize;
            inHeight = maxSize * options.outHeight / options.outWidth;
        } else {
            inHeight = maxSize;
            inWidth = maxSize * options.outWidth / options.outHeight;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // maxSize is passed as the side limit and the target width times height as the pixel
        // limit.
        opts.inSampleSize = calculateRoundedSampleSize(options, maxSize, inWidth * inHeight);
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(src, opts);
        if (bmp != null) {
            bmp.getWidth();
            bmp.getHeight();
        }
        return bmp;
    }


    /**
     * decode bitmap sampled by specified width and height
     *
     * @param srcPath  path
     * @param inWidth  width
     * @param inHeight height
     */

    public static Bitmap decodeBitmapByWidthAndHeight(String srcPath, int inWidth, int inHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(srcPath, options);


        int iw = options.outWidth;
        int ih = options.outHeight;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // inWidth is used as the side limit and inWidth times inHeight as the pixel limit.
        opts.inSampleSize = calculateRoundedSampleSize(options, inWidth, inHeight * inWidth);
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(srcPath, opts);

        if (bmp != null) {
            bmp.getWidth();
            bmp.getHeight();
        }
        return bmp;
    }

    /**
     * calculate  Sample size
     *
     * @param options options
     * @param minSideLength minSideLength
     * @param maxNumOfPixels maxNumOfPixels
     */

    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest sample that brings w*h/sample^2 within maxNumOfPixels, or 1
        // when -1 means no pixel limit. upperBound is how many times minSideLength fits into the
        // shorter side, and stays -1 when there is no side limit.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? minSideLength : (int) Math
                .min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // The pixel limit wins on conflict. For 4000x3000 with 1,000,000 pixels and side 1000,
        // lowerBound is ceil(sqrt(12)) = 4 and upperBound is min(4, 3) = 3, so 4 is returned. With
        // no side limit, upperBound is -1 and this branch always returns lowerBound.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * calculate rounded Sample size
     *
     * @param options  options
     * @param maxWidth max width
     * @param maxSize  max size
     */

    private static int calculateRoundedSampleSize(BitmapFactory.Options options, int maxWidth, int maxSize) {
        int ret = calculateSampleSize(options, maxWidth, maxSize);
        // Small results round up to a power of two: 3 becomes 4, 5 becomes 8, and 0 or 1 become 1.
        // Larger ones round up to a multiple of 8, so 9 becomes 16 and 17 becomes 24.
        if (ret <= 8) {
            int roundedSize = 1;
            while (roundedSize < ret) {
                roundedSize <<= 1;
            }
            return roundedSize;
        }
        return (ret + 7) / 8 * 8;
    }

    /**
     * hex string of the string's hash code, left-padded with zeros to 8 characters
     *
     * @param str string
     * @return padded hex hash
     */
    public static String toPaddedHexHash(String str) {
        // Negative hash codes already give 8 hex digits; shorter ones get leading zeros, so a hash
        // of 97 becomes "00000061".
        String hash = Integer.toHexString(str.hashCode());
        StringBuilder sb = new StringBuilder(hash);
        for (int i = hash.length(); i < 8; i++) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

}
