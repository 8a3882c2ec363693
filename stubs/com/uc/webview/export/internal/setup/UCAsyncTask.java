/* Stand-in for the UC webview SDK's UCAsyncTask: a set-up step run on its own handler thread, with sub-steps, events, pause/cancel state and progress. Its static accessors are what AsyncTaskHandler reads. */
package com.uc.webview.export.internal.setup;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UCAsyncTask implements Runnable {
    /** Lock a paused task waits on. */
    public static final class StateLock {
        public synchronized void waitFor(long ms) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        public synchronized void wake() {
            notifyAll();
        }
    }

    public static boolean traceEnabled = false;

    public volatile int mPercent;
    public volatile UCSetupException mException;
    private final Object taskLock = new Object();
    private final StateLock stateLock = new StateLock();
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final Map<String, ValueCallback> events = new ConcurrentHashMap<>();
    private final List<Pair<String, Pair<Long, Long>>> costs = new ArrayList<>();
    private UCAsyncTask parent;
    private Handler handler;
    private volatile long delay;
    private volatile boolean canceled;
    private volatile boolean paused;
    private int doneSteps;
    private int totalSteps = 1;

    @Override
    public void run() {
    }

    /** Tells the listener registered for the event. */
    @SuppressWarnings("unchecked")
    public void callback(String event) {
        ValueCallback cb = events.get(event);
        if (cb != null) {
            cb.onReceiveValue(this);
        }
    }

    void putEvent(String event, ValueCallback callback) {
        if (callback == null) {
            events.remove(event);
        } else {
            events.put(event, callback);
        }
    }

    public void setException(UCSetupException e) {
        mException = e;
    }

    void setParentTask(UCAsyncTask parent) {
        this.parent = parent;
    }

    /** Queues a sub-step. */
    public void addStep(Runnable step) {
        synchronized (taskLock) {
            queue.add(step);
            totalSteps++;
        }
    }

    /** Starts the task on its own handler thread. */
    public void start() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UCAsyncTask");
            thread.start();
            handler = new AsyncTaskHandler(this, thread.getLooper());
        }
        handler.postDelayed(this, 0);
    }

    public void cancel() {
        canceled = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        stateLock.wake();
    }

    // ---- accessors read by AsyncTaskHandler ----

    public static Object getTaskLock(UCAsyncTask t) {
        return t.taskLock;
    }

    public static int getDoneSteps(UCAsyncTask t) {
        return t.doneSteps;
    }

    public static int getTotalSteps(UCAsyncTask t) {
        return Math.max(1, t.totalSteps);
    }

    public static long getDelay(UCAsyncTask t) {
        return t.delay;
    }

    public static void clearDelay(UCAsyncTask t) {
        t.delay = 0;
    }

    public static StateLock getStateLock(UCAsyncTask t) {
        return t.stateLock;
    }

    public static boolean isCanceled(UCAsyncTask t) {
        return t.canceled;
    }

    public static boolean isPaused(UCAsyncTask t) {
        return t.paused;
    }

    public static void clearPause(UCAsyncTask t) {
        t.paused = false;
    }

    public static void cancelRemaining(UCAsyncTask t) {
        t.queue.clear();
    }

    public static ConcurrentLinkedQueue<Runnable> getQueue(UCAsyncTask t) {
        return t.queue;
    }

    public static UCAsyncTask getParentTask(UCAsyncTask t) {
        return t.parent;
    }

    public static Handler getHandler(UCAsyncTask t) {
        return t.handler;
    }

    public static void onIdle(UCAsyncTask t) {
        t.doneSteps = t.totalSteps;
    }

    public static List<Pair<String, Pair<Long, Long>>> getCostList(UCAsyncTask t) {
        return t.costs;
    }
}
