// Stand-in for the FaceUnity nama SDK density helper (not served): dp to px with the system display metrics.
package com.faceunity.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
    public static int dpToPx(float dp) { return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f); }
    public static int a(float dp) { return dpToPx(dp); }
    public static int a(float dp, Context context) {
        float density = context == null ? Resources.getSystem().getDisplayMetrics().density : context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
