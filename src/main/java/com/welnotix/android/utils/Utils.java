/*
 * Static helpers: a lenient integer parser, SDK level checks, bitmap decode sizing and reuse
 * checks, filling a set with random unique integers, and a guarded adapter refresh. The bitmap
 * helpers work as a pair: calculateInSampleSize picks a power-of-two downscale from bounds already
 * read into BitmapFactory.Options, and canReuseBitmap uses the same outWidth, outHeight and
 * inSampleSize values with getBytesPerPixel to judge whether an existing bitmap's memory can hold
 * the decoded result. No state is shared between methods.
 */
package com.welnotix.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.HashSet;

public class Utils {

    /**
     * Returns -1 for null, empty or non-numeric text, so a caller cannot tell a failed parse from
     * the literal "-1".
     */
    public static int parseIntOrDefault(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        try {
            return Integer.parseInt(content);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Expects options already filled with the source bounds. The first loop doubles the factor
     * while both halved dimensions still exceed the target, and the second keeps doubling until
     * the pixel estimate is within twice the requested area. Example: 4000x3000 to 1000x750 gets 2
     * from the first loop (2000/2 is not above 1000). Then 12,000,000/2 = 6,000,000 against a cap
     * of 1,500,000 doubles twice more, returning 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的inSampleSize的最大值
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // 第二个条件：像素总数不超过目标宽高乘积的两倍
            long totalPixels = width * height / inSampleSize;
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A helper function to return whether a bitmap's size is big enough to back
     * an image of the given dimensions (for the purpose of reusing the bitmap
     * for decoding).
     */
    public static boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options options) {
        // Before KitKat a bitmap can only be reused for an identical size decoded without
        // subsampling.
        if (!isAtLeastKitKat()) {
            return candidate.getWidth() == options.outWidth
                    && candidate.getHeight() == options.outHeight && options.inSampleSize == 1;
        }

        // From Android 4.4 (KitKat) onward we can re-use if the byte size of
        // the new bitmap
        // is smaller than the reusable bitmap candidate allocation byte count.
        int width = options.outWidth / options.inSampleSize;
        int height = options.outHeight / options.inSampleSize;
        int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Return the byte usage per pixel of a bitmap based on its configuration.
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any other config, including null, is counted as one byte per pixel.
        return 1;
    }

    /**
     * Draws count values from start up to end - 1. Duplicates collapse in the set, and the method
     * recurses with the same target until result holds at least count elements in total, counting any
     * it held beforehand. Nothing is added when end < start or count exceeds range.
     */
    public static void addRandomUniqueInts(int start, int end, int count, HashSet<Integer> result) {
        int range = end - start;
        if (count > range || end < start) {
            return;
        }

        int temp;
        for (int i = 0; i < count; i++) {
            temp = (int) (Math.random() * range) + start;
            result.add(temp);
        }

        // 如果result中数字不够，则重新添加
        if (result.size() < count) {
            addRandomUniqueInts(start, end, count, result);
        }
    }

    /**
     * Any exception from the refresh is caught and logged with its stack trace instead of reaching
     * the caller.
     */
    public static void notifyAdapterChanged(RecyclerView.Adapter adapter){
        try {
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtils.logError("err_adapterBynotifyDataSetChanged", Log.getStackTraceString(e));
        }
    }

}
