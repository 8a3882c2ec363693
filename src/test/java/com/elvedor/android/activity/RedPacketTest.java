/*
 * Drives the family red-packet screens end to end against a fresh stub backend. The shared fill
 * helper opens the send screen through its companion starter, types amount, quantity and greeting,
 * and taps send. Each test then checks either the toast and dialog left on screen or the packets
 * and balance in the stub's store, and the paid case follows the new packet's id into its detail
 * screen.
 */
package com.elvedor.android.activity;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elvedor.android.dialog.PPUnifyPayDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Family red packets: a packet larger than the sender's lemons sends them to recharge; one they
 * can pay reaches the backend as a random-split lemon packet for members only, and its detail page
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private BackendStub backend;
    private Activity host;

    @Before
    public void setUp() {
        backend = BackendSession.start();
        // A bare activity is only the caller whose started intents are captured and then built
        // into the screens under test.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the send screen after one send attempt; the greeting is always 大吉大利, which the
     * detail test reads back.
     */
    private PPSendRedPacketActivity fill(String amount, String quantity) throws Exception {
        PPSendRedPacketActivity.Companion.start(host, "681");
        PPSendRedPacketActivity send = Robolectric.buildActivity(PPSendRedPacketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView lemons = send.findViewById(R.id.tvMyLemon);
        // The balance label fills in once the screen has loaded the lemons, so the helper waits
        // for it before typing.
        waitFor(() -> lemons.getText().length() > 0);
        ((EditText) send.findViewById(R.id.etRedPacketAmount)).setText(amount);
        ((EditText) send.findViewById(R.id.etRedPacketQuantity)).setText(quantity);
        ((EditText) send.findViewById(R.id.etRedPacketDesc)).setText("大吉大利");
        send.findViewById(R.id.btnSendRedPacket).performClick();
        // Idling the main looper runs what the click posted, so the toast and any dialog already
        // exist when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return send;
    }

    @Test
    public void aPacketBeyondTheBalanceOpensRecharge() throws Exception {
        BackendSession.login(backend, "13900000681");
        // No coins are set for this user, so 200 lemons exceed the balance; the count taken first
        // shows that no packet reached the backend.
        int before = backend.store().redPackets().size();
        fill("200", "5");

        assertEquals("柠檬余额不足", BackendSession.toastText());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PPUnifyPayDialog);
        assertEquals(before, backend.store().redPackets().size());
    }

    @Test
    public void aPaidPacketIsSentAndShownInItsDetail() throws Exception {
        long me = BackendSession.login(backend, "13900000682");
        backend.store().setCoins(me, 1000);
        PPSendRedPacketActivity send = fill("200", "5");
        waitFor(send::isFinishing);

        // The newest packet is the last one in the store's list.
        Map<String, Object> packet = backend.store().redPackets().get(backend.store().redPackets().size() - 1);
        assertEquals("681", packet.get("family_id"));
        assertEquals("200", packet.get("coin"));
        assertEquals("LUCK", packet.get("type"));
        assertEquals("LEMON", packet.get("coin_type"));
        assertEquals("false", packet.get("allow_tourist"));
        // 1000 lemons less the 200 sent leaves 800, so the balance fell by exactly the packet's
        // amount.
        assertEquals(800, backend.store().coins(me));

        PPRedPacketDetailActivity.Companion.start(host, (String) packet.get("id"));
        PPRedPacketDetailActivity detail = Robolectric.buildActivity(PPRedPacketDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView text = detail.findViewById(R.id.tvRedPacketDesc);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("大吉大利", text.getText().toString());
        // Nobody has claimed yet, so both claimed figures read 0 against the 5 packets and 200
        // lemons just sent.
        assertEquals("已领取0/5,共0/200柠檬", ((TextView) detail.findViewById(R.id.tvReceiveInfo)).getText().toString());
    }
}
