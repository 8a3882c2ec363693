/*
 * Callable that loads the shell through ShellLoader.loadShell and returns
 * SetupResults.SUCCESS.code. It passes the request's setup context, the given Context, the class
 * loader that loaded SetupContext and the request's options.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class LoadShellTask implements Callable<Object> {
    public final Context context;
    public final ShellSetupTask.RequestArgs params;
    public NBSRunnableInspect nbsHandler;

    public LoadShellTask(ShellSetupTask.RequestArgs params, Context context) {
        this.params = params;
        this.context = context;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // The options come from params.request, while LoadCoreTask takes them from params.task.
        ShellLoader.loadShell(this.params.setupContext, this.context, SetupContext.class.getClassLoader(), this.params.request.mOptions);
        // The success code is read only after loadShell returns. If loadShell throws, the
        // exception leaves call() and no code is returned.
        Integer result = SetupResults.SUCCESS.code;
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return result;
    }
}
