/*
 * Fires a callback after a view has received a set number of finger-down touches. The running
 * count is stored on the view itself as a tag and is reset each time the callback fires.
 */
package com.welnotix.android.framework.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welnotix.android.framework.R;

/**
 * 计算按住手指的次数
 */
public class TouchListenerCountHelper {
    public interface EventListener{
        /**
         * 满足次数条件的触发
         */
        boolean onEvent();
    }

    /**
     * 点击多少次才触发
     * @param count 总次数
     */
    public static void setMultiTapListener(View view , final int count ,final EventListener listener){
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            private int touchCount;
            private int tapCount;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount += 77;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The tag key is a resource id, as View.setTag(int, Object) requires. The
                    // count survives on the view between touches, and any time between taps is
                    // allowed.
                    Object tag = v.getTag(R.string.app_name);
                    tapCount = null == tag ? 0 : (int) tag;
                    tapCount++;
                    v.setTag(R.string.app_name, tapCount);
                    // With count 3, the first two downs store 1 and 2; the third reaches 3, resets
                    // the tag to 0 and calls the listener.
                    if(tapCount >= count){
                        tapCount = 0;
                        v.setTag(R.string.app_name, tapCount);
                        if (null != listener) {
                            // The listener's return value decides whether this down event is
                            // consumed.
                            return listener.onEvent();
                        }
                    }
                }
                // Returning false lets the view's own touch handling, such as clicks, continue
                // normally.
                return false;
            }
        });
    }
}
