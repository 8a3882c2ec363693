/*
 * Callable that repeats LoadCoreTask's check-then-load sequence using SetupGlobals.context and
 * TaskArgs. It passes params.reload and false as loadCore's last two arguments and returns
 * SetupResults.SUCCESS.code.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class LoadShellClassesTask implements Callable<Object> {
    public final SetupTask.TaskArgs params;
    public NBSRunnableInspect nbsHandler;

    public LoadShellClassesTask(SetupTask.TaskArgs params) {
        this.params = params;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // The file check uses SetupGlobals.context rather than a Context held by this task.
        boolean coreReady = ShellLoader.checkCoreFiles(SetupGlobals.context, this.params.setupContext, this.params.task.mOptions);
        ShellLoader.loadCore(this.params.setupContext, this.params.task.mOptions, coreReady, this.params.reload, false);
        if (inspect != null) {
            inspect.sufRunMethod();
        }
        // If either ShellLoader call throws, the exception leaves call() and no code is returned.
        return SetupResults.SUCCESS.code;
    }
}
