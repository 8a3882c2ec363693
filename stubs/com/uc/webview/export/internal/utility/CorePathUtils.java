/* Stand-in for the UC webview SDK's CorePathUtils: where a UC core package on external storage would be (none here: null). */
package com.uc.webview.export.internal.utility;

import android.content.Context;

public class CorePathUtils {
    public static String getSdCoreDecFilePath(Context context) {
        return null;
    }
}
