/*
 * Shows the PK farewell dialog and drives Robolectric's paused main looper clock by hand. The test
 * checks the button label part way through the countdown, then checks that the dialog has closed
 * itself once the countdown has run out.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Multi-streamer PK: when the punishment ends the farewell dialog counts three seconds down on its button and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class PKRoomDialogManagerTest {

    @Test
    public void theFarewellDialogCountsDownAndCloses() {
        BackendSession.start(); // the app's requests go to the backend stand-in
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        PKRoomDialogManager.INSTANCE.showPKEnd(room, 3);
        // ShadowDialog keeps only the most recently shown dialog, so it is read straight after
        // showPKEnd, before anything else can show one.
        Dialog farewell = ShadowDialog.getLatestDialog();
        assertTrue(farewell.isShowing());

        // idleFor runs every main-looper task that falls due within the 1100 ms. The extra 100 ms
        // past one second means a tick due at exactly one second has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // startsWith checks only the label's prefix, so whatever follows the seconds in the label
        // does not affect the result.
        assertTrue(((TextView) farewell.findViewById(R.id.tvPositiveBut)).getText().toString().startsWith("确认(1s"));

        // This brings the total to 4.1 seconds, past the whole three-second countdown, so the
        // dismissal posted at its end has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(farewell.isShowing());
    }
}
