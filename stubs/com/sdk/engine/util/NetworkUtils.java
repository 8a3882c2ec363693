/* Stand-in for the risk-control SDK's NetworkUtils: network type name and whether a network is connected. */
package com.sdk.engine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = active(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }
}
