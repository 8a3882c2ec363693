/*
 * Runs a countdown that calls onTick at a fixed interval and onFinish once the deadline passes,
 * delivering both on either the main thread or one shared background thread. start records an
 * absolute deadline and posts a message; the handler then reschedules itself after each tick until
 * the deadline. cancel and the handler share the instance lock and the mCancelled flag, so no
 * callback fires once cancel has returned.
 */
package com.welnotix.android.sdk.lib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * Schedule a countdown to end automatically.
 */
public abstract class CountDownWorker {
    /**
     * One thread is shared by every background worker in the process, so a slow onTick in one
     * worker delays the others.
     */
    private static final HandlerThread handlerThread = new HandlerThread("CountDownWork");

    static {
        handlerThread.start();
    }

    private final long mCountdownInterval;
    private long mMillisInFuture;
    private long mStopTimeInFuture;
    private Handler mHandler;
    /**
     * Volatile lets isCancelled read the flag without taking the lock.
     */
    private volatile boolean mCancelled = false;

    /**
     * @param millisInFuture    总共倒计时时间（单位：毫秒）
     * @param countDownInterval 每次回调的间隔（单位：毫秒）
     */
    public CountDownWorker(long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval, false);
    }

    /**
     * The chosen looper decides which thread runs onTick and onFinish.
     */
    public CountDownWorker(long millisInFuture, long countDownInterval, boolean background) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        if (background) {
            createHandler(handlerThread.getLooper());
        } else {
            createHandler(Looper.getMainLooper());
        }
    }

    public final synchronized void cancel() {
        mCancelled = true;
        // Removing queued messages alone would miss a message already being handled; the flag,
        // checked under the same lock, stops that one too.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownWorker start() {
        mCancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread, not the
        // handler's.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock do not move the deadline.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public final synchronized CountDownWorker start(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        return this.start();
    }


    private static final int MSG = 1;

    private void createHandler(Looper looper) {
        mHandler = new Handler(looper) {
            private int counter = 0;
            public NBSRunnableInspect inspector = new NBSRunnableInspect();

            @Override
            public void handleMessage(Message msg) {
                if (inspector != null) {
                    inspector.preRunMethod();
                }
                counter = counter + 91;

                // Holding the same lock as cancel and start keeps a tick from interleaving with
                // them.
                synchronized (CountDownWorker.this) {
                    if (!mCancelled) {
                        final long millisLeft = mStopTimeInFuture - SystemClock
                                .elapsedRealtime();

                        if (millisLeft <= 0) {
                            onFinish();
                        } else {
                            long lastTickStart = SystemClock.elapsedRealtime();
                            onTick(millisLeft);
                            // take into account user's onTick taking time to execute
                            long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                            long delay;
                            // When less than one interval remains, the next message lands on the
                            // deadline; for example, 300 left with a 20 ms tick gives delay 280,
                            // and that message calls onFinish.
                            if (millisLeft < mCountdownInterval) {
                                delay = millisLeft - tickDuration;
                                if (delay < 0) delay = 0;
                            } else {
                                delay = mCountdownInterval - tickDuration;
                                // special case: user's onTick took more than interval to
                                // complete, skip to next interval
                                while (delay < 0) delay += mCountdownInterval;
                            }
                            sendMessageDelayed(mHandler.obtainMessage(MSG), delay);
                        }
                    }
                }
                if (inspector != null) {
                    inspector.sufRunMethod();
                }
            }
        };
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished. 单位：毫秒。
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public boolean isCancelled() {
        return mCancelled;
    }
}
