package com.elvedor.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.PPConstant;
import com.elvedor.android.activity.CommonWebActivity;
import com.elvedor.android.activity.PPConversationActivity;
import com.elvedor.android.activity.PPGamePlayingActivity;
import com.elvedor.android.adapter.PrivateBottomListAdapter;
import com.elvedor.android.bean.PrivateBottomItem;
import com.elvedor.android.dialog.PPOpenLoveHouseDialog;
import com.elvedor.android.dialog.SavingsJarOpenHouseDialog;
import com.elvedor.android.widget.FunnyGamePanel;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.support.im.message.GiftMessage;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 1-to-1 chat as PPConversationActivity opens it, between user 1001 and a peer on the RongCloud
 * stand-in: the sent and the received message show inside the message list on screen, a received gift
 * shows as its card (and, sent by the peer's app, with its popup), a received gift wish shows its gift and its tag, and the game button opens the
 * game list whose board game sends an invite; a
 * peer's invite reaches the invitee's chat as a card to accept or reject, and accepting it opens the game; a refused
 * card shows 已拒绝, and still does when the chat is opened again.
 * Between users who follow each other: the title shows their intimacy level, a tap on it lists the levels, a gift sent from
 * the open chat raises it at once, one to a new level shows the level-up row; the love-house bar's
 * 存钱罐 offers to open a house, 一起来打卡 opens one for 9999 lemons (his) or invites him (hers).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateConversationListTest {
    private ActivityController<PPConversationActivity> chat;
    private BackendStub backend;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        backend = BackendSession.start();
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        RongIM.connect("1001", null);
        idle();
    }

    @After
    public void tearDown() {
        if (chat != null) chat.pause().stop().destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PPConversationActivity open(String targetId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PPConversationActivity.class)
                .putExtra("ConversationType", "private").putExtra("targetId", targetId);
        chat = Robolectric.buildActivity(PPConversationActivity.class, intent).setup();
        idle();
        return chat.get();
    }

    /** The list's row showing this text, if it lies within the list's area on screen. */
    private static TextView shownInList(RecyclerView list, String text) {
        TextView view = ScreenText.find(list, text);
        if (view == null) return null;
        Rect inList = new Rect();
        return view.getGlobalVisibleRect(inList) && inList.height() > 0 ? view : null;
    }

    @Test
    public void sentAndReceivedMessagesShowInTheList() throws Exception {
        RongIM.getInstance().sendMessage(Message.obtain("7007", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("see you at eight")), null, null, null);
        PPConversationActivity activity = open("7007");
        RongIMClient.getInstance().receiveMessage(Message.obtain("7007", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("eight is fine")));
        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        BackendSession.waitFor(() -> shownInList(list, "eight is fine") != null);

        assertTrue(list.getHeight() > activity.findViewById(R.id.edit_conversation_pp).getHeight());
        assertNotNull(shownInList(list, "see you at eight"));
        assertNotNull(shownInList(list, "eight is fine"));
        assertTrue(activity.findViewById(R.id.edit_conversation_pp).isShown());
    }

    @Test
    public void receivedGiftShowsItsCard() throws Exception {
        PPConversationActivity activity = open("7008");
        RongIMClient.getInstance().receiveMessage(Message.obtain("7008", Conversation.ConversationType.PRIVATE,
                GiftMessage.obtain(101, 3, "玫瑰", "")));
        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        BackendSession.waitFor(() -> shownInList(list, "玫瑰×3") != null);

        View card = ScreenText.row(shownInList(list, "玫瑰×3"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.image_gift_preview_right).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.image_gift_preview_left).getVisibility());
    }

    @Test
    public void receivedWishShowsItsGiftAndTag() throws Exception {
        PPConversationActivity activity = open("7010");
        RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.PRIVATE, "7010", "MM:HovelWish",
                ("{\"gift_name\":\"玫瑰\",\"gift_price\":\"99\",\"msg_type\":\"WISHING\",\"user_id\":\"7010\",\"gift_id\":\"101\","
                        + "\"gift_tag\":\"限定\",\"gift_tag_background_color\":\"#FF5A7A\",\"gift_tag_font_color\":\"#FFFFFF\"}").getBytes("UTF-8"));
        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        BackendSession.waitFor(() -> shownInList(list, "限定") != null);

        assertNotNull(shownInList(list, "玫瑰"));
        assertNotNull(shownInList(list, "99柠檬"));
        assertTrue(ScreenText.row(shownInList(list, "限定")).findViewById(R.id.tv_send_gift).isShown());
    }

    @Test
    public void gameButtonListsTheGamesAndABoardGameSendsAnInvite() throws Exception {
        PPConversationActivity activity = open("7009");
        activity.findViewById(R.id.ivFunnyGame).performClick();
        idle();

        FunnyGamePanel games = activity.findViewById(R.id.panel_funny_game);
        assertTrue(games.isShown());
        RecyclerView grid = games.findViewById(R.id.recycler_game);
        assertEquals(6, grid.getAdapter().getItemCount());
        int before = backend.store().requests().size();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        BackendSession.waitFor(() -> backend.store().requestsSince(before).contains("POST /play-activity/small-game/invite"));
        assertTrue(backend.store().requestsSince(before).contains("POST /play-activity/small-game/invite"));
    }

    /** 小鹿 (10001) in her chat with 阿哲 (10002), whose own app has sent her the invite his game panel sends: the card on her screen. */
    private View aZhesInviteCard() throws Exception {
        BackendSession.login(backend, "13800000001");
        RongIM.connect("10001", null);
        PPConversationActivity activity = open("10002");
        ActivityManager.getInstance().onActivityResumed(activity); // what the app's lifecycle callback records for the resumed chat
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                backend.baseUrl() + "/play-activity/small-game/invite").openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("ACCESS-TOKEN", backend.store().tokenFor(10002L));
        http.setDoOutput(true);
        http.getOutputStream().write("{\"type\":\"FIVE_IN_A_ROW\",\"invitee_id\":\"10001\"}".getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());
        BackendSession.waitFor(() -> inviteCard(activity) != null);
        return inviteCard(activity);
    }

    /** The invite card in this chat's list, if it shows there. */
    private static View inviteCard(PPConversationActivity activity) {
        TextView title = shownInList(activity.findViewById(R.id.rc_message_list), "邀你一起玩 五子棋");
        return title == null ? null : ScreenText.row(title);
    }

    /** Whether this chat's invite card shows its refusal (已拒绝) in place of 拒绝 / 接受. */
    private static boolean showsRefused(PPConversationActivity activity) {
        View card = inviteCard(activity);
        return card != null && card.findViewById(R.id.llInviteReject).isShown() && !card.findViewById(R.id.llInviteReceiveResponse).isShown()
                && "已拒绝".contentEquals(((TextView) card.findViewById(R.id.textRejectDesc)).getText());
    }

    @Test
    public void aPeersGameInviteShowsInTheInviteesChatAsACardAndAcceptingItOpensTheGame() throws Exception {
        View card = aZhesInviteCard();
        PPConversationActivity activity = chat.get();
        assertTrue(card.findViewById(R.id.textAcceptInviteResponse).isShown());
        assertTrue(card.findViewById(R.id.textRejectInviteResponse).isShown());
        assertFalse(card.findViewById(R.id.textInviteSuccessEnd).isShown()); // the success card's 再来一局 is not this state's
        Map<String, Object> invite = backend.store().gameInvites().get(backend.store().gameInvites().size() - 1);
        assertEquals(10002L, invite.get("launch_id"));
        assertEquals("10001", invite.get("invitee_id"));

        card.findViewById(R.id.textAcceptInviteResponse).performClick();
        BackendSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PPGamePlayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("SUCCESS", invite.get("state"));
    }

    @Test
    public void anAnsweredInviteCardShowsItsAnswerAtOnceAndWhenTheChatIsOpenedAgain() throws Exception {
        ScreenText.tap(aZhesInviteCard().findViewById(R.id.textRejectInviteResponse));
        BackendSession.waitFor(() -> showsRefused(chat.get()));
        assertTrue(showsRefused(chat.get()));

        chat.pause().stop().destroy();
        PPConversationActivity again = open("10002");
        BackendSession.waitFor(() -> showsRefused(again));
        assertTrue(showsRefused(again));
    }

    /**
     * A new user's own app gives 小鹿 three roses from their private chat (the request the gift panel sends): her chat
     * with him, open, shows them as a received gift row with the intimacy they add, and the receive popup.
     */
    @Test
    public void aPeersGiftShowsInTheReceiversChatWithItsPopup() throws Exception {
        long peer = BackendSession.login(backend, "13900006201");
        backend.store().setCoins(peer, 100);
        BackendSession.login(backend, "13800000001");
        RongIM.connect("10001", null); // 小鹿
        PPConversationActivity activity = open(String.valueOf(peer));
        assertEquals(200, BackendSession.requestAs(backend, peer,
                "/present/gift/send?gift_id=101&number=3&to_id=10001&send_type=0&send_from=1&pick_id=&to_id_lists=&family_id="));

        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        BackendSession.waitFor(() -> shownInList(list, "玫瑰×3") != null);
        View row = ScreenText.row(shownInList(list, "玫瑰×3"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_gift_preview_right).getVisibility());
        assertEquals("增加30亲密度", ((TextView) row.findViewById(R.id.text_add_intimacy)).getText().toString());
        PopupWindow popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        BackendSession.waitFor(() -> ScreenText.find(popup.getContentView(), "送出 玫瑰") != null);
        assertTrue(popup.isShowing());
        assertNotNull(ScreenText.find(popup.getContentView(), "送出 玫瑰"));
    }

    /** Ten roses (十全十美) from the open chat's 礼物 to 小鹿, who follows back: the title's level rises to Lv2 while it stays open. */
    @Test
    public void aGiftRaisesTheIntimacyOfTheChatItWasSentFromWhileItStaysOpen() throws Exception {
        long me = friendsWith("13900062061", 10001L);
        backend.store().setCoins(me, 100);
        BackendSession.login(backend, "13900062061"); // the panel reads the balance of the signed-in user's profile
        try {
            PPConversationActivity activity = openSettled("10001");
            TextView level = activity.findViewById(R.id.tv_conversation_intimacy);
            assertEquals("亲密度 Lv1", level.getText().toString());
            ScreenText.tap(activity.findViewById(R.id.img_send_gift)); // the account's first tap shows the anti-fraud reminder
            ShadowDialog.getLatestDialog().findViewById(R.id.image_bt_right).performClick();
            Thread.sleep(1100); // the gift button takes no second tap within a second
            ScreenText.tap(activity.findViewById(R.id.img_send_gift));
            View panel = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().findFragmentByTag("PPGiftPacketDialog")).requireView();
            BackendSession.waitFor(() -> panel.findViewById(R.id.gift_item_11) != null);
            ScreenText.tap(panel.findViewById(R.id.rl_select_count));
            PopupWindow counts = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
            ScreenText.tap(ScreenText.row(ScreenText.find(counts.getContentView(), "十全十美")));
            ScreenText.tap(panel.findViewById(R.id.text_send_gift));
            BackendSession.waitFor(() -> "亲密度 Lv2".equals(level.getText().toString()));
            assertEquals("亲密度 Lv2", level.getText().toString());
        } finally {
            backend.store().clearFollows(me);
        }
    }

    /**
     * A new user's own app gives 阿哲, who follows back, a 跑车 while his chat with them is open, taking the pair from Lv1
     * to Lv3: the chat shows the level-up row with the new permission, and its title and level popup read the server's.
     */
    @Test
    public void aGiftThatRaisesThePairsLevelDrawsTheLevelUpRowAndTheChatReadsTheServersLevelAndGap() throws Exception {
        long peer = BackendSession.login(backend, "13900068021");
        backend.store().setCoins(peer, 1000);
        long me = friendsWith("13800000002", peer); // 阿哲
        try {
            PPConversationActivity activity = openSettled(String.valueOf(peer));
            ActivityManager.getInstance().onActivityResumed(activity); // what the app's lifecycle callback records for the resumed chat
            TextView level = activity.findViewById(R.id.tv_conversation_intimacy);
            assertEquals("亲密度 Lv1", level.getText().toString());
            assertEquals(200, BackendSession.requestAs(backend, peer,
                    "/present/gift/send?gift_id=102&number=1&to_id=" + me + "&send_type=0&send_from=1&pick_id=&to_id_lists=&family_id="));

            RecyclerView list = activity.findViewById(R.id.rc_message_list);
            BackendSession.waitFor(() -> shownInList(list, "视频通话") != null && "亲密度 Lv3".equals(level.getText().toString()));
            assertEquals("亲密度 Lv3", level.getText().toString());
            TextView permission = shownInList(list, "视频通话");
            assertNotNull(permission);
            assertTrue(ScreenText.row(permission).findViewById(R.id.image_permission).isShown());
            ScreenText.tap(level);
            PopupWindow levels = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
            assertNotNull(ScreenText.find(levels.getContentView(), "当前亲密度：1010℃，距离下一级还差：0℃"));
        } finally {
            backend.store().clearFollows(me);
        }
    }

    /** Signs in by this phone and onto IM, the user and the peer following each other with no love house. */
    private long friendsWith(String phone, long peer) throws Exception {
        long me = BackendSession.login(backend, phone);
        backend.store().clearFollows(me);
        backend.store().clearLoveHouses(me);
        backend.store().follow(me, peer);
        backend.store().follow(peer, me);
        RongIM.connect(String.valueOf(me), null);
        return me;
    }

    /** The chat with this user once its first requests have answered. */
    private PPConversationActivity openSettled(String targetId) throws Exception {
        PPConversationActivity activity = open(targetId);
        BackendSession.settle(backend);
        return activity;
    }

    /** Scrolls the love-house bar to the item with this label and taps it. */
    private static void tapBarItem(PPConversationActivity activity, String label) {
        RecyclerView bar = activity.findViewById(R.id.recycler_private_list);
        List<?> items = ((PrivateBottomListAdapter) bar.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (label.equals(((PrivateBottomItem) items.get(i)).getText())) {
                bar.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScreenText.row(ScreenText.find(bar, label)).performClick();
        idle();
    }

    @Test
    public void theTitleShowsTheIntimacyLevelOfUsersWhoFollowEachOtherAndATapListsTheLevels() throws Exception {
        long me = friendsWith("13800000002", 10001L);
        try {
            PPConversationActivity activity = open("10001");
            TextView level = activity.findViewById(R.id.tv_conversation_intimacy);
            BackendSession.waitFor(() -> level.isShown() && level.length() > 0);
            assertTrue(level.isShown());
            assertEquals("亲密度 Lv1", level.getText().toString());

            ScreenText.tap(level);
            PopupWindow levels = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
            assertTrue(levels.isShowing());
            assertNotNull(ScreenText.find(levels.getContentView(), "亲密度 1级"));
            assertEquals(3, ((ViewGroup) levels.getContentView().findViewById(R.id.ll_root)).getChildCount());
            assertNotNull(ScreenText.find(levels.getContentView(), "视频通话"));
        } finally {
            backend.store().clearFollows(me);
        }
    }

    @Test
    public void savingsJarOffersToOpenALoveHouse() throws Exception {
        long me = friendsWith("13800000002", 10001L);
        try {
            PPConversationActivity activity = openSettled("10001");
            tapBarItem(activity, "存钱罐");
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown instanceof SavingsJarOpenHouseDialog && shown.isShowing());
            assertNotNull(ScreenText.find(shown.getWindow().getDecorView(), "9999柠檬"));
        } finally {
            backend.store().clearFollows(me);
        }
    }

    @Test
    public void checkingInTogetherOpensALoveHouseForHisLemons() throws Exception {
        long me = friendsWith("13800000002", 10001L); // 阿哲, with 1314 lemons
        long lemons = backend.store().coins(me);
        try {
            PPConversationActivity activity = openSettled("10001");
            tapBarItem(activity, "一起来打卡");
            Dialog open = ShadowDialog.getLatestDialog();
            assertTrue(open instanceof PPOpenLoveHouseDialog);
            open.findViewById(R.id.tvConfirm).performClick();
            BackendSession.waitFor(() -> "柠檬余额不足".equals(BackendSession.toastText()));
            assertEquals("柠檬余额不足", BackendSession.toastText());
            assertTrue(backend.store().loveHousePartners(me).isEmpty());

            backend.store().setCoins(me, 10000);
            open.findViewById(R.id.tvConfirm).performClick();
            BackendSession.waitFor(() -> !open.isShowing());
            assertEquals(List.of(10001L), backend.store().loveHousePartners(me));
            assertEquals(1, backend.store().coins(me));

            BackendSession.settle(backend);
            tapBarItem(activity, "一起来打卡");
            Intent punch = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), punch.getComponent().getClassName());
            assertEquals(PPConstant.LOVE_HOUSE_PUNCH_URL + "10001", punch.getStringExtra("REQUEST_URL"));
        } finally {
            backend.store().clearFollows(me);
            backend.store().clearLoveHouses(me);
            backend.store().setCoins(me, lemons);
        }
    }

    @Test
    public void checkingInTogetherInvitesHimToOpenTheHouseWithHer() throws Exception {
        long me = friendsWith("13800000001", 10002L); // 小鹿
        try {
            PPConversationActivity activity = openSettled("10002");
            tapBarItem(activity, "一起来打卡");
            ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即邀请").performClick();
            BackendSession.waitFor(() -> "邀请开启成功".equals(BackendSession.toastText()));
            assertEquals("邀请开启成功", BackendSession.toastText());
            assertEquals(List.of(10002L), backend.store().loveHousePartners(me));

            BackendSession.settle(backend);
            tapBarItem(activity, "一起来打卡");
            assertEquals(PPConstant.LOVE_HOUSE_PUNCH_URL + "10002", shadowOf(activity).getNextStartedActivity().getStringExtra("REQUEST_URL"));
        } finally {
            backend.store().clearFollows(me);
            backend.store().clearLoveHouses(me);
        }
    }
}
