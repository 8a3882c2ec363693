/*
 * Base of the oversized-bitmap detectors: a subclass finds the bitmap a view shows and hands it
 * to checkBitmap, which logs a warning when the bitmap is more than twice the view's size.
 */
package com.welnotix.android.framework.utils.watcher;

import android.graphics.Bitmap;
import android.view.View;

import com.welnotix.android.sdk.lib.util.LogUtils;

public abstract class Detector<V extends View> {

    /** A bitmap wider or higher than this many times its view is reported. */
    public static final float OVERSIZE_RATIO = 2f;

    public abstract void detect(V view);

    /** True (and logged) when bitmap is oversized for view. */
    protected boolean checkBitmap(Bitmap bitmap, View view) {
        if (bitmap == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        boolean oversized = bitmap.getWidth() > view.getWidth() * OVERSIZE_RATIO
                || bitmap.getHeight() > view.getHeight() * OVERSIZE_RATIO;
        if (oversized) {
            LogUtils.logWarn("BitmapWatcher", "%s shows a %dx%d bitmap in %dx%d (id %d)",
                    view.getClass().getSimpleName(), bitmap.getWidth(), bitmap.getHeight(),
                    view.getWidth(), view.getHeight(), view.getId());
        }
        return oversized;
    }
}
