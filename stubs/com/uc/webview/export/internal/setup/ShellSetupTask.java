/* Stand-in for the UC webview SDK's ShellSetupTask: the shell set-up task, with the arguments its load steps read (RequestArgs). */
package com.uc.webview.export.internal.setup;

public class ShellSetupTask extends SetupTask {
    /** Arguments handed to a shell load step. */
    public static class RequestArgs {
        public SetupContext setupContext;
        public UCSetupTask request;
        public UCSetupTask task;
    }
}
