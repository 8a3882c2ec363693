/*
 * Android version checks used to pick code paths (GL camera preview, gift effects, pager fixes).
 */
package com.welnotix.android.sdk.lib.util;

import android.os.Build;

public final class SDKVersionUtils {

    private SDKVersionUtils() {
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /** The GL camera preview needs Android 5.0. */
    public static boolean supportsGlPreview() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Gift and mount animations are on by default from Android 5.0. */
    public static boolean isEffectSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Below Android 4.4 (pager workarounds). */
    public static boolean isLegacyVersion() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** Short name for isLegacyVersion. */
    public static boolean d() {
        return isLegacyVersion();
    }
}
