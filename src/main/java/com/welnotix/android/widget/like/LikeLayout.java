/*
 * A RelativeLayout that watches every touch passing through it. When two ACTION_DOWN events arrive
 * less than doubleTapInterval ms apart, it adds a temporary icon near the touch point, runs a pop,
 * tilt, rise and fade animation on it, and removes the icon when the animation ends. Touches are
 * always passed on to the normal dispatch, so children still receive them. Static factories build
 * the linear ObjectAnimators the animation uses. A nested touch listener counts taps inside a
 * delay window and reports a single or double click to a callback.
 */
package com.welnotix.android.widget.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmenix.yuanquan.R;

import java.util.Random;

public class LikeLayout extends RelativeLayout {

    /**
     * Candidate tilts in degrees. The double-tap code picks an index with nextInt(4), so it draws
     * only from the first four entries.
     */
    float[] rotationAngles = {-30f, -20f, 0f, 20f, 30f};

    private LikeClickListener.LikeClickCallBack clickCallBack;

    /**
     * Time in ms of the previous ACTION_DOWN. It starts at 0, so the first tap's interval is huge
     * and never counts as a double tap.
     */
    private long lastTapTime = 0;
    /**
     * The gap between downs must be strictly less than this many ms.
     */
    private long doubleTapInterval = 200;

    private Context context;

    public LikeLayout(Context context) {
        super(context);
        initContext(context);
    }

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public LikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down events are timed; moves and ups pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            long tapInterval = currentTime - lastTapTime;
            // The timestamp updates on every down, so a fast triple tap at 1000, 1150 and 1300 ms
            // gives two 150 ms gaps and spawns two icons.
            lastTapTime = currentTime;

            if (tapInterval < doubleTapInterval) {
                // 双击事件
                final ImageView likeView = new ImageView(context);
                // The icon is a 150 px square placed up and to the left of the finger. A tap at
                // (400, 700) gives margins left 250 and top 400, so the icon's right edge is at
                // the tap x and its bottom 150 px above the tap.
                LayoutParams layoutParams = new LayoutParams(150, 150);
                layoutParams.leftMargin = (int) ev.getX() - 150;
                layoutParams.topMargin = (int) ev.getY() - 300;
                likeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_dynamic_up_2x));
                likeView.setLayoutParams(layoutParams);
                addView(likeView);
                AnimatorSet animatorSet = new AnimatorSet();
                // Every animator is joined with with(), so they share one start and their delays
                // stagger them. From 0 to 100 ms the icon shrinks from 2x to 0.9x while fading in.
                // The zero-duration rotation snaps to the chosen tilt. From 150 to 200 ms it
                // settles to 1x. From 400 ms it fades out by 700 ms, grows to 3x by 1100 ms and
                // rises 600 px by 1200 ms, when the set ends.
                animatorSet.play(createPropertyAnimator(likeView, "scaleX", 2f, 0.9f, 100, 0))
                        .with(createPropertyAnimator(likeView, "scaleY", 2f, 0.9f, 100, 0))
                        .with(createRotationAnimator(likeView, 0, 0, rotationAngles[new Random().nextInt(4)]))
                        .with(createAlphaAnimator(likeView, 0.0f, 1.0f, 100, 0))
                        .with(createPropertyAnimator(likeView, "scaleX", 0.9f, 1f, 50, 150))
                        .with(createPropertyAnimator(likeView, "scaleY", 0.9f, 1f, 50, 150))
                        .with(createTranslationYAnimator(likeView, 0f, -600f, 800, 400))
                        .with(createAlphaAnimator(likeView, 1.0f, 0.0f, 300, 400))
                        .with(createPropertyAnimator(likeView, "scaleX", 1f, 3f, 700, 400))
                        .with(createPropertyAnimator(likeView, "scaleY", 1f, 3f, 700, 400));
                // 开始动画
                animatorSet.start();
                // 添加监听器
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    // removeViewInLayout detaches the finished icon without requesting a new
                    // layout pass, so each double tap leaves no lasting child behind.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 动画结束时移除视图
                        removeViewInLayout(likeView);
                    }
                });



            }
        }

        // The layout never consumes the event itself; the double-tap effect is purely visual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Generic factory: the property name selects the view setter that ObjectAnimator drives, with
     * linear timing, a start delay and a duration.
     */
    public static ObjectAnimator createPropertyAnimator(View target, String targetValue, float begin, float to, long interval, long delayTime) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, targetValue, begin, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(interval);
        return animator;
    }

    public static ObjectAnimator createTranslationXAnimator(View target, float begin, float to, long interval, long delayTime) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", begin, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(interval);
        return animator;
    }

    public static ObjectAnimator createTranslationYAnimator(View target, float begin, float to, long interval, long delayTime) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", begin, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(interval);
        return animator;
    }

    public static ObjectAnimator createAlphaAnimator(View target, float begin, float to, long interval, long delayTime) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", begin, to);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(delayTime);
        alphaAnimator.setDuration(interval);
        return alphaAnimator;
    }

    /**
     * The angles are varargs keyframes. The identity interpolator is linear timing, and with a
     * zero interval the view jumps to the last angle.
     */
    public static ObjectAnimator createRotationAnimator(View target, long interval, long delayTime, float... angle) {
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target, "rotation", angle);
        rotationAnimator.setDuration(interval);
        rotationAnimator.setStartDelay(delayTime);
        TimeInterpolator timeInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        };
        rotationAnimator.setInterpolator(timeInterpolator);
        return rotationAnimator;
    }


    /**
     * A touch listener separate from the layout's own double-tap handling. It groups downs that
     * fall inside one delay window and reports their count to the callback.
     */
    public static class LikeClickListener implements View.OnTouchListener {

        private int clickCount = 0; // 点击次数
        /**
         * This value is static, so all listener instances share the same 400 ms window.
         */
        private static int delayMillis = 400; // 延迟时间

        private LikeClickCallBack callback;
        private Handler handler;

        public LikeClickListener(LikeClickCallBack callback) {
            this.callback = callback;
            // The no-argument Handler binds to the constructing thread's Looper, so the listener
            // must be created on a thread that has one.
            handler = new Handler();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;

                // Each down posts its own delayed check. The first one to run reports the click
                // and then clears the rest. For downs at 0 and 200 ms, the check at 400 ms sees a
                // count of 2, fires onDoubleClick, cancels the 600 ms check and resets the count.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            callback.onSingleClick();
                        } else if (clickCount >= 2) {
                            callback.onDoubleClick();
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, delayMillis);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }

        public interface LikeClickCallBack {
            void onSingleClick();

            void onDoubleClick();
        }

    }

}
