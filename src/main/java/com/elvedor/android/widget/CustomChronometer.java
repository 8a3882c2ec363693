/*
 * A text timer ticking once a second: counts up from its base (call duration), or, in count-down
 * mode, down to its base, then tells the listener the count-down finished. times is the number of
 * whole seconds shown.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class CustomChronometer extends AppCompatTextView {

    public interface OnChronometerTickListener {
        void onChronometerTick(CustomChronometer chronometer);

        default void onChronometerStart() {
        }

        default void onChronometerStop() {
        }

        default void onCountDownFinished() {
        }
    }

    /**
     * Set when the view is constructed, so before setBase an up-count shows the time since
     * construction.
     */
    private long base = SystemClock.elapsedRealtime();
    private boolean countDown;
    private boolean running;
    /**
     * Whole seconds last shown, rounded to the nearest second and never below zero. getTimes reads
     * it, and tick uses it to end a count-down.
     */
    private long times;
    private OnChronometerTickListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A timer that is no longer running drops this tick without updating the text.
            if (!running) {
                return;
            }
            update();
            // A count-down stops rescheduling once no whole seconds are left. Counting up never
            // ends on its own.
            if (countDown && times <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountDownFinished();
                }
                return;
            }
            // Each tick reposts itself a second later. The text is computed from the clock rather
            // than by counting ticks, so late delivery does not build up drift.
            postDelayed(this, 1000);
        }
    };

    public CustomChronometer(Context context) {
        super(context);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public long getBase() {
        return base;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public long getTimes() {
        return times;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        this.listener = listener;
    }

    public void startTicking() {
        // A second start is ignored, so only one tick chain is ever posted.
        if (running) {
            return;
        }
        running = true;
        updateText();
        postDelayed(tick, 1000);
    }

    public void stopTicking() {
        boolean wasRunning = running;
        running = false;
        removeCallbacks(tick);
        // onChronometerStop fires only when a running timer is stopped, not when stop is called
        // again.
        if (wasRunning && listener != null) {
            listener.onChronometerStop();
        }
    }

    public void startTiming() {
        startTicking();
    }

    public void stopTiming() {
        stopTicking();
    }

    private void update() {
        updateText();
        if (listener != null) {
            listener.onChronometerTick(this);
        }
    }

    private void updateText() {
        long now = SystemClock.elapsedRealtime();
        // Up-counting measures the time since base; down-counting measures the time until base.
        // For example, base 90,500 ms after now while counting down gives 90.5 s, which rounds to
        // 91.
        long millis = countDown ? base - now : now - base;
        times = Math.max(0, Math.round(millis / 1000.0));
        long hours = times / 3600;
        long minutes = (times % 3600) / 60;
        long seconds = times % 60;
        // Hours appear only when needed: 3725 s shows 01:02:05 and 125 s shows 02:05.
        if (hours > 0) {
            setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick when the view leaves its window but leaves running as it was. A
        // later startTicking therefore returns at once unless stopTicking runs first.
        removeCallbacks(tick);
    }
}
