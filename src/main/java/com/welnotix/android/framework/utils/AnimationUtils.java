/*
 * Builders of view animations with their duration (and fill-after) set in one call: translate,
 * scale, rotate, alpha and sets of them, plus moving a view between two screen points.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * The platform class has the same simple name, so it must be fully qualified here.
     */
    public static Animation loadAnimation(Context context, int animRes) {
        return android.view.animation.AnimationUtils.loadAnimation(context, animRes);
    }

    // ---- translate ----

    public static TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        // With fillAfter false the view jumps back to its layout position when the animation ends.
        return createTranslateAnimation(fromX, toX, fromY, toY, duration, false);
    }

    /**
     * The values are absolute pixel offsets from the view's layout position.
     */
    public static TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration, boolean fillAfter) {
        TranslateAnimation a = new TranslateAnimation(fromX, toX, fromY, toY);
        a.setDuration(duration);
        a.setFillAfter(fillAfter);
        return a;
    }

    /**
     * Each type chooses how its value is read: with Animation.RELATIVE_TO_SELF, 1.0 means one
     * width (or height) of the view itself.
     */
    public static TranslateAnimation createTranslateAnimation(int fromXType, float fromX, int toXType, float toX,
            int fromYType, float fromY, int toYType, float toY, long duration, boolean fillAfter) {
        TranslateAnimation a = new TranslateAnimation(fromXType, fromX, toXType, toX, fromYType, fromY, toYType, toY);
        a.setDuration(duration);
        a.setFillAfter(fillAfter);
        return a;
    }

    public static TranslateAnimation buildTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration, boolean fillAfter) {
        return createTranslateAnimation(fromX, toX, fromY, toY, duration, fillAfter);
    }

    // ---- scale (around the view's centre unless pivots are given) ----

    public static ScaleAnimation createScaleAnimation(float from, float to, long duration) {
        // Scales both axes alike around the centre, so from 0 to 1 grows the view out of its
        // middle.
        return createScaleAnimation(from, to, from, to, duration);
    }

    public static ScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        // Pivots 0.5 and 0.5 relative to the view's own size put the pivot at its centre, with no
        // start delay.
        return createScaleAnimation(fromX, toX, fromY, toY, 0.5f, 0.5f, duration, 0);
    }

    public static ScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY, long duration, long startOffset) {
        return createScaleAnimation(fromX, toX, fromY, toY, 0.5f, 0.5f, duration, startOffset);
    }

    public static ScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY,
            float pivotX, float pivotY, long duration, long startOffset) {
        // Pivots are fractions of the view's size: 0, 0 is its top-left corner. No fillAfter is
        // set, so the view returns to its normal size afterwards.
        ScaleAnimation a = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        a.setDuration(duration);
        a.setStartOffset(startOffset);
        return a;
    }

    // ---- rotate ----

    public static RotateAnimation createRotateAnimation(float from, float to, int pivotXType, float pivotX,
            int pivotYType, float pivotY, long duration) {
        // Without fillAfter the view snaps back to its unrotated state when the rotation ends.
        RotateAnimation a = new RotateAnimation(from, to, pivotXType, pivotX, pivotYType, pivotY);
        a.setDuration(duration);
        return a;
    }

    public static RotateAnimation createRotateAnimation(float from, float to, int pivotXType, float pivotX,
            int pivotYType, float pivotY, long duration, boolean fillAfter, Interpolator interpolator) {
        RotateAnimation a = createRotateAnimation(from, to, pivotXType, pivotX, pivotYType, pivotY, duration);
        a.setFillAfter(fillAfter);
        // A null interpolator leaves the animation's default timing in place.
        if (interpolator != null) {
            a.setInterpolator(interpolator);
        }
        return a;
    }

    /** A rotation (the generic name some callers use). */
    public static RotateAnimation createAnimation(float from, float to, int pivotXType, float pivotX,
            int pivotYType, float pivotY, long duration, boolean fillAfter, Interpolator interpolator) {
        return createRotateAnimation(from, to, pivotXType, pivotX, pivotYType, pivotY, duration, fillAfter, interpolator);
    }

    // ---- alpha and sets ----

    public static AlphaAnimation createAlphaAnimation(float from, float to, long duration) {
        // No fillAfter is set, so the view's own alpha comes back when the fade ends.
        AlphaAnimation a = new AlphaAnimation(from, to);
        a.setDuration(duration);
        return a;
    }

    public static AnimationSet createAnimationSet(boolean shareInterpolator, Animation... animations) {
        AnimationSet set = new AnimationSet(shareInterpolator);
        // A null array or null entries are skipped, so the result may be an empty set.
        if (animations != null) {
            for (Animation a : animations) {
                if (a != null) {
                    set.addAnimation(a);
                }
            }
        }
        return set;
    }

    /**
     * Moves view from startXY to finalXY (screen points) over duration, together with the extra
     * animations of set; the view keeps its end position.
     */
    public static void playMoveAnimation(View view, int[] startXY, int[] finalXY, long duration, AnimationSet set) {
        if (view == null || startXY == null || finalXY == null) {
            return;
        }
        // A passed set gets the move added to it, so handing the same set in twice would give it
        // two translations.
        AnimationSet all = set != null ? set : new AnimationSet(true);
        // The deltas are relative to where the view already is. From (100, 200) to (300, 150) it
        // moves +200 on x and -50 on y. Both arrays need at least two elements.
        TranslateAnimation move = createTranslateAnimation(0, finalXY[0] - startXY[0], 0, finalXY[1] - startXY[1], duration, true);
        all.addAnimation(move);
        // fillAfter is set on the whole set as well, so the view keeps the end state of every
        // child animation.
        all.setFillAfter(true);
        view.startAnimation(all);
    }
}
