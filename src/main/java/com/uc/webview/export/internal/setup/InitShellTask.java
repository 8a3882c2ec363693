/*
 * Callable that runs ShellLoader.loadDex with SetupGlobals.context, the loader in
 * setupContext.mSdkShellClassLoader and the TaskArgs flags. It returns SetupResults.SUCCESS.code.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class InitShellTask implements Callable<Object> {
    public final SetupTask.TaskArgs params;
    public NBSRunnableInspect nbsHandler;

    public InitShellTask(SetupTask.TaskArgs params) {
        this.params = params;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // The loader is the one CreateUCLoaderTask stores. LoadDexTask passes SetupContext's own
        // class loader here instead.
        ShellLoader.loadDex(this.params.setupContext, SetupGlobals.context, this.params.setupContext.mSdkShellClassLoader, this.params.flags);
        if (inspect != null) {
            inspect.sufRunMethod();
        }
        return SetupResults.SUCCESS.code;
    }
}
