/*
 * Bitmap helpers of the sdk layer: the byte size a bitmap takes in memory, used to weigh cache
 * entries.
 */
package com.welnotix.android.sdk.lib.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** Bytes the bitmap's pixels take; 0 for null. */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }
}
