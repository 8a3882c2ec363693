/* Stand-in for the risk-control SDK's ModeSettings: the dispatch mode, policy and limit. */
package com.sdk.engine.settings;

public class ModeSettings {
    private static volatile int mode = 2;
    private static volatile int policy;
    private static volatile int limit;

    public static int getMode() {
        return mode;
    }

    public static int getPolicy() {
        return policy;
    }

    public static int getLimit() {
        return limit;
    }
}
