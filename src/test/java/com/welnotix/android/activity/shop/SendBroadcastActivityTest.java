/*
 * Opens SendBroadcastActivity as a logged-in user with a room id and the STAR room type, then
 * waits until the screen has sent a request about horns. It counts the backend's recorded
 * requests, types a message and taps send, and checks that PayActivity was started while the
 * request count did not grow.
 */
package com.welnotix.android.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.welnotix.android.host.BackendSession.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paid room broadcast, opened as the room's share sheet opens it: a signed-in user without horns and coins is sent to recharge. */
@RunWith(RobolectricTestRunner.class)
public class SendBroadcastActivityTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        backend = BackendSession.start();
        BackendSession.login(backend, "13900000611");
    }

    @Test
    public void userWithoutHornsOrCoinsIsSentToRechargeAndNothingIsPosted() throws Exception {
        Intent intent = new Intent(app, SendBroadcastActivity.class);
        // The L suffix makes this a long extra, not an int.
        intent.putExtra("room_id", 3003L);
        intent.putExtra("room_type", RoomType.STAR.getValue());
        SendBroadcastActivity activity = Robolectric.buildActivity(SendBroadcastActivity.class, intent).setup().get();
        // This matches any recorded request containing "horn"; waiting for it makes sure the count
        // taken next already includes the screen's load.
        waitFor(() -> backend.store().requests().toString().contains("horn"));
        // This is the request count before sending, which the final assertion compares against.
        int before = backend.store().requests().size();

        ((EditText) activity.findViewById(R.id.input_box)).setText("大家好，来我房间玩");
        activity.findViewById(R.id.send_button).performClick();
        // Runs the main looper's pending tasks, so all work posted by the click is done before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The recharge screen is matched by its full class name string.
        assertEquals("com.welnotix.android.pay_platform.PayActivity", started.getComponent().getClassName());
        // An unchanged count means the send added no backend request at all.
        assertEquals(before, backend.store().requests().size());
        assertFalse(activity.isFinishing());
    }
}
