/*
 * Receives the value a page handler returns to a native callHandler call.
 */
package com.welnotix.android.hybrid.dsbridge;

public interface OnReturnValue {
    void onValue(Object retValue);
}
