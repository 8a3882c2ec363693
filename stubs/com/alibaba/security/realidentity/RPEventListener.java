/* Stand-in for the Alibaba real-identity event listener: start, face-check finish and final result callbacks. */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public void onStart() {
    }

    public void onBiometricsFinish(int code) {
    }

    public abstract void onFinish(RPResult result, String code, String msg);
}
