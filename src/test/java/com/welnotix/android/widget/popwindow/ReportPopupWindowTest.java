/*
 * Robolectric smoke test that builds the report sheet for post id "7" in a live activity whose
 * content view is a plain anchor, shows it bottom-centred over that anchor and checks that it
 * reports showing. It uses the app's own Application class, where the other tests here use the
 * plain Android one.
 */
package com.welnotix.android.widget.popwindow;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing report on a post opens the sheet of report types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.welnotix.android.Application.class)
public class ReportPopupWindowTest {

    @Test
    public void reportSheetOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        ReportPopupWindow sheet = new ReportPopupWindow(activity, "7");
        sheet.showAtLocation(anchor, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        assertTrue(sheet.isShowing());
    }
}
