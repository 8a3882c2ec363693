/*
 * The app's property animator (nineoldandroids package) over the platform ObjectAnimator.
 * One-letter names as callers use them: c(long) setDuration, b(int) setRepeatMode.
 */
package com.welnotix.android.widget.common.nineoldandroids.animation;

public class ObjectAnimator extends ValueAnimator {

    private ObjectAnimator(android.animation.ObjectAnimator real) {
        super(real);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public void c(long duration) {
        setDuration(duration);
    }

    public void b(int mode) {
        setRepeatMode(mode);
    }
}
