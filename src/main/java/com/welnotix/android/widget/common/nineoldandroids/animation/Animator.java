/*
 * The app's animator base (nineoldandroids package): wraps a platform animator and hands its
 * start/end/cancel/repeat events to AnimatorListeners. The one-letter names are the forms callers
 * use: a() start, b() cancel, c() end, f() isStarted.
 */
package com.welnotix.android.widget.common.nineoldandroids.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class Animator {

    /**
     * This is the wrapped platform animator; the subclasses cast it to their own platform type.
     */
    protected final android.animation.Animator real;
    /**
     * Callbacks pass this wrapper to the listeners, not the platform animator.
     */
    private final List<AnimatorListener> listeners = new ArrayList<>();

    protected Animator(android.animation.Animator real) {
        this.real = real;
        // One platform listener is attached for the wrapper's lifetime, and it passes each event
        // on to every listener in the list.
        real.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // Iterating over a copy lets a listener add or remove listeners, itself included,
                // during a callback without a ConcurrentModificationException. Such changes take
                // effect from the next event.
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationStart(Animator.this);
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd(Animator.this);
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationCancel(Animator.this);
                }
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationRepeat(Animator.this);
                }
            }
        });
    }

    public void start() {
        real.start();
    }

    /**
     * Here a, b and c mean start, cancel and end. These letters differ from the listener's, where
     * b is end and c is cancel.
     */
    public void a() {
        start();
    }

    public void cancel() {
        real.cancel();
    }

    public void b() {
        cancel();
    }

    public void end() {
        real.end();
    }

    public void c() {
        end();
    }

    public boolean isStarted() {
        return real.isStarted();
    }

    public boolean f() {
        return isStarted();
    }

    public boolean isRunning() {
        return real.isRunning();
    }

    public long getDuration() {
        return real.getDuration();
    }

    public void setDuration(long duration) {
        real.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        real.setInterpolator(interpolator);
    }

    /**
     * The list allows duplicates, so a listener added twice is called twice per event, and remove
     * drops only one occurrence.
     */
    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Animation events. Implementations override either the full names or the one-letter forms
     * (a start, b end, c cancel, d repeat); the full names forward to the short ones.
     */
    public interface AnimatorListener {
        /**
         * An implementation that overrides a full-name method bypasses its short form, so if both
         * are overridden, only the full-name body runs.
         */
        default void onAnimationStart(Animator animator) {
            a(animator);
        }

        default void onAnimationEnd(Animator animator) {
            b(animator);
        }

        default void onAnimationCancel(Animator animator) {
            c(animator);
        }

        default void onAnimationRepeat(Animator animator) {
            d(animator);
        }

        /**
         * Every short form does nothing by default, so an implementation needs to override only
         * the events it uses.
         */
        default void a(Animator animator) {
        }

        default void b(Animator animator) {
        }

        default void c(Animator animator) {
        }

        default void d(Animator animator) {
        }
    }
}
