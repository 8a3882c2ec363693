/*
 * Bitmap helpers of the app's screens: decode a drawable resource at a target size (0 for one side
 * keeps the aspect ratio), scale a bitmap, turn a drawable or base64 text into a bitmap, and save
 * a bitmap as a PNG/JPEG file.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /** Scales to width x height; a 0 side follows the other side's ratio; both 0 returns the bitmap. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return bitmap;
        if (width <= 0 && height <= 0) return bitmap;
        if (width <= 0) width = Math.max(1, Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight())));
        if (height <= 0) height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap decodeResource(Resources res, int id, int width, int height) {
        if (res == null) return null;
        return scaleBitmap(BitmapFactory.decodeResource(res, id), width, height);
    }

    public static Bitmap decodeBitmap(Resources res, int id, int width, int height) {
        return decodeResource(res, id, width, height);
    }

    public static Bitmap decodeScaledBitmap(Resources res, int id, int width, int height) {
        return decodeResource(res, id, width, height);
    }

    public static Bitmap decodeResourceScaled(Resources res, int id, int width, int height) {
        return decodeResource(res, id, width, height);
    }

    public static Bitmap getBitmapFromResource(Context context, int id) {
        if (context == null) return null;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        return bitmap != null ? bitmap : drawableToBitmap(context.getResources().getDrawable(id));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** Draws the drawable into a new width x height bitmap (1 x 1 for sizes below 1). */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && width > 0 && height > 0) {
            return scaleBitmap(((BitmapDrawable) drawable).getBitmap(), width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Decodes base64 image data; null when it is empty or not an image. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes the bitmap to path (JPEG when the name ends in .jpg/.jpeg, else PNG); false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
