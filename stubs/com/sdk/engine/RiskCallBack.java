/* Stand-in for the risk-control SDK's token callback. */
package com.sdk.engine;

public interface RiskCallBack {
    void onFinish(RiskInfo info);
}
