/* Stand-in for the risk-control SDK's LogFilter: which log levels pass (all), with the platform info and extra tag it carries. */
package com.sdk.engine.log.filter;

import com.sdk.engine.core.info.PlatformInfo;

public class LogFilter {
    private PlatformInfo platformInfo;
    private String tag;

    public void setPlatformInfo(PlatformInfo info) {
        this.platformInfo = info;
    }

    public boolean isEnabled(int level) {
        return true;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
