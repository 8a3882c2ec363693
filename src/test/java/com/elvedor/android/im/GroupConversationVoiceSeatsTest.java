package com.elvedor.android.im;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Opening the family group chat joins the family's voice room: its seats from the backend show in the
 * voice panel and a tap on an open seat applies for it; closing the chat leaves the room. Its 签到 is
 * kept for the day; its title is the family's name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupConversationVoiceSeatsTest {

    @Test
    public void theFamilyChatJoinsItsVoiceRoomWhereASeatTapApplies() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = signInToIm(backend);
        backend.store().familySeats("696").get(2).put("seat_status", "FORBIDDEN");

        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, familyChat()).setup();
        TextView lockedSeat = chat.get().findViewById(R.id.view_chat_guest_two).findViewById(R.id.text_nickname);
        waitFor(() -> "已被锁席".equals(lockedSeat.getText().toString()));
        assertEquals("已被锁席", lockedSeat.getText().toString());

        android.view.View openSeat = chat.get().findViewById(R.id.view_chat_guest_one);
        assertEquals("等待上座", ((TextView) openSeat.findViewById(R.id.text_nickname)).getText().toString());
        openSeat.performClick();
        waitFor(() -> !backend.store().familySeatApplies("696").isEmpty());
        assertEquals(String.valueOf(me), backend.store().familySeatApplies("696").get(0).get("user_id"));
        assertEquals(1, backend.store().familySeatApplies("696").get(0).get("seat"));

        chat.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("SensorsUtil").stream().anyMatch(log -> log.msg.contains("jy_out_room")));
    }

    /** A tap on 收起 folds the voice panel into a bar over the messages and 展开 on the bar unfolds it (both controls were 0 x 0). */
    @Test
    public void aTapOnTheFoldControlFoldsTheVoicePanelAndTheBarUnfoldsIt() throws Exception {
        BackendStub backend = BackendSession.start();
        signInToIm(backend);
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, familyChat()).setup().visible();
        View expanded = chat.get().findViewById(R.id.view_chat_expand);
        View folded = chat.get().findViewById(R.id.view_chat_collapse);
        waitFor(() -> expanded.isShown() && expanded.getHeight() > 0);

        ScreenText.tap(expanded.findViewById(R.id.ll_chat_collapse));
        assertEquals(View.GONE, expanded.getVisibility());
        assertEquals(View.VISIBLE, folded.getVisibility());
        waitFor(() -> folded.getHeight() > 0);
        ScreenText.tap(folded.findViewById(R.id.ll_chat_collapse));
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals(View.GONE, folded.getVisibility());
        chat.pause().stop().destroy();
    }

    /** 签到 in the chat of the family 星光家族 hides its icon, and the chat opened again the same day offers no second sign-in. */
    @Test
    public void aSignInHidesTheIconForTheDay() throws Exception {
        BackendStub backend = BackendSession.start();
        signInToIm(backend);
        Intent family = familyChat().putExtra("targetId", "30001");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, family).setup();
        View sign = chat.get().findViewById(R.id.image_sign_family);
        waitFor(() -> sign.getVisibility() == View.VISIBLE);
        sign.performClick();
        waitFor(() -> "签到成功，家族威望值+5".equals(BackendSession.toastText()) && sign.getVisibility() == View.GONE);
        assertEquals(View.GONE, sign.getVisibility());
        chat.pause().stop().destroy();

        chat = Robolectric.buildActivity(PPConversationActivity.class, family).setup();
        BackendSession.settle(backend);
        assertEquals(View.GONE, chat.get().findViewById(R.id.image_sign_family).getVisibility());
        chat.pause().stop().destroy();
    }

    /** The family chat is titled with its family's name (and its member count, which earlier tests' joins change). */
    @Test
    public void theFamilyChatIsTitledWithItsFamilysName() throws Exception {
        signInToIm(BackendSession.start());
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        TextView title = chat.get().findViewById(R.id.tv_conversation_title);
        waitFor(() -> title.getText().toString().startsWith("星光家族("));
        assertTrue(title.getText().toString(), title.getText().toString().matches("星光家族\\(\\d+\\)"));
        chat.pause().stop().destroy();
    }

    /** Signs in as a member of family 696 and connects the app's IM, as the app does after a sign-in. */
    private static long signInToIm(BackendStub backend) throws Exception {
        long me = BackendSession.login(backend, "13900000696");
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        RongIM.connect(String.valueOf(me), null);
        return me;
    }

    /** The family's group chat, as the family pages open it. */
    private static Intent familyChat() {
        return new Intent(ApplicationProvider.getApplicationContext(), PPConversationActivity.class)
                .putExtra("ConversationType", "group").putExtra("targetId", "696");
    }
}
