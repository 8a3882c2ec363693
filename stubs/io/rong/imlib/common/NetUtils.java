// Stand-in for RongCloud's io.rong.imlib.common.NetUtils (not served): network availability via ConnectivityManager.
package io.rong.imlib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports true only when the context's active network is connected.
 */
public class NetUtils {
    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
