/*
 * Runs on the main thread after WebViewCreateTask posts it, calling the prepared constructor with
 * the task's args and handing the result to the task's callback.
 */
package com.uc.webview.export;

import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.Constructor;

@NBSInstrumented
public final class WebViewInstanceTask implements Runnable {
    public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final WebViewCreateTask task;
    public final Constructor constructor;
    public WebViewInstanceTask(WebViewCreateTask task, Constructor constructor) {
        this.task = task;
        this.constructor = constructor;
    }

    @Override
    public final void run() {
        if (nbsHandler != null) {nbsHandler.preRunMethod();}
        WebView webe = null;
        Throwable error = null;
        try {
            // A throwing constructor, wrong args or a failed cast to WebView all land in the catch
            // and are reported as a Pair with a null WebView.
            webe = (WebView) constructor.newInstance(task.args);
        } catch (Throwable e) {
            error = e;
        }
        task.callback.onReceiveValue(new Pair<WebView, Throwable>(webe, error));
        if (nbsHandler != null) {nbsHandler.sufRunMethod();}
    }
}
