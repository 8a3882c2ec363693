/* Stand-in for the risk-control SDK's LogEngine: runs dispatch work on one background thread and keeps the current dispatch config. */
package com.sdk.engine.log;

import com.sdk.engine.util.executor.SerialExecutor;

public class LogEngine {
    private static final SerialExecutor EXECUTOR = new SerialExecutor("log-engine");
    private static volatile DispatchConfig config = new DispatchConfig();

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void applyConfig(DispatchConfig newConfig) {
        config = newConfig;
    }

    public static DispatchConfig getConfig() {
        return config;
    }
}
