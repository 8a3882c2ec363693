/*
 * Calls the view's overscroll callback directly, first at scroll y 0 and then at y 300, both with
 * clampedY true. Each listener call appends a word, so the final string shows which edges fired
 * and in what order.
 */
package com.welnotix.android.widget.common;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reaching an edge tells the listener which edge it is. */
@RunWith(RobolectricTestRunner.class)
public class SmartScrollViewTest {

    @Test
    public void theTopEdgeIsReportedAsTopAndTheBottomAsBottom() {
        SmartScrollView view = new SmartScrollView(ApplicationProvider.getApplicationContext(), null);
        StringBuilder seen = new StringBuilder();
        view.setSmartScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override public void onScrollTop() { seen.append("top "); }
            @Override public void onScrollBottom() { seen.append("bottom "); }
        });

        // Scroll y 0 with clampedY true must be reported as the top.
        view.onOverScrolled(0, 0, false, true);
        // A nonzero scroll y with clampedY true must be reported as the bottom.
        view.onOverScrolled(0, 300, false, true);

        assertEquals("top bottom ", seen.toString());
    }
}
