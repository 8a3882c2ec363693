/*
 * Catches uncaught exceptions of the app: logs them, starts the app's exception-send activity
 * (named by the action given to init) when one is declared, then hands over to the previous
 * handler.
 */
package com.welnotix.android.sdk.core.exception;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnotix.android.sdk.lib.util.LogUtils;

/**
 * Installs itself as the process-wide default uncaught-exception handler and keeps whatever
 * handler was there before. When any thread dies from an uncaught throwable, it logs the stack
 * trace, then tries to open an activity inside the app's own package that answers the send action,
 * passing the trace as EXTRA_TEXT. Finally it hands the same thread and throwable to the earlier
 * handler, so that handler's normal crash handling still runs.
 */
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String sendAction;
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionReporter(Context context, String sendAction, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.sendAction = sendAction;
        this.previous = previous;
    }

    public static void init(Context context, String sendAction) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A repeated init finds this handler already installed and returns, so the chain never
        // wraps itself and a crash is reported only once.
        if (previous instanceof ExceptionReporter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(context.getApplicationContext(), sendAction, previous));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String trace = Log.getStackTraceString(e);
        LogUtils.logError("ExceptionReporter", "uncaught in %s: %s", t.getName(), trace);
        try {
            Intent intent = new Intent(sendAction);
            intent.setPackage(context.getPackageName());
            intent.putExtra(Intent.EXTRA_TEXT, trace);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null result means no activity in the package handles the action, so nothing is
            // started and the crash just goes on to the earlier handler.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (RuntimeException ignored) {
            // reporting must not throw
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
