/*
 * dp and px conversions with the context's display density.
 */
package com.welnotix.android.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    private static Resources res(Context context) {
        // A null context falls back to the system resources, which use the device's own display
        // metrics.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dp2px(Context context, int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10dp
        // at density 2.75 gives 27.5, which becomes 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, res(context).getDisplayMetrics()) + 0.5f);
    }

    public static float dp2px(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, res(context).getDisplayMetrics());
    }

    public static float px2dp(Context context, float value) {
        // This is the inverse of dp2px, with no rounding: 300px at density 3 gives 100dp.
        return value / res(context).getDisplayMetrics().density;
    }

    public static int sp2px(Context context, float value) {
        // This rounds like the int dp2px but uses the scaled font density, so the user's font size
        // setting changes the result.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, res(context).getDisplayMetrics()) + 0.5f);
    }
}
