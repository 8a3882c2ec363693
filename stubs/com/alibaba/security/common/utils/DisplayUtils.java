/* Stand-in for the Alibaba real-identity SDK's DisplayUtils: screen width and dp to px. */
package com.alibaba.security.common.utils;

import android.content.Context;

public class DisplayUtils {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
