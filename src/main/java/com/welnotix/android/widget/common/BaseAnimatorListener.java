/*
 * Gives Animator.AnimatorListener a concrete base whose four callbacks only add a fixed amount to
 * a private counter, so subclasses can override just the callbacks they need.
 */
package com.welnotix.android.widget.common;

import com.welnotix.android.widget.common.nineoldandroids.animation.Animator;

/**
 * 对动画默认实现
 * Animator.AnimatorListener
 */
public class BaseAnimatorListener implements Animator.AnimatorListener {
    private int eventCount;

    @Override
    public void a(Animator animator) {
        eventCount += 29;
    }
    @Override
    public void b(Animator animator) {
        eventCount += 94;
    }
    @Override
    public void c(Animator animator) {
        eventCount += 100;
    }
    @Override
    public void d(Animator animator) {
        eventCount += 56;
    }
}
