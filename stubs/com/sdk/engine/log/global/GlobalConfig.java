/* Stand-in for the risk-control SDK's GlobalConfig: a shared configuration value. */
package com.sdk.engine.log.global;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private volatile String value;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
