/*
 * Box blur of a bitmap (three horizontal and vertical passes of the given radius), for blurred
 * room backgrounds.
 */
package com.welnotix.android.utils;

import android.graphics.Bitmap;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class FastBlur {

    private FastBlur() {
    }

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        return doBlur(source, radius, canReuseInBitmap);
    }

    /** Returns the blurred bitmap: the source itself when it may be reused and is mutable, else a copy. */
    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null) {
            return null;
        }
        // setPixels needs a mutable bitmap, so the source is reused only when the caller allows it
        // and it is mutable; otherwise it is blurred in a mutable ARGB_8888 copy, which may come
        // back null.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred, so the caller may get a plain copy.
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Pixels are read row by row with stride w, so pixel (x, y) is at y * w + x.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so pix
        // holds the result after the loop; three box passes per axis come close to a Gaussian
        // blur.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pix, tmp, w, h, radius, true);
            boxPass(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Running box sum along each line (a row when horizontal, a column otherwise), with edge
     * pixels repeated past the ends. For r = 1 over one channel 10, 20, 30: the window is 10+10+20
     * = 40, giving 13; sliding gives 10+20+30 = 60, giving 20; then 20+30+30 = 80, giving 26 after
     * integer division.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            // Clamping repeats edge samples, so count is always 2r + 1.
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int idx = index(line, clamp(i, len), w, horizontal);
                int c = in[idx];
                // Alpha uses >>> so it lands in 0..255 without sign extension.
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step: drop the sample at i - r and add the one at i + r +
                // 1, so the sums cover [i + 1 - r, i + 1 + r] for the next output.
                int outIdx = index(line, clamp(i - r, len), w, horizontal);
                int inIdx = index(line, clamp(i + r + 1, len), w, horizontal);
                int co = in[outIdx];
                int ci = in[inIdx];
                a += (ci >>> 24) - (co >>> 24);
                red += ((ci >> 16) & 0xff) - ((co >> 16) & 0xff);
                g += ((ci >> 8) & 0xff) - ((co >> 8) & 0xff);
                b += (ci & 0xff) - (co & 0xff);
            }
        }
    }

    /**
     * Maps positions before the start or past the end to the first or last index; len must be at
     * least 1.
     */
    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    /**
     * When horizontal, line is the row and i the column; otherwise line is the column and i the
     * row.
     */
    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
