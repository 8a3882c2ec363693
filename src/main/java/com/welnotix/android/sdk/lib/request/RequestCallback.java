/*
 * Receives the outcome of a backend request on the main thread: the parsed result when its code
 * is success, else the failed result (null when nothing could be parsed).
 */
package com.welnotix.android.sdk.lib.request;

public interface RequestCallback<R> {

    void onRequestSuccess(R result);

    void onRequestFailure(R result);
}
