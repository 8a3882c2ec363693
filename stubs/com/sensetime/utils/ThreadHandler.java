// Stand-in for the SenseTime SDK worker-thread helper (not served): one background HandlerThread.
package com.sensetime.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadHandler {
    private static ThreadHandler instance;
    private HandlerThread thread;
    private Handler handler;

    public static synchronized ThreadHandler getInstance() {
        if (instance == null) instance = new ThreadHandler();
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            thread = new HandlerThread("st-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public boolean post(Runnable r) { return getHandler().post(r); }

    public synchronized void quit() {
        if (thread != null) thread.quitSafely();
        thread = null;
        handler = null;
    }
}
