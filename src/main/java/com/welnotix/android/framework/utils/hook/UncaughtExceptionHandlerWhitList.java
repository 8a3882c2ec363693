package com.welnotix.android.framework.utils.hook;

import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

/**
 * Handler that reports white-listed exceptions to Bugly and kills the process,
 * passing all other exceptions on to the previous default handler.
 */
public class UncaughtExceptionHandlerWhitList implements Thread.UncaughtExceptionHandler {

    // call counter, never read
    private int counter;
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(final Thread t, Throwable e) {
        counter += 100;
        if(shouldReport(t, e)){
            defaultHandler.uncaughtException(t, e);
        }else{
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            e.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    private boolean shouldReport(Thread t, Throwable e){
        counter += 64;
        if(e instanceof TimeoutException
                || (e instanceof IllegalArgumentException && e.getMessage() != null && e.getMessage().contains("Unexpected TLS version"))
                || e instanceof NoSuchElementException
                || e instanceof SQLiteFullException
                || e instanceof IncompatibleClassChangeError
                || (e instanceof  WindowManager.BadTokenException && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                || (t.getName().contains("push_client_thread") && e instanceof NullPointerException )){
            CrashReport.postCatchedException(e);
            return false;
        }
        return true;
    }

    /**
     * installs the global handler
     */
    public static final void install(){
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerWhitList());
    }
}
