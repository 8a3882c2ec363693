/* Stand-in for the risk-control SDK's DispatchConfig: how a dispatch round sends (mode, policy, limit). */
package com.sdk.engine.log;

public class DispatchConfig {
    private int mode;
    private int policy;
    private int limit;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMode() {
        return mode;
    }

    public int getPolicy() {
        return policy;
    }

    public int getLimit() {
        return limit;
    }
}
