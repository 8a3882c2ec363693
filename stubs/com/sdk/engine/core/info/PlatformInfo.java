/* Stand-in for the risk-control SDK's PlatformInfo: facts about the device platform. */
package com.sdk.engine.core.info;

import android.os.Build;

public class PlatformInfo {
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
