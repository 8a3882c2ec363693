/*
 * Builds the layout directly on the application context and records each boolean the listener
 * receives from a show followed by a hide, so the list must read exactly true, false; a missing,
 * repeated or reordered call fails.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bottom panel tells its show listener whether it is now showing. */
@RunWith(RobolectricTestRunner.class)
public class SlideBottomLayoutTest {

    @Test
    public void theListenerHearsTrueWhenThePanelShowsAndFalseWhenItHides() {
        SlideBottomLayout layout = new SlideBottomLayout(ApplicationProvider.getApplicationContext());
        List<Boolean> states = new ArrayList<>();
        layout.setOnShowListener(states::add);

        layout.show();
        layout.hide();

        assertEquals(Arrays.asList(true, false), states);
    }
}
