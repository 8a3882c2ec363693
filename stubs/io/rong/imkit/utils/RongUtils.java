// Stand-in for RongCloud IMKit's io.rong.imkit.utils.RongUtils (not served): whether a phone call is
// under way (the recorder must not start then).
package io.rong.imkit.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class RongUtils {
    public static boolean phoneIsInUse(Context context) {
        if (context == null) return false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static int dip2px(float dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
