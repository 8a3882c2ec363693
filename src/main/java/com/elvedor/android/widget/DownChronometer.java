/*
 * A count-down text timer: shows the time left until its base (elapsedRealtime) through a format
 * such as "%s秒后自动断开", ticks once a second and tells the listener when it reaches zero.
 * A format naming seconds ("秒") shows whole seconds, any other shows mm:ss.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class DownChronometer extends AppCompatTextView {

    public interface OnChronometerTickListener {
        void onChronometerTick(DownChronometer chronometer);

        default void onCountDownFinish() {
        }

        default void onCountdownFinished() {
        }
    }

    private long base = SystemClock.elapsedRealtime();
    /**
     * Passed to String.format with the shown time as its one argument, so it needs a single %s.
     * Setting null restores the plain "%s".
     */
    private String format = "%s";
    private boolean running;
    /**
     * Whole seconds left, rounded up and clamped at zero. tick ends the count-down when this
     * reaches zero.
     */
    private long remainingSeconds;
    private OnChronometerTickListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            updateText();
            if (listener != null) {
                listener.onChronometerTick(DownChronometer.this);
            }
            // The listener has already had a final tick with the text at zero before the finish
            // calls below.
            if (remainingSeconds <= 0) {
                running = false;
                if (listener != null) {
                    // Both finish callbacks fire, one after the other, so a listener can implement
                    // either spelling.
                    listener.onCountDownFinish();
                    listener.onCountdownFinished();
                }
                return;
            }
            postDelayed(this, 1000);
        }
    };

    public DownChronometer(Context context) {
        super(context);
    }

    public DownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public long getBase() {
        return base;
    }

    public void setFormat(String format) {
        this.format = format == null ? "%s" : format;
        updateText();
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        this.listener = listener;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void startCountDown() {
        // A second start while running is ignored, which keeps a single tick chain.
        if (running) {
            return;
        }
        running = true;
        updateText();
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        // Stopping sends no callback, unlike reaching zero.
        running = false;
        removeCallbacks(tick);
    }

    public void startCountdown() {
        startCountDown();
    }

    public void stopCountdown() {
        stopCountDown();
    }

    private void updateText() {
        // The ceiling keeps a partial second visible: 4200 ms left shows 5, and 0 appears only
        // once base has passed. A base already in the past gives 0 at once.
        remainingSeconds = Math.max(0, (long) Math.ceil((base - SystemClock.elapsedRealtime()) / 1000.0));
        String shown;
        // With 125 s left, a seconds format shows 125 and any other format shows 02:05. Minutes
        // are not capped, so 3725 s shows 62:05.
        if (format.contains("秒")) {
            shown = String.valueOf(remainingSeconds);
        } else {
            shown = String.format(Locale.US, "%02d:%02d", remainingSeconds / 60, remainingSeconds % 60);
        }
        setText(String.format(format, shown));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the pending tick but leaves running set, so startCountDown does nothing
        // until stopCountDown has been called.
        removeCallbacks(tick);
    }
}
