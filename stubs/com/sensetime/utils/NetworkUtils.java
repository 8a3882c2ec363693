// Stand-in for the SenseTime SDK network helper (not served): whether the device reports an active connection.
package com.sensetime.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same check under the short name callers use. */
    public static boolean a(Context context) { return isNetworkAvailable(context); }
}
