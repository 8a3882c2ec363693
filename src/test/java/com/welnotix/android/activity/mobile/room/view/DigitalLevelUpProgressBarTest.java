/*
 * Builds a level-up bar in a fully set-up activity, once DisplayUtils has been initialised with
 * that activity. It gives the bar a progress value while no maximum has been set, and checks that
 * the same value is read back through getCurrentDate.
 */
package com.welnotix.android.activity.mobile.room.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welnotix.android.framework.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The level-up bar takes a value before its maximum is known and only logs it. */
@RunWith(RobolectricTestRunner.class)
public class DigitalLevelUpProgressBarTest {

    @Test
    public void aValueBeforeTheMaximumIsSetIsTaken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayUtils.init(activity);
        DigitalLevelUpProgressBar bar = new DigitalLevelUpProgressBar(activity);
        bar.updateProgress(50);
        assertEquals(50, bar.getCurrentDate());
    }
}
