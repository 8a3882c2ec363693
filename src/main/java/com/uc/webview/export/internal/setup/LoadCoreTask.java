/*
 * Callable that checks the core files and then loads the core, returning SetupResults.SUCCESS.code
 * once both calls return. loadCore receives the check result, the reload flag and a final true.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class LoadCoreTask implements Callable<Object> {
    public final Context context;
    public final ShellSetupTask.RequestArgs params;
    /**
     * The reload flag is fixed at construction and passed to loadCore unchanged.
     */
    public final boolean reload;
    public NBSRunnableInspect nbsHandler;

    public LoadCoreTask(ShellSetupTask.RequestArgs params, Context context, boolean reload) {
        this.params = params;
        this.context = context;
        this.reload = reload;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // The check has to run first because its boolean result is an argument of loadCore.
        boolean coreReady = ShellLoader.checkCoreFiles(this.context, this.params.setupContext, this.params.task.mOptions);
        // LoadShellClassesTask makes the same pair of calls, but it takes reload from its TaskArgs
        // and passes false as the last argument.
        ShellLoader.loadCore(this.params.setupContext, this.params.task.mOptions, coreReady, this.reload, true);
        Integer result = SetupResults.SUCCESS.code;
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return result;
    }
}
