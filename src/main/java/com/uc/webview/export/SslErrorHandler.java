/*
 * Forwards an SSL error decision to the platform android.webkit.SslErrorHandler held in mHandler;
 * cancel and proceed each make one call on it.
 */
package com.uc.webview.export;

import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * <p>
 * Wraps the system {@link android.webkit.SslErrorHandler} and forwards
 * the decision on an SSL error to it.
 *
 */
@NBSInstrumented
public class SslErrorHandler extends Handler {
    public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    /**
     * Starts as null and must be assigned before cancel or proceed is called.
     */
    public android.webkit.SslErrorHandler mHandler = null;

    /**
     * Instructs the WebView to cancel the connection.
     */
    public void cancel() {
        mHandler.cancel();
    }

    /**
     * Instructs the WebView to proceed with the SSL
     * certificate despite the SSL error.
     */
    public void proceed() {
        mHandler.proceed();
    }

}
