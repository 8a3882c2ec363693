/* Stand-in for the risk-control SDK's UploadSettings: the upload settings of the current app state. */
package com.sdk.engine.log.upload;

import java.util.Map;

public class UploadSettings {
    private static volatile Map<String, Object> current;

    public static void apply(Map<String, Object> settings) {
        current = settings;
    }

    public static Map<String, Object> current() {
        return current;
    }
}
