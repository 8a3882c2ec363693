/*
 * Feeds the group's onInterceptTouchEvent a down at y 10. It then sends up to four moves, each 20
 * px lower and 20 ms later than the last, and stops at the first one the group takes.
 */
package com.welnotix.android.widget.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A quick vertical swipe over a page takes the gesture from the page so the group can turn it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalScrollableViewGroupTest {

    @Test
    public void aQuickSwipeDownIsTakenFromThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalScrollableViewGroup group = new VerticalScrollableViewGroup(activity);
        group.addView(new View(activity));
        // Setting it as the content view attaches the group to a window before the events arrive.
        activity.setContentView(group);

        boolean taken = group.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The loop stops at the first move intercepted. If none of the four moves is taken, by 80
        // px and 80 ms in, the assertion fails.
        for (int i = 1; i <= 4 && !taken; i++) {
            taken = group.onInterceptTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, 100, 10 + i * 20, 0));
        }
        assertTrue(taken);
    }
}
