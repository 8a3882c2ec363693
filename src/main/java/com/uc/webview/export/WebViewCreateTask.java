/*
 * Looks up a WebView constructor by reflection on the calling thread, then posts the actual
 * instantiation, a WebViewInstanceTask, to the front of the main thread's queue. The result always
 * reaches callback as a Pair of WebView and Throwable with the other half null, either here on
 * failure or later from the instance task.
 */
package com.uc.webview.export;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.internal.SDKFactory;

import java.lang.reflect.Constructor;

/**
 * 用于创建WebView的任务：反射查找构造函数，并将实例化投递到主线程执行
 */
@NBSInstrumented
public final class WebViewCreateTask implements Runnable {
    public final Object[] args;

    public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final ValueCallback callback;
    public final Class targetClass;
    public final Class[] paramTypes;

    /**
     * 创建一个反射创建WebView的异步任务
     *
     * @param targetClass   webview的class
     * @param paramTypes    反射参数类型列表
     * @param args          反射构造函数的参数列表
     * @param callback      异步调用的回调
     */
    public WebViewCreateTask(final Class targetClass, final Class[] paramTypes, Object[] args, ValueCallback callback) {
        this.targetClass = targetClass;
        this.paramTypes = paramTypes;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (nbsHandler != null) {nbsHandler.preRunMethod();}
        try {
            // Matches paramTypes exactly and also finds non-public constructors, which
            // setAccessible then makes callable.
            Constructor constructor = this.targetClass.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            Handler handler = new Handler(Looper.getMainLooper());
            WebViewInstanceTask instanceTask = new WebViewInstanceTask(this, constructor);
            // The instance task is already built but is posted only if this check passes; a core
            // type of 0 under the check aborts with an exception that the catch reports with a
            // null WebView.
            if (SDKFactory.shouldCheckCoreType() && WebView.getCoreType() == 0) {
                throw new RuntimeException("coreType is not valid. init maybe failed.");
            }
            handler.postAtFrontOfQueue(instanceTask);
        } catch (Throwable e) {
            callback.onReceiveValue(new Pair<WebView, Throwable>(null, e));
        }
        if (nbsHandler != null) {nbsHandler.sufRunMethod();}
    }
}
