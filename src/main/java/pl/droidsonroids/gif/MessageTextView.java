/*
 * A TextView for chat lines holding GifSpans: animation frames of its GIF spans ask for a redraw,
 * and the view redraws at most once per delay-update time, however many GIFs it shows.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MessageTextView extends AppCompatTextView {

    private long delayUpdateTime = 100;
    private boolean updatePending;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updatePending = false;
            invalidate();
        }
    };

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Least time in ms between two redraws asked for by GIF frames. */
    public void setDelayUpdateTime(long delayUpdateTime) {
        this.delayUpdateTime = delayUpdateTime;
    }

    public long getDelayUpdateTime() {
        return delayUpdateTime;
    }

    /** Called by a GifSpan when its frame changed. */
    void requestGifUpdate() {
        if (updatePending) {
            return;
        }
        updatePending = true;
        postDelayed(updateRunnable, delayUpdateTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateRunnable);
        updatePending = false;
    }
}
