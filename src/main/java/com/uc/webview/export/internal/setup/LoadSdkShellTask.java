/*
 * Callable that loads the module named by the first element of setupContext.sdkShellModule through
 * CoreModuleLoader.loadModule. It passes SetupGlobals.context and the TaskArgs flags, then returns
 * SetupResults.SUCCESS.code.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class LoadSdkShellTask implements Callable<Object> {
    public final SetupTask.TaskArgs params;
    public NBSRunnableInspect nbsHandler;

    public LoadSdkShellTask(SetupTask.TaskArgs params) {
        this.params = params;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // flags is an int in TaskArgs and is boxed with Integer.valueOf before the call. The
        // second element of sdkShellModule is not used here.
        CoreModuleLoader.loadModule(SetupGlobals.context, Integer.valueOf(this.params.flags), this.params.setupContext.sdkShellModule.first);
        Integer result = SetupResults.SUCCESS.code;
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return result;
    }
}
