/*
 * A Bundle's keys and values as one log line.
 */
package com.welnotix.android.framework.utils;

import android.os.Bundle;

public final class BundleUtils {

    private BundleUtils() {
    }

    public static String toLogString(Bundle bundle) {
        if (bundle == null) {
            return "Bundle[null]";
        }
        StringBuilder sb = new StringBuilder("Bundle[");
        boolean first = true;
        // Separators go only between entries, in keySet order: a=1 and b=x give "Bundle[a=1,
        // b=x]", and an empty bundle gives "Bundle[]".
        for (String key : bundle.keySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            // Values are printed through string concatenation, so a null value shows as "null".
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append(']').toString();
    }
}
