package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.welnotix.android.host.BackendSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvedor.android.activity.EvaluateActivity;
import com.elvedor.android.activity.PPLiveActivity;
import com.elvedor.android.dialog.PPLimitTimeGiftDialog;
import com.elvedor.android.dialog.PPUnifyPayDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The paid 1-to-1 call as PPLiveActivity.start() opens it for a caller: the call's price and the
 * caller's balance come from the backend; with no coins the balance check stops the call with the
 * insufficient-balance dialog whose confirm opens the recharge sheet; with coins (seeded in the
 * stand-in's store) the invite reaches the backend, the calling screen shows the callee, and the
 * hang-up button ends the call there and closes the screen. When the callee accepts, the call
 * connects, is charged by the minute and ends into the rating page; a gift sent in it shows its streak.
 * An incoming call is answered and hung up by taps at the buttons' places on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PPLiveCallTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        backend = BackendSession.start();
    }

    private ActivityController<PPLiveActivity> screen;

    private PPLiveActivity call(Intent intent) {
        screen = Robolectric.buildActivity(PPLiveActivity.class, intent);
        return screen.setup().get();
    }

    /** Closes the call screen, so its room views stop listening for room messages. */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static String title(Dialog dialog) {
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tev_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void callerWithNoCoinsGetsTheRechargePath() throws Exception {
        BackendSession.login(backend, "13900000621");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPLiveActivity.start(host, null, 2002L, null, null, true, null, null, null, false, "test", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PPLiveActivity activity = call(intent);

        waitFor(() -> title(ShadowDialog.getLatestDialog()).equals("您的余额不足"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("您的余额不足", title(tip));
        assertTrue(backend.store().requests().toString().contains("/common/client-params"));

        tip.findViewById(R.id.tev_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PPUnifyPayDialog);
    }

    @Test
    public void callerWithCoinsCallsAndHangsUp() throws Exception {
        backend.store().setCoins(BackendSession.login(backend, "13900000622"), 1000);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPLiveActivity.start(host, null, 10001L, null, null, true, false, null, null, false, "INFO", null);
        PPLiveActivity activity = call(shadowOf(host).getNextStartedActivity());

        TextView callee = activity.findViewById(R.id.ppTitleView).findViewById(R.id.tev_name);
        waitFor(() -> "小鹿".contentEquals(callee.getText()));
        assertEquals("小鹿", callee.getText().toString());
        String pickId = com.welnotix.android.framework.modules.live.LiveCommonData.pickId;
        assertEquals("VIDEO", backend.store().pick(pickId).get("category"));

        ScreenText.tap(activity.findViewById(R.id.img_hang_up));
        waitFor(() -> "ENDED".equals(backend.store().pick(pickId).get("status")) && activity.isFinishing());
        assertEquals("ENDED", backend.store().pick(pickId).get("status"));
        assertTrue(activity.isFinishing());
    }

    /** A request of the other user's own app (signed in with that user's token) to the backend stand-in. */
    private String calleeCalls(String path, String form) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The pick of the call the test connects, and the callee's own app's request fields for it. */
    private String pickId;
    private String callee;

    /**
     * A signed-in caller with 1000 lemons video-calls 小鹿, and the callee accepts (standing for the
     * other user's app): the call's notices come to the caller's IM, and the call connects once the
     * Zego stand-in plays the callee's stream (the calling title gives way to the call).
     */
    private PPLiveActivity connectedCall(long me) throws Exception {
        return connectedCall(me, 1000);
    }

    private PPLiveActivity connectedCall(long me, long coins) throws Exception {
        backend.store().setCoins(me, coins);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPLiveActivity.start(host, null, 10001L, null, null, true, false, null, null, false, "INFO", null);
        PPLiveActivity activity = call(shadowOf(host).getNextStartedActivity());
        TextView calleeName = activity.findViewById(R.id.ppTitleView).findViewById(R.id.tev_name);
        waitFor(() -> "小鹿".contentEquals(calleeName.getText()));
        pickId = com.welnotix.android.framework.modules.live.LiveCommonData.pickId;
        callee = "access_token=" + backend.store().tokenFor(10001L) + "&pick_id=" + pickId;

        calleeCalls("/call/pick/receive-invite", callee + "&receive=true&call_status=NORMAL");
        View callingTitle = activity.findViewById(R.id.ppTitleView);
        waitFor(() -> callingTitle.getVisibility() == View.GONE);
        assertEquals(View.GONE, callingTitle.getVisibility());
        return activity;
    }

    /**
     * In the connected call its room socket joins the call's room on the socket stand-in, the first
     * minute is taken from the caller's lemons and the app confirms the charge notice; the callee's
     * camera switched off shows the camera-off mark on the caller's screen; when the callee hangs
     * up, the call screen closes into the rating page.
     */
    @Test
    public void theCalleeAcceptsTheCallIsChargedAndItsEndOpensTheRating() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        long me = BackendSession.login(backend, "13900000624");
        PPLiveActivity activity = connectedCall(me);
        String room = String.valueOf(backend.store().pick(pickId).get("room_id"));
        waitFor(() -> backend.sockets().roomsOf(me).contains(room)
                && backend.store().requests().toString().contains("/message/confirm"));
        assertTrue(backend.sockets().roomsOf(me).contains(room));
        assertEquals(940, backend.store().coins(me)); // 小鹿's video price, 60 a minute
        assertTrue(backend.store().requests().toString().contains("/message/confirm"));

        calleeCalls("/call/pick/update-call-status", callee + "&call_status=AUDIO"); // her camera off, her voice on
        View cameraOff = activity.findViewById(R.id.mFMCameraMark);
        waitFor(cameraOff::isShown);
        assertTrue(cameraOff.isShown());

        calleeCalls("/call/pick/hang-up", callee);
        waitFor(activity::isFinishing);
        assertEquals("ENDED", backend.store().pick(pickId).get("status"));
        assertEquals(EvaluateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * In the connected call the beauty panel stays hidden until the caller taps the beauty button;
     * the caller's own hang-up button ends the call in the store and opens the rating page.
     */
    @Test
    public void inTheCallTheBeautyButtonShowsThePanelAndTheCallersHangUpEndsIt() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        long me = BackendSession.login(backend, "13900000625");
        PPLiveActivity activity = connectedCall(me);
        View beauty = activity.findViewById(R.id.beautyControlView);
        assertEquals(View.GONE, beauty.getVisibility());

        ScreenText.tap(activity.findViewById(R.id.mIVFaceUnity));
        assertEquals(View.VISIBLE, beauty.getVisibility());

        activity.findViewById(R.id.mIVHangUp).performClick();
        waitFor(activity::isFinishing);
        assertEquals("ENDED", backend.store().pick(pickId).get("status"));
        assertEquals(EvaluateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the connected call the caller's gift button and the panel's 赠送 send 小鹿 a rose: the call shows its streak (送出 玫瑰). */
    @Test
    public void aGiftSentInTheCallShowsItsStreak() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        PPLiveActivity activity = connectedCall(BackendSession.login(backend, "13900000645"));
        ScreenText.tap(activity.findViewById(R.id.mIVGift)); // the account's first tap shows the anti-fraud reminder
        ShadowDialog.getLatestDialog().findViewById(R.id.image_bt_right).performClick();
        ScreenText.tap(activity.findViewById(R.id.mIVGift));
        View panel = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container)
                .getChildFragmentManager().findFragmentByTag("gift_dialog")).requireView();
        waitFor(() -> ScreenText.find(panel, "玫瑰") != null);
        ScreenText.tap(panel.findViewById(R.id.text_send_gift));

        java.util.function.Supplier<android.widget.PopupWindow> streak = () -> shadowOf(app).getLatestPopupWindow();
        waitFor(() -> streak.get() instanceof com.elvedor.android.dialog.GiftStreakPopWindow && streak.get().isShowing());
        assertTrue(streak.get().isShowing());
        assertEquals("送出 玫瑰", ((TextView) streak.get().getContentView().findViewById(R.id.text_gift_name)).getText().toString());
    }

    /** In the connected call 小鹿's app invites the caller to a game: her invite shows on the call screen, and its 去玩 opens the game. */
    @Test
    public void anInviteAnsweredOnTheCallScreenOpensTheGame() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        long me = BackendSession.login(backend, "13900000646");
        PPLiveActivity activity = connectedCall(me);
        com.welnotix.android.framework.base.ActivityManager.getInstance().onActivityResumed(activity);
        calleeCalls("/play-activity/small-game/invite", callee + "&type=FIVE_IN_A_ROW&invitee_id=" + me);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.elvedor.android.dialog.AcceptGameInviteConfigureDialog);
        shadowOf(app).clearNextStartedActivities();

        ScreenText.tap(ShadowDialog.getLatestDialog().findViewById(R.id.doPlayBtn));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(com.elvedor.android.activity.PPGamePlayingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The callee refuses: the ringing caller is told so in a dialog, whose button closes the call screen. */
    @Test
    public void theCalleeRefusesAndTheCallerIsToldSo() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        backend.store().setCoins(BackendSession.login(backend, "13900000626"), 1000);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPLiveActivity.start(host, null, 10001L, null, null, true, false, null, null, false, "INFO", null);
        PPLiveActivity activity = call(shadowOf(host).getNextStartedActivity());
        TextView calleeName = activity.findViewById(R.id.ppTitleView).findViewById(R.id.tev_name);
        waitFor(() -> "小鹿".contentEquals(calleeName.getText()));
        String pick = com.welnotix.android.framework.modules.live.LiveCommonData.pickId;

        calleeCalls("/call/pick/receive-invite", "access_token=" + backend.store().tokenFor(10001L) + "&pick_id=" + pick + "&receive=false");
        waitFor(() -> title(ShadowDialog.getLatestDialog()).equals("对方拒绝了你的邀请"));
        assertEquals("对方拒绝了你的邀请", title(ShadowDialog.getLatestDialog()));
        assertEquals("REJECTED", backend.store().pick(pick).get("status"));

        ShadowDialog.getLatestDialog().findViewById(R.id.tev_confirm).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** In a chat with 小鹿 the call-way chooser names the prices her profile serves (video 60, voice 30 a minute). */
    @Test
    public void theChatsCallChooserShowsTheCalleesPrices() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        BackendSession.login(backend, "13900000641");
        ActivityController<com.elvedor.android.activity.PPConversationActivity> chat = chatWithXiaolu();
        BackendSession.settle(backend);

        chat.get().findViewById(R.id.img_start_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("视频通话（60柠檬/分钟）", ((TextView) chooser.findViewById(R.id.tv_call_video_price)).getText().toString());
        assertEquals("语音通话（30柠檬/分钟）", ((TextView) chooser.findViewById(R.id.tv_call_voice_price)).getText().toString());
        chat.pause().stop().destroy();
    }

    /**
     * From a chat a video call to 小鹿 is refused (请先私聊再发起视频) until she has sent the caller 3 messages;
     * then the call screen opens.
     */
    @Test
    public void aCallFromAChatWaitsForThreeMessagesFromTheCallee() throws Exception {
        io.rong.imlib.RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) app).initRongIm();
        BackendSession.login(backend, "13900000644");
        ActivityController<com.elvedor.android.activity.PPConversationActivity> chat = chatWithXiaolu();
        BackendSession.settle(backend);
        chat.get().findViewById(R.id.img_start_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_video_price).performClick();
        waitFor(() -> title(ShadowDialog.getLatestDialog()).equals("请先私聊再发起视频"));
        assertEquals("请先私聊再发起视频", title(ShadowDialog.getLatestDialog()));

        for (int i = 0; i < 3; i++) {
            io.rong.imlib.RongIMClient.getInstance().receiveMessage(io.rong.imlib.model.Message.obtain("10001",
                    io.rong.imlib.model.Conversation.ConversationType.PRIVATE, io.rong.message.TextMessage.obtain("在吗")));
        }
        Thread.sleep(1000); // the call button takes no second tap within a second
        chat.get().findViewById(R.id.img_start_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_video_price).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PPLiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        chat.pause().stop().destroy();
    }

    /**
     * A man without VIP (阿哲) taps the chooser's 开通VIP享通话折扣 row, in a chat with 小鹿 and on her profile:
     * each time the VIP page opens and no call starts.
     */
    @Test
    public void theChoosersVipRowOpensTheVipPageAndStartsNoCall() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        BackendSession.login(backend, "13800000002");
        int before = backend.store().requests().size();
        ActivityController<com.elvedor.android.activity.PPConversationActivity> chat = chatWithXiaolu();
        BackendSession.settle(backend);
        tapTheVipRowAfter(chat.get().findViewById(R.id.img_start_video));
        chat.pause().stop().destroy();

        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.elvedor.android.manager.PPUIManager.INSTANCE.openPersonInfo(new java.util.ArrayList<>(java.util.List.of("10001")), caller, 0, 0, false, false);
        android.app.Activity profile = Robolectric.buildActivity(com.elvedor.android.activity.PersonInfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        BackendSession.settle(backend);
        tapTheVipRowAfter(profile.findViewById(R.id.img_pick_video));
        assertFalse(backend.store().requestsSince(before).toString().contains("/call/pick/launch-invite"));
    }

    /** The private chat with 小鹿 (10001), opened as the conversation list opens it. */
    private ActivityController<com.elvedor.android.activity.PPConversationActivity> chatWithXiaolu() {
        Intent intent = new Intent(app, com.elvedor.android.activity.PPConversationActivity.class)
                .putExtra("ConversationType", "private").putExtra("targetId", "10001");
        return Robolectric.buildActivity(com.elvedor.android.activity.PPConversationActivity.class, intent).setup();
    }

    /** Taps the call button and then the chooser's VIP row: the VIP page is the one screen started. */
    private void tapTheVipRowAfter(View callButton) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        ScreenText.tap(callButton);
        ScreenText.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_vip));
        BackendSession.settle(backend);
        assertEquals(com.elvedor.android.PPConstant.VIP_URL, shadowOf(app).getNextStartedActivity().getStringExtra("REQUEST_URL"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * The callee hangs up while the caller's IM is down, so no end notice comes: the call stays
     * open until the caller unlocks the phone, when the call screen checks the pick and closes.
     */
    @Test
    public void aCallTheCalleeEndedClosesOnTheUnlockCheck() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        PPLiveActivity activity = connectedCall(BackendSession.login(backend, "13900000642"));
        io.rong.imlib.RongIMClient.getInstance().logout();
        calleeCalls("/call/pick/hang-up", callee);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        com.elvedor.android.base.LockManager.Companion.getInstance().withContext(app).registerScreenReceiver();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(activity::isFinishing);
        com.elvedor.android.base.LockManager.Companion.getInstance().unregisterScreenReceiver();
        assertTrue(activity.isFinishing());
    }

    /** A caller whose lemons pay the first minute but not the next sees the recharge countdown with 充值 while the call goes on; its sheet, closed, offers the gift bags. */
    @Test
    public void aCallerShortOfTheNextMinuteSeesTheRechargeCountdown() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        long me = BackendSession.login(backend, "13900000643");
        PPLiveActivity activity = connectedCall(me, 100);
        View hint = activity.findViewById(R.id.mRechargeHint);
        waitFor(() -> hint.isShown());
        assertEquals(40, backend.store().coins(me));
        assertTrue(ScreenText.showsExactly(hint, "充值"));
        assertEquals("CONNECTED", backend.store().pick(pickId).get("status"));

        // 充值 opens the recharge sheet; closing it offers the gift bags (/gift-bag/status), on the call's 畅聊 bag
        // over the call screen (what the app's lifecycle callback records for the resumed screen)
        com.welnotix.android.framework.base.ActivityManager.getInstance().onActivityResumed(activity);
        ScreenText.tap(ScreenText.find(hint, "充值"));
        // the call screen's own sheet (screens an earlier test left open may answer the tap with sheets of their own)
        java.util.function.Predicate<Dialog> callSheet = d -> d instanceof PPUnifyPayDialog
                && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == activity;
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(callSheet));
        ShadowDialog.getShownDialogs().stream().filter(callSheet).findFirst().get().findViewById(R.id.image_close).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PPLimitTimeGiftDialog);
        TextView price = ShadowDialog.getLatestDialog().findViewById(R.id.tv_limit_price);
        assertEquals("限时12.0元", price.getText().toString());
    }

    /**
     * 小鹿 video-calls a signed-in user with lemons (her app's launch-invite); her invite comes to the user's
     * IM and the app rings: the call screen opens with her name and age, hang-up and accept. A tap on accept answers (the
     * pick connects and the call's controls come up), a tap on the call's hang-up ends it into the rating page.
     */
    @Test
    public void anIncomingCallIsAnsweredAndHungUpByTaps() throws Exception {
        ((com.welnotix.android.Application) app).initRongIm();
        long me = BackendSession.login(backend, "13900000627");
        backend.store().setCoins(me, 1000);
        backend.store().setCoins(10001L, 1000);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        android.app.Activity main = Robolectric.buildActivity(com.welnotix.android.activity.MainActivity.class).setup().get();
        com.welnotix.android.framework.base.ActivityManager.getInstance().onActivityResumed(main);
        BackendSession.settle(backend);
        shadowOf(app).clearNextStartedActivities();
        String launched = calleeCalls("/call/pick/launch-invite", "access_token=" + backend.store().tokenFor(10001L)
                + "&invitees=" + me + "&category=VIDEO&call_status=NORMAL");
        String pick = new org.json.JSONObject(launched).getJSONObject("data").getString("pick_id");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(PPLiveActivity.class.getName(), ringing.getComponent().getClassName());
        PPLiveActivity activity = call(ringing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小鹿", activity.<TextView>findViewById(R.id.tev_name).getText().toString());
        assertEquals("22", activity.<TextView>findViewById(R.id.tev_age).getText().toString()); // her age, as her invite carries it

        ScreenText.tap(activity.findViewById(R.id.img_accept));
        View controls = activity.findViewById(R.id.mAnchorControlView);
        waitFor(() -> controls.getVisibility() == View.VISIBLE);
        assertEquals("CONNECTED", backend.store().pick(pick).get("status"));

        ScreenText.tap(activity.findViewById(R.id.mIVHangUp));
        waitFor(activity::isFinishing);
        assertEquals("ENDED", backend.store().pick(pick).get("status"));
        assertEquals(EvaluateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The same call started from a game (PPLiveFragmentInGame in the game screen) keeps the balance check. */
    @Test
    public void aCallFromAGameWithNoCoinsGetsTheRechargePath() throws Exception {
        long me = BackendSession.login(backend, "13900000623");
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        String user = "\"prices\":{\"AUDIO\":30,\"VIDEO\":60},\"incomes\":{\"AUDIO\":15,\"VIDEO\":30},\"game_url\":\"http://127.0.0.1/game\"";
        String json = "{\"game_type\":\"GOBANG\",\"invite_id\":\"inv-623\",\"mode\":\"GENERAL\",\"mode_arg\":{},"
                + "\"launch_info\":{\"id\":10001," + user + "},\"invitee_info\":{\"id\":" + me + "," + user + "}}";
        Intent intent = new Intent(app, com.elvedor.android.activity.PPGamePlayingActivity.class).putExtra("INVITE_GAME_ACCEPT_MESSAGE",
                new com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        ActivityController<com.elvedor.android.activity.PPGamePlayingActivity> game =
                Robolectric.buildActivity(com.elvedor.android.activity.PPGamePlayingActivity.class, intent).setup();

        game.get().videoCall(10001L);
        waitFor(() -> title(ShadowDialog.getLatestDialog()).equals("您的余额不足"));
        assertEquals("您的余额不足", title(ShadowDialog.getLatestDialog()));
        game.pause().stop().destroy();
    }
}
