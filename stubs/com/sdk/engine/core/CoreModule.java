/* Stand-in for the risk-control SDK's CoreModule: the SDK's core module, holding the platform info. */
package com.sdk.engine.core;

import com.sdk.engine.core.info.PlatformInfo;

public class CoreModule {
    private final PlatformInfo platformInfo = new PlatformInfo();

    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }
}
