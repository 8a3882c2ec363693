/* Stand-in for HTextView: a TextView whose animateText types the new text in one character at a time, then tells the listener. */
package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTextView extends TextView {
    private static final long CHAR_DELAY_MS = 200;
    private AnimationListener animationListener;
    private CharSequence target = "";
    private int shown;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (shown < target.length()) {
                shown++;
                setText(target.subSequence(0, shown));
                postDelayed(this, CHAR_DELAY_MS);
            } else if (animationListener != null) {
                animationListener.onAnimationEnd(HTextView.this);
            }
        }
    };

    public HTextView(Context context) {
        this(context, null);
    }

    public HTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    public void animateText(CharSequence text) {
        removeCallbacks(step);
        target = text == null ? "" : text;
        shown = 0;
        setText("");
        postDelayed(step, CHAR_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
