/*
 * The app's shared threads: a worker pool for background work and downloads, a one-thread
 * sequence executor for work that must keep its order, and the main-thread handler for results.
 */
package com.welnotix.android.sdk.core.download;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.sdk.lib.thread.ThreadPool;

public final class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ThreadPool pool = new ThreadPool("meme-worker", 4, 8, 256, 30L);
    private final ThreadPool sequence = new ThreadPool("meme-sequence", 1, 1, 1024, 30L);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public ThreadPool getPool() {
        return pool;
    }

    public ThreadPool getSequenceExecutor() {
        return sequence;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs r on a worker thread. */
    public void execute(Runnable r) {
        if (r != null) {
            pool.execute(r);
        }
    }

    public void executeInBackground(Runnable r) {
        execute(r);
    }

    /** Runs r on the main thread (later, even when called from it). */
    public void post(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public void runOnMainThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void runOnUiThread(Runnable r) {
        runOnMainThread(r);
    }

    public void runOnUIThread(Runnable r) {
        runOnMainThread(r);
    }

    /** Takes r back from the worker queue and the main-thread queue if it has not run yet. */
    public void cancel(Runnable r) {
        if (r != null) {
            pool.removeTask(r);
            mainHandler.removeCallbacks(r);
        }
    }

    /** Starts downloading info's URL to its save path; callback hears about it on the main thread. */
    public Task startTask(TaskInfo info, Task.Callback callback) {
        Task task = new Task(info, callback);
        pool.execute(task);
        return task;
    }

    public Task addTask(TaskInfo info, Task.Callback callback) {
        return startTask(info, callback);
    }

    /** Drops cancelled work from the worker queue (called as screens close); the threads stay. */
    public void release() {
        pool.purgeCancelled();
    }
}
