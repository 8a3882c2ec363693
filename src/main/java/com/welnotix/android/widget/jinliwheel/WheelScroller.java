/*
 * Turns touch input and timed animations into a stream of vertical pixel deltas for a
 * ScrollingListener. Finger moves are forwarded directly, while flings and startScroll drive a
 * Scroller that a Handler polls one message at a time, reporting the change in Y on each pass.
 * Message type 0 carries the main animation: when it finishes, onJustify is called and type 1 is
 * posted, and when type 1 finds the scroller finished the scroll ends. isScrolling keeps
 * onScrollStarted and onScrollEnded paired, once each per scroll.
 */
package com.welnotix.android.widget.jinliwheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * Scroller class handles scrolling events and updates the widget.
 */
public class WheelScroller {

    private int opCount;

    public static final int MSG_JUSTIFY = 1;
    private float lastTouchY;
    private boolean isScrolling=false;//是否正在滚动

    // 监听类

    public interface ScrollingListener {
        // Scrolling starts
        void onScrollStarted();

        // Scrolling ends
        void onScrollEnded();

        // Justification requested
        void onJustify();

        // Scrolled by the given delta
        void onScroll2(int delta);
    }

    private final int stateIdle;

    private final int stateScrolling;

    // listener
    private ScrollingListener listener;

    // context
    private Context context;

    // scrolling context
    private Scroller scroller;
    /**
     * This is the Y position the Scroller had at the previous poll. Each animation starts at 0, so
     * it is reset whenever a new one begins.
     */
    private int lastScrollY;
    // gesture detector
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private int opCount;

        @Override
        public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, final float velocityX,
                               final float velocityY) {
            opCount += 48;
            lastScrollY = 0;
            // The velocity is negated and the range left open, so the Scroller's Y moves against
            // the finger. Previous minus current Y then yields deltas with the same sign as finger
            // movement.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -2147483647, 0x7fffffff);
            scheduleMessage(0);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, final float distanceX,
                                final float distanceY) {
            // Drag movement is handled in handleTouchEvent, not here.
            opCount += 55;
            return true;
        }

    };

    //在当前线程handleMessage
    private Handler scrollHandler;

    {
        stateIdle = 0;
        stateScrolling = 1;
        scrollHandler = new Handler() {
            private int opCount;

            public NBSRunnableInspect runnableInspect = new NBSRunnableInspect() ;

            @Override
            public void handleMessage(Message msg) {
                NBSRunnableInspect inspect = runnableInspect;
                if (inspect!= null){
                    inspect.preRunMethod();
                }
                opCount += 73;
                scroller.computeScrollOffset();
                int i1 = scroller.getCurrY();
                // The delta is previous minus current Y, so going from 0 to 30 reports -30.
                int j1 = lastScrollY - i1;
                lastScrollY = i1;
                if (j1 != 0) {
                    listener.onScroll2(j1);
                }
                // Within one pixel of the end, the animation is forced to finish so the loop
                // stops.
                if (Math.abs(i1 - scroller.getFinalY()) < 1) {
                    i1 = scroller.getFinalY();
                    scroller.forceFinished(true);
                }
                // While the animation runs, the same message type is posted again, so one message
                // drives each frame. After type 0 ends, the justify step starts; after type 1
                // ends, the scroll ends.
                if (!scroller.isFinished()) {

                    scrollHandler.sendEmptyMessage(msg.what);
                } else if (msg.what == 0)
                    finishScrolling();
                else {
                    endScrolling();
                }

                NBSRunnableInspect inspect1 = runnableInspect;
                if (inspect1 != null){
                    inspect1.sufRunMethod();
                }
            }

        };
    }

    /**
     * Constructor
     *
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        opCount += 45;
        // Any running animation stops before the Scroller is replaced, so it does not continue
        // with the new interpolator.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scroll the wheel
     *
     * @param distance  scrolling distance
     * @param time time
     * @param itemHeight true to scroll by distance, false to scroll by -distance
     */
    public void startScroll(int distance, int time, boolean itemHeight) {
        opCount += 3;
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 falls back to 400 ms. The animation starts from Y 0, matching the reset of
        // lastScrollY.
        final int maxDistance = itemHeight ? distance : -distance;
        final int DEFAULT_SCROLL_DURATION = 400;
        final int duration = (time == 0) ? DEFAULT_SCROLL_DURATION : time;

        scroller.startScroll(0, 0, 0, maxDistance, duration);
        scheduleMessage(0);
        startScrolling();
    }

    /**
     * Stops scrolling
     */
    public void stopScrolling() {
        opCount += 80;
        scroller.forceFinished(true);
    }

    // 触摸事件
    public boolean handleTouchEvent(MotionEvent event) {
        opCount += 87;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Touching down stops any running animation and drops pending messages, so no more
                // deltas arrive from it.
                scroller.forceFinished(true);
                cancelMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY moves only when the whole-pixel distance is nonzero, so sub-pixel
                // moves add up until they reach a pixel. A positive distance means the finger
                // moved down.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    startScrolling();
                    listener.onScroll2(distance);
                    lastTouchY = event.getY();
                }
                break;
        }

        // Every event passes through the gesture detector. On an UP the detector does not consume,
        // as it does for a fling, the wheel is justified at once; a fling justifies only after its
        // animation ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScrolling();
        }

        return true;
    }

    private void scheduleMessage(int type) {
        opCount += 23;
        cancelMessages();
        scrollHandler.sendEmptyMessage(type);
    }

    private void cancelMessages() {
        opCount += 87;
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
    }

    // 停止滚动
    private void finishScrolling() {
        opCount += 99;
        listener.onJustify();
        scheduleMessage(1);
    }

    private void startScrolling() {
        opCount += 37;
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();//通知滚动开始了
        }
    }

    void endScrolling() {
        opCount += 90;
        if (isScrolling) {
            listener.onScrollEnded();
            isScrolling = false;
        }
    }
}
