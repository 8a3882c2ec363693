package com.elvedor.android.im;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.activity.PPFamilyMemberActivity;
import com.elvedor.android.manager.GroupVoiceChatManager;
import com.elvedor.android.widget.GroupChatPositionView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.ZegoApiManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Opening the family group chat joins the family's voice room: its seats from the backend show in the
 * voice panel and a tap on an open seat applies for it; closing the chat leaves the room. Its 签到 is
 * kept for the day; its title is the family's name. The family's patriarch edits its announcement and
 * runs its voice room: his seat controls reach a member's panel, and his 流水清零 zeroes the seats' bills. His gift
 * to two members shows in the chat as their banners and its history line. The chat's gift panel sends to the member
 * picked on the member list.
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

    /** 阿哲, 星光家族's patriarch, edits the chat's announcement (编辑, 保存); the chat opened again shows it. */
    @Test
    public void thePatriarchsAnnouncementIsKept() throws Exception {
        connectIm(BackendSession.loginAtHome(BackendSession.start(), "13800000002"));
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        View edit = chat.get().findViewById(R.id.view_group_announcement).findViewById(R.id.text_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("周六晚八点语音房唱歌");
        editor.findViewById(R.id.text_save).performClick();
        waitFor(() -> "发布成功".equals(BackendSession.toastText()));
        chat.pause().stop().destroy();

        chat = Robolectric.buildActivity(PPConversationActivity.class, familyChat().putExtra("targetId", "30001")).setup();
        TextView announcement = chat.get().findViewById(R.id.view_group_announcement).findViewById(R.id.text_content);
        waitFor(() -> announcement.getText().toString().startsWith("周六"));
        assertEquals("周六晚八点语音房唱歌", announcement.getText().toString().trim());
        chat.pause().stop().destroy();
    }

    /**
     * 阿哲, 星光家族's patriarch, starts its voice room from the chat (开始语音) and shows on the host seat; a member's seat
     * application reaches him in the room and he passes it on the manager's 申请 tab (通过), which puts the member on that
     * seat, on his panel too; × and 确认关闭 close the room again, with every seat empty, and the panel gives way to 开始语音.
     */
    @Test
    public void thePatriarchOpensTheVoiceRoomPassesAnApplicationAndClosesIt() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = BackendSession.joinFamily(backend, "13900000543", "30001");
        backend.store().setProfileValue(member, "nickname", "小雨"); // the seat shows four characters at most
        connectIm(BackendSession.loginAtHome(backend, "13800000002"));
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Object pageBefore = roomPage();
        Intent family = familyChat().putExtra("targetId", "30001");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, family).setup();
        View root = chat.get().getWindow().getDecorView();
        waitFor(() -> ScreenText.find(root, "开始语音") != null && roomPage() != pageBefore);
        ScreenText.find(root, "开始语音").performClick();
        // the room's FAMILY_ROOM_OPEN shows him on the host seat
        TextView host = chat.get().findViewById(R.id.view_chat_host).findViewById(R.id.text_nickname);
        waitFor(() -> "阿哲".equals(host.getText().toString()));
        assertEquals("阿哲", host.getText().toString());

        // the member's own app applies for seat 1; the stand-in tells the family group, and the patriarch's manager entry
        // shows its red dot
        assertEquals(200, BackendSession.requestAs(backend, member, "/family-room/apply-seat?room_id=30001&index=1"));
        View applied = chat.get().findViewById(R.id.view_chat_manager_tips);
        waitFor(() -> applied.getBackground() != null);
        android.app.Dialog managerDialog = managerDialog(chat);
        View dialogRoot = managerDialog.getWindow().getDecorView();
        waitFor(() -> ScreenText.find(dialogRoot, "通过") != null);
        ScreenText.find(dialogRoot, "通过").performClick();
        waitFor(() -> String.valueOf(member).equals(backend.store().familySeats("30001").get(1).get("user_id")));
        assertEquals("USING", backend.store().familySeats("30001").get(1).get("seat_status"));
        // the room's FAMILY_ROOM_UP_SEAT shows the member on seat 1 of his panel
        TextView seatOne = chat.get().findViewById(R.id.view_chat_guest_one).findViewById(R.id.text_nickname);
        waitFor(() -> "小雨".equals(seatOne.getText().toString()));
        assertEquals("小雨", seatOne.getText().toString());
        managerDialog.dismiss();

        chat.get().findViewById(R.id.image_close).performClick();
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认关闭").performClick();
        waitFor(() -> "CLOSED".equals(backend.store().family("30001").get("room_status")));
        assertEquals("PENDING", backend.store().familySeats("30001").get(0).get("seat_status"));
        // FAMILY_ROOM_CLOSE folds the panel away and offers 开始语音 again
        View panel = chat.get().findViewById(R.id.view_chat_expand);
        waitFor(() -> !panel.isShown());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(ScreenText.find(root, "开始语音") != null);
        chat.pause().stop().destroy();
    }

    /**
     * In 星光家族's open voice room 阿哲 invites a member to a seat (邀请上麦); the member's app shows the invitation, and its
     * 接收邀请 takes the member to the first free guest seat, shown on the member's own panel, and opens the member's mic.
     */
    @Test
    public void anInvitedMemberAcceptsAndTakesASeatWithTheMicOpen() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900000587", false);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ActivityController<PPConversationActivity> chat = openRoomChat();

        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/inviteUpSeat?id=30001&to=" + member));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "接收邀请").performClick();
        TextView seat = chat.get().findViewById(R.id.view_chat_guest_one).findViewById(R.id.text_nickname);
        waitFor(() -> String.valueOf(member).equals(backend.store().familySeats("30001").get(1).get("user_id"))
                && !"等待上座".equals(seat.getText().toString()));
        String nickname = (String) ((java.util.Map<?, ?>) backend.store().familySeats("30001").get(1).get("user_info")).get("nickname");
        assertEquals(com.welnotix.android.sdk.lib.util.StringUtils.limitLength(nickname, 4), seat.getText().toString()); // as the panel shortens it
        // the seat taken (INVITE) opens the member's own mic
        java.util.function.BooleanSupplier micOpened = () -> ShadowLog.getLogsForTag("GroupChatM").stream()
                .anyMatch(log -> log.msg.contains("update audio status, 30001, " + member + ", AUDIO"));
        waitFor(micOpened);
        assertTrue(micOpened.getAsBoolean());
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /** In 星光家族's open voice room 阿哲 takes a member to a seat at once (抱ta上麦): the member's app tells them (上麦成功). */
    @Test
    public void aManagerTakesAMemberToASeatAtOnce() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900000588", false);
        ActivityController<PPConversationActivity> chat = openRoomChat();

        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/forceUpSeat?id=30001&to=" + member));
        assertEquals(String.valueOf(member), backend.store().familySeats("30001").get(1).get("user_id"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上麦成功，一起来免费语音聊吧") != null);
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /**
     * In 星光家族's open voice room 阿哲's 邀请上麦 shows the member an invitation headed with him, the manager who speaks
     * to her, not with herself; so does the 上麦成功 of his 抱ta上麦.
     */
    @Test
    public void theInvitationAndTheSeatGivenAreHeadedWithTheManager() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900006101", false);
        ActivityController<PPConversationActivity> chat = openRoomChat();

        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/inviteUpSeat?id=30001&to=" + member));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog invitation = ShadowDialog.getLatestDialog();
        assertEquals("阿哲", ((TextView) invitation.findViewById(R.id.text_nickname)).getText().toString());
        ScreenText.find(invitation.getWindow().getDecorView(), "取消").performClick();

        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/forceUpSeat?id=30001&to=" + member));
        waitFor(() -> ShadowDialog.getLatestDialog() != invitation && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("阿哲", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_nickname)).getText().toString());
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /**
     * 阿哲 on the host seat of 星光家族's open voice room, with two members in it: 观众管理 lists the two, not him, and his
     * 抱ta上麦 takes one off the list; the folded bar counts the people in the room, not the empty seats.
     */
    @Test
    public void theViewersAreThoseOffASeatAndTheFoldedBarCountsThePeopleInTheRoom() throws Exception {
        BackendStub backend = BackendSession.start();
        long viewer = BackendSession.login(backend, "13900006102");
        long member = memberInOpenRoom(backend, "13900006103", false);
        backend.store().setProfileValue(viewer, "nickname", "小星");
        backend.store().setProfileValue(member, "nickname", "小雨");
        assertEquals(200, BackendSession.requestAs(backend, viewer, "/family-room/join?id=30001"));
        assertEquals(200, BackendSession.requestAs(backend, member, "/family-room/join?id=30001"));
        connectIm(BackendSession.loginAtHome(backend, "13800000002"));
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup().visible();
        android.app.Dialog manager = managerDialog(chat);
        ScreenText.tap(ScreenText.find(manager.getWindow().getDecorView(), "观众管理"));
        View viewers = manager.findViewById(R.id.recycler_viewers);
        waitFor(() -> ScreenText.find(viewers, "小雨") != null);
        assertTrue(ScreenText.find(viewers, "小星") != null && ScreenText.find(viewers, "阿哲") == null);

        ScreenText.row(ScreenText.find(viewers, "小雨")).findViewById(R.id.text_guest_setting).performClick();
        waitFor(() -> ScreenText.find(viewers, "小雨") == null);
        assertEquals(String.valueOf(member), backend.store().familySeats("30001").get(1).get("user_id"));
        assertTrue(ScreenText.find(viewers, "小雨") == null && ScreenText.find(viewers, "小星") != null);
        // the people in the room: 阿哲 and 小雨 on their seats, and the viewers listed (小星, and any an earlier test left)
        String people = String.valueOf(2 + ((androidx.recyclerview.widget.RecyclerView) viewers).getAdapter().getItemCount());
        manager.dismiss();

        ScreenText.tap(chat.get().findViewById(R.id.view_chat_expand).findViewById(R.id.ll_chat_collapse));
        TextView count = chat.get().findViewById(R.id.view_chat_collapse).findViewById(R.id.text_viewers_count);
        waitFor(() -> people.equals(count.getText().toString()));
        assertEquals(people, count.getText().toString());
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /**
     * 阿哲 opens the voice room and picks 自由上麦 on the manager's 申请 tab: a member's application for a free seat takes
     * it at once, on his panel too, and the room entered again shows 自由上麦 picked; 申请上麦 sets it back.
     */
    @Test
    public void inAutoModeAnApplicantTakesTheSeatAtOnce() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = BackendSession.joinFamily(backend, "13900005881", "30001");
        backend.store().setProfileValue(member, "nickname", "小星");
        connectIm(BackendSession.loginAtHome(backend, "13800000002"));
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Object pageBefore = roomPage();
        Intent family = familyChat().putExtra("targetId", "30001");
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class, family).setup();
        View root = chat.get().getWindow().getDecorView();
        waitFor(() -> ScreenText.find(root, "开始语音") != null && roomPage() != pageBefore);
        ScreenText.find(root, "开始语音").performClick();
        waitFor(() -> "USING".equals(backend.store().familySeats("30001").get(0).get("seat_status")));
        onApplyTab(managerDialog(chat)).findViewById(R.id.text_auto_seat).performClick();
        waitFor(() -> "AUTO".equals(backend.store().family("30001").get("up_seat_mode")));

        assertEquals(200, BackendSession.requestAs(backend, member, "/family-room/apply-seat?room_id=30001&index=1"));
        assertEquals(String.valueOf(member), backend.store().familySeats("30001").get(1).get("user_id"));
        assertTrue(backend.store().familySeatApplies("30001").isEmpty());
        TextView seatOne = chat.get().findViewById(R.id.view_chat_guest_one).findViewById(R.id.text_nickname);
        waitFor(() -> "小星".equals(seatOne.getText().toString()));
        assertEquals("小星", seatOne.getText().toString());
        chat.pause().stop().destroy();

        // entered again, the room page's AUTO picks 自由上麦
        chat = Robolectric.buildActivity(PPConversationActivity.class, family).setup();
        android.app.Dialog manager = onApplyTab(managerDialog(chat));
        waitFor(() -> manager.findViewById(R.id.text_auto_seat).isSelected());
        assertTrue(manager.findViewById(R.id.text_auto_seat).isSelected());
        manager.findViewById(R.id.text_apply_seat).performClick();
        waitFor(() -> "APPLY".equals(backend.store().family("30001").get("up_seat_mode")));
        chat.get().findViewById(R.id.image_close).performClick();
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认关闭").performClick();
        waitFor(() -> "CLOSED".equals(backend.store().family("30001").get("room_status")));
        chat.pause().stop().destroy();
    }

    /**
     * A member's 礼物 in 星光家族's chat: the panel's header opens the member list, where 阿哲 is picked (确定); the chat hands
     * the choice to the panel, whose 赠送 sends the gift to him.
     */
    @Test
    public void theGiftPanelsPickedMemberIsTheOneTheGiftGoesTo() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.joinFamily(backend, "13900005891", "30001");
        backend.store().setCoins(me, 100);
        connectIm(BackendSession.login(backend, "13900005891")); // the panel reads the balance of the signed-in user's profile
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup().visible();
        chat.get().findViewById(R.id.img_send_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = ((androidx.fragment.app.DialogFragment) chat.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("PPGiftPacketDialogGroupM")).requireView();
        waitFor(() -> ScreenText.find(panel, "玫瑰") != null);

        ((android.view.ViewGroup) panel.findViewById(R.id.ll_gift_packet_root)).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat.get()).getNextStartedActivityForResult();
        ActivityController<PPFamilyMemberActivity> members = Robolectric.buildActivity(PPFamilyMemberActivity.class, picker.intent).setup();
        View list = members.get().getWindow().getDecorView();
        waitFor(() -> ScreenText.find(list, "阿哲") != null);
        ScreenText.row(ScreenText.find(list, "阿哲")).findViewById(R.id.mIVSelectMember).performClick();
        list.findViewById(R.id.mTVConfirm).performClick();
        shadowOf(chat.get()).receiveResult(picker.intent, shadowOf(members.get()).getResultCode(), shadowOf(members.get()).getResultIntent());
        members.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int sent = backend.store().giftsSent().size();
        ScreenText.tap(panel.findViewById(R.id.text_send_gift));
        waitFor(() -> backend.store().giftsSent().size() > sent);

        assertEquals(java.util.List.of("10002"), backend.store().giftsSent().get(sent).get("to"));
        chat.pause().stop().destroy();
    }

    /**
     * With 阿哲 in 星光家族's chat, its room open and the voice panel folded over the messages, a member entering the room
     * and applying for a seat (the room's notices, which the chat does not show) leave his chat up.
     */
    @Test
    public void theFamilyChatStaysUpWhileMembersEnterAndApply() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = BackendSession.joinFamily(backend, "13900005891", "30001");
        connectIm(BackendSession.loginAtHome(backend, "13800000002"));
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/open?id=30001&audio_status=AUDIO"));
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup().visible();
        View expanded = chat.get().findViewById(R.id.view_chat_expand);
        waitFor(() -> expanded.isShown() && expanded.getHeight() > 0);
        ScreenText.tap(expanded.findViewById(R.id.ll_chat_collapse));

        assertEquals(200, BackendSession.requestAs(backend, member, "/family-room/join?id=30001"));
        assertEquals(200, BackendSession.requestAs(backend, member, "/family-room/apply-seat?room_id=30001&index=1"));
        View applied = chat.get().findViewById(R.id.view_chat_manager_tips);
        waitFor(() -> applied.getBackground() != null);
        assertTrue(applied.getBackground() != null);
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /** 阿哲's 开始语音 takes the host seat, and his app publishes its stream. */
    @Test
    public void theOpenerPublishesOnTheHostSeat() throws Exception {
        BackendStub backend = BackendSession.start();
        connectIm(BackendSession.loginAtHome(backend, "13800000002"));
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Object pageBefore = roomPage();
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        View root = chat.get().getWindow().getDecorView();
        waitFor(() -> ScreenText.find(root, "开始语音") != null && roomPage() != pageBefore);
        ScreenText.find(root, "开始语音").performClick();

        ZegoLiveRoom engine = ZegoApiManager.getInstance().getLiveRoom();
        java.util.Map<String, Object> hostSeat = backend.store().familySeats("30001").get(0);
        waitFor(() -> hostSeat.get("stream_id") != null && hostSeat.get("stream_id").equals(engine.getPublishingStreamID()));
        assertEquals(hostSeat.get("stream_id"), engine.getPublishingStreamID());
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /** A member 阿哲 takes to a seat (抱ta上麦) publishes with the mic off until 打开麦克风 on the 上麦成功 dialog. */
    @Test
    public void aMemberTakenToASeatHasTheMicOffUntilOpened() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900005892", false);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ActivityController<PPConversationActivity> chat = openRoomChat();
        ZegoLiveRoom engine = ZegoApiManager.getInstance().getLiveRoom();
        waitFor(() -> java.util.Arrays.asList(engine.getPlayingStreams()).contains("family-30001")); // in the room: its mixed stream plays

        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/forceUpSeat?id=30001&to=" + member));
        Object stream = backend.store().familySeats("30001").get(1).get("stream_id");
        waitFor(() -> stream.equals(engine.getPublishingStreamID()) && ShadowDialog.getLatestDialog() != null);
        assertEquals(stream, engine.getPublishingStreamID());
        assertFalse(engine.isMicEnabled());
        TextView openMic = ShadowDialog.getLatestDialog().findViewById(R.id.text_action);
        assertEquals("打开麦克风", openMic.getText().toString());
        openMic.performClick();
        waitFor(engine::isMicEnabled);
        assertTrue(engine.isMicEnabled());
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /** A member 阿哲 takes to a seat (抱ta上麦) plays the seats already taken: his, the host seat's stream. */
    @Test
    public void aMemberTakenToASeatPlaysTheSeatsAlreadyTaken() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900005893", false);
        ActivityController<PPConversationActivity> chat = openRoomChat();

        takeToASeat(backend, member);
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /** A member 阿哲 takes to a seat plays no stream, neither the mix nor a seat's, once he closes the room. */
    @Test
    public void aSeatedMemberPlaysNoStreamOnceTheRoomIsClosed() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900006801", false);
        ActivityController<PPConversationActivity> chat = openRoomChat();
        takeToASeat(backend, member);

        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
        View voice = chat.get().findViewById(R.id.view_group_chat_control); // FAMILY_ROOM_CLOSE takes the voice controls away
        waitFor(() -> voice.getVisibility() == View.GONE);
        assertEquals(View.GONE, voice.getVisibility());
        assertEquals(java.util.List.of(), java.util.Arrays.asList(ZegoApiManager.getInstance().getLiveRoom().getPlayingStreams()));
        chat.pause().stop().destroy();
    }

    /**
     * Once the member's app in the open room plays its mix, 阿哲 takes the member to a seat (抱ta上麦), and her app plays
     * the host seat's stream.
     */
    private static void takeToASeat(BackendStub backend, long member) throws Exception {
        ZegoLiveRoom engine = ZegoApiManager.getInstance().getLiveRoom();
        waitFor(() -> java.util.Arrays.asList(engine.getPlayingStreams()).contains("family-30001"));
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/forceUpSeat?id=30001&to=" + member));
        Object host = backend.store().familySeats("30001").get(0).get("stream_id");
        waitFor(() -> java.util.Arrays.asList(engine.getPlayingStreams()).contains(host));
        assertTrue(java.util.Arrays.asList(engine.getPlayingStreams()).contains(host));
    }

    /** Taps the voice panel's manager entry; its dialog. */
    private static android.app.Dialog managerDialog(ActivityController<PPConversationActivity> chat) {
        chat.get().findViewById(R.id.fl_chat_manager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.fragment.app.DialogFragment) chat.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("GroupChatManagerDialog")).getDialog();
    }

    /** Taps the manager dialog's 申请管理 tab, with the seat mode's controls; the dialog. */
    private static android.app.Dialog onApplyTab(android.app.Dialog dialog) throws Exception {
        ScreenText.tap(ScreenText.find(dialog.getWindow().getDecorView(), "申请管理"));
        waitFor(() -> dialog.findViewById(R.id.text_auto_seat) != null);
        return dialog;
    }

    /**
     * A member on a seat of 星光家族's open voice room taps its own seat: the menu offers 关闭麦克风 and 下麦 as rows with a
     * size; 关闭麦克风 keeps MUTE on its seat and the seat shows the mute icon, then 下麦 frees the seat (等待上座).
     */
    @Test
    public void aSeatedMemberMutesItsMicAndLeavesItsSeatFromItsOwnSeatMenu() throws Exception {
        BackendStub backend = BackendSession.start();
        memberInOpenRoom(backend, "13900005811", true);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup().visible();
        View seat = chat.get().findViewById(R.id.view_chat_guest_one);
        TextView name = seat.findViewById(R.id.text_nickname);
        waitFor(() -> !"等待上座".equals(name.getText().toString()));
        java.util.Map<String, Object> stored = backend.store().familySeats("30001").get(1);

        seat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView mute = ScreenText.find(menu, "关闭麦克风");
        assertTrue(mute.getWidth() > 0 && mute.getHeight() > 0 && ScreenText.find(menu, "下麦").getHeight() > 0);
        ScreenText.tap(mute);
        View muted = seat.findViewById(R.id.image_mute);
        waitFor(() -> "MUTE".equals(stored.get("audio_status")) && muted.getVisibility() == View.VISIBLE);
        assertEquals("MUTE", stored.get("audio_status"));
        assertEquals(View.VISIBLE, muted.getVisibility());

        seat.performClick();
        ScreenText.tap(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下麦"));
        waitFor(() -> "等待上座".equals(name.getText().toString()));
        assertEquals("等待上座", name.getText().toString());
        assertEquals("PENDING", stored.get("seat_status"));
        chat.pause().stop().destroy();
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001"));
    }

    /**
     * 阿哲 runs 星光家族's voice room with a member on seat 1 (her application passed), who has the family chat open: his
     * 锁定麦位 of seat 2 (已被锁席), his 禁麦 of her seat and his 踢下 (her seat 等待上座 again, 您被请下麦位) reach her panel.
     */
    @Test
    public void aManagersLockMuteAndPullReachAMembersPanel() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = memberInOpenRoom(backend, "13900005801", true);
        long patriarch = 10002;
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        GroupChatPositionView mine = chat.get().findViewById(R.id.view_chat_guest_one);
        waitFor(() -> mine.getSeatItem() != null && String.valueOf(member).equals(mine.getSeatItem().getUser_id()));
        assertEquals(String.valueOf(member), mine.getSeatItem().getUser_id());

        assertEquals(200, BackendSession.requestAs(backend, patriarch, "/family-room/operation-seat?room_id=30001&index=2&status=FORBIDDEN"));
        TextView locked = chat.get().findViewById(R.id.view_chat_guest_two).findViewById(R.id.text_nickname);
        waitFor(() -> "已被锁席".equals(locked.getText().toString()));
        assertEquals("已被锁席", locked.getText().toString());
        assertEquals(200, BackendSession.requestAs(backend, patriarch, "/family-room/operation-admin-audio?room_id=30001&user_id=" + member + "&status=BAN"));
        waitFor(() -> "BAN".equals(mine.getSeatItem().getAdmin_audio_status()));
        assertEquals("BAN", mine.getSeatItem().getAdmin_audio_status());
        assertEquals("BAN", backend.store().familySeats("30001").get(1).get("admin_audio_status"));

        assertEquals(200, BackendSession.requestAs(backend, patriarch, "/family-room/pull-seat?id=30001&to=" + member));
        TextView mineText = mine.findViewById(R.id.text_nickname);
        waitFor(() -> "等待上座".equals(mineText.getText().toString()) && "您被请下麦位".equals(BackendSession.toastText()));
        assertEquals("等待上座", mineText.getText().toString());
        assertEquals("您被请下麦位", BackendSession.toastText());
        BackendSession.requestAs(backend, patriarch, "/family-room/close?id=30001");
        chat.pause().stop().destroy();
    }

    /**
     * In 星光家族's open voice room with a member on seat 1 whose bill is 120, 阿哲's 流水清零 and 确定 on the manager dialog
     * set the seats' bills to 0: in the store and on the member's seat badge of his panel.
     */
    @Test
    public void thePatriarchsClearBillZeroesTheSeatsBills() throws Exception {
        BackendStub backend = BackendSession.start();
        memberInOpenRoom(backend, "13900005802", true);
        long patriarch = 10002;
        backend.store().familySeats("30001").get(1).put("bill", 120);
        connectIm(BackendSession.loginAtHome(backend, "13800000002"));
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        TextView bill = chat.get().findViewById(R.id.view_chat_guest_one).findViewById(R.id.text_guest_index);
        waitFor(() -> "120".equals(bill.getText().toString()));
        assertEquals("120", bill.getText().toString());

        android.app.Dialog managerDialog = managerDialog(chat);
        ScreenText.find(managerDialog.getWindow().getDecorView(), "流水清零").performClick();
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "0".equals(bill.getText().toString()));
        assertEquals("0", bill.getText().toString());
        assertEquals(0, backend.store().familySeats("30001").get(1).get("bill"));
        managerDialog.dismiss();
        BackendSession.requestAs(backend, patriarch, "/family-room/close?id=30001");
        chat.pause().stop().destroy();
    }

    /**
     * In 星光家族's open voice room with a member on seat 1, another member sends a 玫瑰 (10 lemons) from the chat's 礼物, the
     * seats' gift panel, to seat 1 alone (her tile picked, the host's unpicked): her seat's bill reads 10, kept and on its badge.
     */
    @Test
    public void aGiftToASeatedMemberShowsOnHerSeatsBill() throws Exception {
        BackendStub backend = BackendSession.start();
        long seated = BackendSession.joinFamily(backend, "13900062031", "30001");
        long me = memberInOpenRoom(backend, "13900062032", false);
        backend.store().setCoins(me, 100);
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/forceUpSeat?id=30001&to=" + seated));
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        TextView bill = chat.get().findViewById(R.id.view_chat_guest_one).findViewById(R.id.text_guest_index);
        waitFor(() -> "0".equals(bill.getText().toString()));

        chat.get().findViewById(R.id.img_send_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment panel = (androidx.fragment.app.DialogFragment) chat.get().getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentByTag("PPGiftPacketDialogGroupM");
        View view = panel.requireView();
        waitFor(() -> view.findViewWithTag(1) != null && view.findViewById(R.id.gift_item_11) != null
                && "100".equals(((TextView) view.findViewById(R.id.text_coin)).getText().toString()));
        view.findViewWithTag(0).performClick();
        view.findViewWithTag(1).performClick();
        ScreenText.tap(view.findViewById(R.id.text_send_gift));
        waitFor(() -> "10".equals(bill.getText().toString()));
        assertEquals("10", bill.getText().toString());
        assertEquals(10L, backend.store().familySeats("30001").get(1).get("bill"));
        assertEquals(90, backend.store().coins(me));
        panel.dismiss();
        BackendSession.requestAs(backend, 10002, "/family-room/close?id=30001");
        chat.pause().stop().destroy();
    }

    /**
     * 阿哲's own app gives two members of 星光家族 a rose each in its chat (the request the gift panel sends): the chat open
     * on one member's app shows a banner for each and the history line 送给2人 with both names.
     */
    @Test
    public void aFamilyGiftShowsItsBannersAndItsHistoryLine() throws Exception {
        BackendStub backend = BackendSession.start();
        long other = BackendSession.joinFamily(backend, "13900006202", "30001");
        long member = connectIm(BackendSession.joinFamily(backend, "13900006203", "30001"));
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        BackendSession.settle(backend);
        long lemons = backend.store().coins(10002L);
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/present/gift/send?gift_id=101&number=1&to_id=&send_type=0"
                + "&send_from=1&pick_id=&to_id_lists=" + member + "," + other + "&family_id=30001"));
        backend.store().setCoins(10002L, lemons);

        View list = chat.get().findViewById(R.id.rc_message_list);
        String line = "送给2人  @用户" + member + "  @用户" + other;
        waitFor(() -> ScreenText.find(list, line) != null);
        assertTrue(ScreenText.find(list, line) != null);
        android.widget.PopupWindow banners = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getLatestPopupWindow();
        waitFor(() -> ScreenText.find(banners.getContentView(), "赠给 用户" + other) != null);
        assertTrue(banners.isShowing());
        assertTrue(ScreenText.find(banners.getContentView(), "赠给 用户" + member) != null);
        assertTrue(ScreenText.find(banners.getContentView(), "赠给 用户" + other) != null);
        chat.pause().stop().destroy();
    }

    /**
     * Signs in as a new member of 星光家族 (30001) and connects the app's IM; 阿哲 opens its voice room, and with seated
     * the member's own application for seat 1, which he passes, seats the member. The member's id.
     */
    private static long memberInOpenRoom(BackendStub backend, String phone, boolean seated) throws Exception {
        long member = connectIm(BackendSession.joinFamily(backend, phone, "30001"));
        assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/open?id=30001&audio_status=AUDIO"));
        if (seated) {
            assertEquals(200, BackendSession.requestAs(backend, member, "/family-room/apply-seat?room_id=30001&index=1"));
            assertEquals(200, BackendSession.requestAs(backend, 10002, "/family-room/operation-apply-seat?room_id=30001&user_id=" + member + "&pass=true"));
        }
        return member;
    }

    /** Signs in as a member of family 696 and connects the app's IM, as the app does after a sign-in. */
    private static long signInToIm(BackendStub backend) throws Exception {
        return connectIm(BackendSession.login(backend, "13900000696"));
    }

    /** Connects the app's IM as the signed-in user, as the app does after a sign-in. */
    private static long connectIm(long me) throws InterruptedException {
        GroupVoiceChatManager.Companion.getInstance().leaveVoiceRoom(); // as the previous user's logout does (MainActivity.onLogout)
        BackendSession.settle(BackendStub.start()); // until that leaving is done
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        RongIM.connect(String.valueOf(me), null);
        return me;
    }

    /**
     * The voice room's page as the app holds it. The chat asks for it on entry, and 开始语音 is tapped once that answer is
     * in: a closed page taken after the room has opened turns the panel back to 开始语音.
     */
    private static Object roomPage() {
        return GroupVoiceChatManager.Companion.getInstance().getHomeLiveData().getValue();
    }

    /** 星光家族's chat opened on this device while its room is open, once the host seat shows 阿哲. */
    private static ActivityController<PPConversationActivity> openRoomChat() throws Exception {
        ActivityController<PPConversationActivity> chat = Robolectric.buildActivity(PPConversationActivity.class,
                familyChat().putExtra("targetId", "30001")).setup();
        TextView host = chat.get().findViewById(R.id.view_chat_host).findViewById(R.id.text_nickname);
        waitFor(() -> "阿哲".equals(host.getText().toString()));
        return chat;
    }

    /** The family's group chat, as the family pages open it. */
    private static Intent familyChat() {
        return new Intent(ApplicationProvider.getApplicationContext(), PPConversationActivity.class)
                .putExtra("ConversationType", "group").putExtra("targetId", "696");
    }
}
