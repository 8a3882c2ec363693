// Stand-in for the ByteDance labcv effect SDK toast helper (not served): logs the message.
package com.bytedance.labcv.common.utils;

import android.util.Log;

public class ToastUtils {
    public static void show(String msg) { Log.i("labcv", String.valueOf(msg)); }
}
