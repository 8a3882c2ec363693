/*
 * Extends ScrollView to track whether the content sits at its top or bottom edge. It also reports
 * scroll positions while touching and during the movement after release. The edge flags come from
 * over-scroll clamping, or from offset arithmetic on old platforms, and each update goes to
 * notifyScrollState. For positions, onTouchEvent reports the current offset on every event. On
 * release it starts a handler loop that polls getScrollY until the offset stops changing.
 */
package com.welnotix.android.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * ScrollView自定义
 */
public class SmartScrollView extends ScrollView {

    /**
     * 已经到达顶部
     */
    private boolean atTop = true;
    /**
     * 已经到达底部
     */
    private boolean atBottom = false;

    private OnSmartScrollListener scrollListener;

    private ISmartScrollChangedListener scrollChangedListener;

    public SmartScrollView( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartScrollChangedListener(ISmartScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    @Override
    protected void onOverScrolled( int scrollX,  int scrollY, boolean clampedX, boolean clampedY) {
        // clampedY with scrollY 0 means the view was held at the top edge. With scrollY above 0 it
        // means the bottom edge. A negative scrollY leaves both flags unchanged.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY == 0) {
            atTop = clampedY;
            atBottom = false;
        } else if (scrollY > 0) {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs only below GINGERBREAD; on newer platforms the flags change only in onOverScrolled.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD){
            if (this.getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if (this.getScrollY() + this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() == this.getChildAt(0).getHeight()) {
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollState();
        }
    }

    /**
     * 通知滚动状态
     */
    private void notifyScrollState() {
        // 到达顶部
        if (atTop) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollTop();
            }
            // 到达底部
        } else if (atBottom) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollBottom();
            }
        }
    }

    public boolean isAtTop() {
        return atTop;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    /**
     * Last offset seen, shared between onTouchEvent and the polling loop to detect when scrolling
     * stops.
     */
    private int scrollY;

    public void setOnSmartScrollListener(OnSmartScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @SuppressLint("HandlerLeak")
	private Handler scrollHandler = new Handler() {
        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message message) {
            if (runnableInspect != null) {
                runnableInspect.preRunMethod();
            }
            if (message.what == 1) {
                int i = getScrollY();
                // Message 1 re-posts itself every 5 ms while the offset keeps changing. It stops
                // once two reads match, and the listener still receives that final position.
                if (scrollY != i) {
                    scrollY = i;
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1), 5L);
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled(i);
                }
            }
            if (runnableInspect != null) {
                runnableInspect.sufRunMethod();
            }
        }
    };

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        if (scrollListener != null) {
            scrollY = getScrollY();
            scrollListener.onScrolled(scrollY);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Starts polling 20 ms after the finger lifts, so movement that continues after
                // release is still reported.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1), 20L);
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSmartScrollListener {
        public void onScrolled( int scrollY);
    }

    /**
     * 滚动事件对外抛出的接口
     */
    public interface ISmartScrollChangedListener {
        /**
         * 滚动到顶部事件
         */
        public void onScrollTop();

        /** 滚动到底部事件  */
        public void onScrollBottom();
    }
}
