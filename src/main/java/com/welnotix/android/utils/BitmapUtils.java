/*
 * Bitmap helpers of the chat and level spans: decoding a drawable resource at a target size and
 * scaling a bitmap, where a width or height of 0 means "keep the aspect ratio from the other".
 */
package com.welnotix.android.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /** Scales to width x height; 0 for one side keeps the aspect ratio; null in, null out. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        if (width <= 0 && height <= 0) {
            return bitmap;
        }
        if (width <= 0) {
            width = Math.max(1, Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight())));
        } else if (height <= 0) {
            height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        }
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes a drawable resource and scales it to width x height (0: keep aspect); null if it can't be decoded. */
    public static Bitmap decodeResource(Resources res, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        if (bitmap == null) {
            // Not a bitmap file (an xml drawable): draw it at the asked size.
            Drawable drawable = res.getDrawable(resId, null);
            int w = width > 0 ? width : (drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, height));
            int h = height > 0 ? height : (drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : w);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap decodeResourceScaled(Resources res, int resId, int width, int height) {
        return decodeResource(res, resId, width, height);
    }

    public static Bitmap decodeScaledBitmap(Resources res, int resId, int width, int height) {
        return decodeResource(res, resId, width, height);
    }
}
