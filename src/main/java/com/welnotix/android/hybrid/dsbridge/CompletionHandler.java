/*
 * Hands the result of an asynchronous bridge method back to the page that called it.
 */
package com.welnotix.android.hybrid.dsbridge;

public interface CompletionHandler<T> {
    /** Sends the result and ends the call. */
    void complete(T retValue);

    /** Ends the call without a result. */
    void complete();

    /** Sends a partial result and keeps the call open for more. */
    void setProgressData(T value);
}
