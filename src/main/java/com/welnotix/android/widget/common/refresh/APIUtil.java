/*
 * Platform version checks for the refresh widgets.
 */
package com.welnotix.android.widget.common.refresh;

import android.os.Build;

public final class APIUtil {

    private APIUtil() {
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
