/*
 * Callable that builds a UCLoader and stores it in setupContext.mSdkShellClassLoader, then returns
 * SetupResults.SUCCESS.code. The loader gets both elements of sdkShellModule, soDirPath, and
 * SetupTask's class loader as parent.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.cyclone.UCLoader;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class CreateUCLoaderTask implements Callable<Object> {
    public final SetupTask.TaskArgs params;
    public NBSRunnableInspect nbsHandler;

    public CreateUCLoaderTask(SetupTask.TaskArgs params) {
        this.params = params;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // This assignment replaces any loader stored earlier. InitShellTask and InitShellSoTask
        // pass whatever this field holds, so they receive this loader only if this task ran before
        // them.
        this.params.setupContext.mSdkShellClassLoader = new UCLoader(this.params.setupContext.sdkShellModule.first, this.params.setupContext.sdkShellModule.second, this.params.setupContext.soDirPath, SetupTask.class.getClassLoader());
        if (inspect != null) {
            inspect.sufRunMethod();
        }
        return SetupResults.SUCCESS.code;
    }
}
