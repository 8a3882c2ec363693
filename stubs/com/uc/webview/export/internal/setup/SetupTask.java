/* Stand-in for the UC webview SDK's SetupTask: base of the set-up tasks, with the arguments its steps read (TaskArgs). */
package com.uc.webview.export.internal.setup;

public abstract class SetupTask extends SetupListener {
    /** Arguments handed to a set-up step. */
    public static class TaskArgs {
        public SetupContext setupContext;
        public int flags;
        public UCSetupTask task;
        public boolean reload;
    }
}
