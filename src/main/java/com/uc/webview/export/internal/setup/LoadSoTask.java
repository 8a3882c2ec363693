/*
 * Callable that calls ShellLoader.loadSo and returns SetupResults.SUCCESS.code. It passes the
 * request's setup context, the given Context, SetupContext's class loader and the flags as an int.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class LoadSoTask implements Callable<Object> {
    public final Context context;
    /**
     * flags is a boxed Integer that call() unboxes, so a null value throws NullPointerException
     * before loadSo runs.
     */
    public final Integer flags;
    public final ShellSetupTask.RequestArgs params;
    public NBSRunnableInspect nbsHandler;

    public LoadSoTask(ShellSetupTask.RequestArgs params, Context context, Integer flags) {
        this.params = params;
        this.context = context;
        this.flags = flags;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // InitShellSoTask makes the same call with mSdkShellClassLoader instead of SetupContext's
        // class loader.
        ShellLoader.loadSo(this.params.setupContext, this.context, SetupContext.class.getClassLoader(), this.flags.intValue());
        Integer result = SetupResults.SUCCESS.code;
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return result;
    }
}
