package com.welnotix.android.widget.dialog;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.widget.GiftBatterView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gift panel in a family voice room (sending to one member): the first gift of the list from
 * the backend is picked and 赠送 is tapped where the panel shows it; without lemons the send stops at
 * the balance check, with lemons the gift reaches the backend for that room and member. As a member's
 * card in the family chat, it lets the family's patriarch mute the member. Its count chooser's row sets the count.
 */
@RunWith(RobolectricTestRunner.class)
public class PPGiftPacketDialogTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendSession.start();
    }

    private PPGiftPacketDialog open() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PPGiftPacketDialog panel = PPGiftPacketDialog.newInstance(200, "10001", null, "651");
        panel.show(host.getSupportFragmentManager(), "gift");
        shadowOf(Looper.getMainLooper()).idle();
        int before = backend.store().requests().size();
        waitFor(() -> backend.store().requestsSince(before).toString().contains("/present/gift/knapsack"));
        waitFor(() -> panel.requireView().findViewById(R.id.gift_item_11) != null);
        return panel;
    }

    private PPGiftPacketDialog openAndSend() throws Exception {
        PPGiftPacketDialog panel = open();
        // a finger on 赠送 where the laid-out panel draws it (a button without room leaves the tap to
        // the backdrop, which closes the panel)
        View send = panel.requireView().findViewById(R.id.text_send_gift);
        int[] at = new int[2];
        send.getLocationInWindow(at);
        float x = at[0] + send.getWidth() / 2f, y = at[1] + send.getHeight() / 2f;
        View window = panel.getDialog().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void withoutLemonsTheGiftIsNotSent() throws Exception {
        BackendSession.login(backend, "13900000651");
        int sentBefore = backend.store().giftsSent().size();
        openAndSend();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("余额不足，请及时充值", BackendSession.toastText());
        assertEquals(sentBefore, backend.store().giftsSent().size());
    }

    @Test
    public void withLemonsTheGiftReachesTheBackend() throws Exception {
        long me = BackendSession.login(backend, "13900000652");
        backend.store().setCoins(me, 100);
        BackendSession.login(backend, "13900000652"); // the panel reads the balance of the signed-in user's profile
        openAndSend();
        waitFor(() -> backend.store().coins(me) == 90);

        Map<String, Object> sent = last();
        assertEquals(101, ((Number) sent.get("gift_id")).intValue());
        assertEquals(java.util.List.of("10001"), sent.get("to"));
        assertEquals("651", sent.get("family_id"));
        assertEquals(90, backend.store().coins(me));
    }

    /** 阿哲, 星光家族's patriarch, mutes a member from the member's card in the family chat (⋯, 禁言, 确认): the family holds the mute. */
    @Test
    public void thePatriarchMutesAMemberFromTheCard() throws Exception {
        long member = BackendSession.joinFamily(backend, "13900000653", "30001");
        BackendSession.loginAtHome(backend, "13800000002");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PPGiftPacketDialog card = PPGiftPacketDialog.newInstance(200, String.valueOf(member), "", "30001"); // as the chat's showPersonCard
        card.show(host.getSupportFragmentManager(), "PPGiftPacketDialogGroup");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ScreenText.find(card.requireView(), "用户" + member) != null);
        card.requireView().findViewById(R.id.image_more).performClick();
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "禁言").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTVConfirm).performClick();
        waitFor(() -> "禁言成功".equals(BackendSession.toastText()));

        assertEquals("禁言成功", BackendSession.toastText());
        assertTrue(backend.store().familyMutes(backend.store().family("30001")).containsKey(member));
    }

    /** A tap on the count beside 赠送 opens the count chooser; its row 66 六六大顺 makes the panel's count 66. */
    @Test
    public void theCountChoosersRowSetsTheCount() throws Exception {
        BackendSession.login(backend, "13900000654");
        PPGiftPacketDialog panel = open();
        ScreenText.tap(panel.requireView().findViewById(R.id.rl_select_count));
        PopupWindow chooser = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        ScreenText.tap(ScreenText.row(ScreenText.find(chooser.getContentView(), "六六大顺")));

        assertEquals("66", ((TextView) panel.requireView().findViewById(R.id.text_gift_count)).getText().toString());
        assertFalse(chooser.isShowing());
    }

    /** From ×10 on, each combo send pulses the level badge: it shrinks and comes back to full size. */
    @Test
    public void theComboBadgePulsesBackToFullSize() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftBatterView combo = new GiftBatterView(host);
        host.setContentView(combo);
        combo.show();
        View button = combo.findViewById(R.id.lottie_batter);
        for (int i = 0; i < 9; i++) { // ×2 to ×10
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View badge = combo.findViewById(R.id.image_gift_level);
        assertEquals(1.0f, badge.getScaleX(), 0.001f);
        assertEquals(1.0f, badge.getScaleY(), 0.001f);
    }

    /** A combo press that the parent takes over (a scroll) before the long-press timeout sends no gift. */
    @Test
    public void aComboPressTakenOverBeforeTheLongPressSendsNothing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftBatterView combo = new GiftBatterView(host);
        host.setContentView(combo);
        int[] sent = new int[1];
        combo.setSendGiftListener(() -> { sent[0]++; return kotlin.Unit.INSTANCE; });
        combo.show();
        View button = combo.findViewById(R.id.lottie_batter);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, sent[0]);
    }

    private Map<String, Object> last() {
        return backend.store().giftsSent().get(backend.store().giftsSent().size() - 1);
    }
}
