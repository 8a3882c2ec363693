/*
 * The app's value animator (nineoldandroids package) over the platform one. One-letter names as
 * callers use them: b(float...) ofFloat, d(long) setDuration, a(int) setRepeatCount,
 * a(listener) addUpdateListener, u() getAnimatedValue.
 */
package com.welnotix.android.widget.common.nineoldandroids.animation;

import java.util.ArrayList;
import java.util.List;

public class ValueAnimator extends Animator {

    private final List<AnimatorUpdateListener> updateListeners = new ArrayList<>();

    protected ValueAnimator(android.animation.ValueAnimator real) {
        super(real);
        real.addUpdateListener(animation -> {
            for (AnimatorUpdateListener l : new ArrayList<>(updateListeners)) {
                l.a(ValueAnimator.this);
            }
        });
    }

    public static ValueAnimator ofFloat(float... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofFloat(values));
    }

    public static ValueAnimator b(float... values) {
        return ofFloat(values);
    }

    private android.animation.ValueAnimator value() {
        return (android.animation.ValueAnimator) real;
    }

    public void d(long duration) {
        setDuration(duration);
    }

    public void setRepeatCount(int count) {
        value().setRepeatCount(count);
    }

    public void a(int count) {
        setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        value().setRepeatMode(mode);
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void a(AnimatorUpdateListener listener) {
        addUpdateListener(listener);
    }

    public Object getAnimatedValue() {
        return value().getAnimatedValue();
    }

    public Object u() {
        return getAnimatedValue();
    }

    /** Called on every frame; a is the form callers implement. */
    public interface AnimatorUpdateListener {
        void a(ValueAnimator animation);
    }
}
