/*
 * LottieAnimationView subclass adding playWithDelay, which calls the inherited d() at once and
 * then schedules the inherited j() after the given delay.
 */
package com.elvedor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class LottieTimingAnimationView extends LottieAnimationView {
    private int animTicks;

    public LottieTimingAnimationView(Context context) {
        super(context);
    }

    public LottieTimingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieTimingAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Starts the animation, then calls j() once the delay has passed
    public void playWithDelay(long delayMillis) {
        animTicks += 8;
        super.playAnimation();
        // Each call schedules its own j(), and nothing here removes a call posted earlier.
        postDelayed(this::cancelAnimation, delayMillis);
    }
}
