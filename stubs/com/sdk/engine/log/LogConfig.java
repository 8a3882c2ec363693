/* Stand-in for the risk-control SDK's LogConfig: the settings of one log channel (tag, header, context, filter, strategy). */
package com.sdk.engine.log;

import com.sdk.engine.core.SdkContext;
import com.sdk.engine.log.filter.LogFilter;

public class LogConfig {
    private final SdkContext context;
    private final String tag;
    private final String header;
    private final String extra;
    private final LogFilter filter;
    private final SendStrategy strategy;

    public LogConfig(SdkContext context, String tag, String header, String extra, LogFilter filter, SendStrategy strategy) {
        this.context = context;
        this.tag = tag;
        this.header = header;
        this.extra = extra;
        this.filter = filter == null ? new LogFilter() : filter;
        this.strategy = strategy;
    }

    public SdkContext getContext() {
        return context;
    }

    public String getTag() {
        return tag;
    }

    public String getHeader() {
        return header == null ? "" : header;
    }

    public String getExtra() {
        return extra;
    }

    public LogFilter getFilter() {
        return filter;
    }

    public SendStrategy getStrategy() {
        return strategy;
    }
}
