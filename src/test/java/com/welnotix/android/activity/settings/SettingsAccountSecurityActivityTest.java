package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valmenix.yuanquan.R;
import com.valmenix.yuanquan.wxapi.WXEntryActivity;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account security with a logged-in user: shows the account id and what is bound (the phone
 * the user signed in by, masked); the WeChat auth answer (WXEntryActivity, state "bind_wx_pp") binds WeChat on the
 * backend stand-in and the screen shows it; logout (UserSystemModule LOGOUT) signs out to the login
 * screen and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SettingsAccountSecurityActivityTest {

    @org.junit.Rule
    public final com.welnotix.android.host.OpenedScreens opened = new com.welnotix.android.host.OpenedScreens();
    private BackendStub backend;
    private long userId;
    private ActivityController<SettingsAccountSecurityActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = BackendSession.start();
        userId = BackendSession.login(backend, "13900000941");
    }

    private SettingsAccountSecurityActivity open() {
        controller = Robolectric.buildActivity(SettingsAccountSecurityActivity.class).setup();
        opened.started(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the check animation, then the result
        return controller.get();
    }

    private static String content(SettingsAccountSecurityActivity screen, int item) {
        return ((TextView) screen.findViewById(item).findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void showsTheAccountAndTheBoundPhone() {
        SettingsAccountSecurityActivity screen = open();
        assertEquals(String.valueOf(userId), content(screen, R.id.itemAccount));
        assertEquals("139 **** 0941", content(screen, R.id.itemPhone)); // signed in by phone, so bound
    }

    @Test
    public void aUserWithNoPhoneTapsToBindAndTheBindScreenOpens() throws Exception {
        com.welnotix.android.framework.storage.cache.Cache.setUserInfo(null); // signs in with WeChat: no phone
        weChatAnswers("nophone", "2339"); // the sign-in's state
        BackendSession.waitFor(() -> backend.store().userOfToken(UserUtils.getAccessToken()) != null
                && UserUtils.getUserId() == backend.store().userOfToken(UserUtils.getAccessToken()));
        BackendSession.settle(backend);
        SettingsAccountSecurityActivity screen = open();
        assertEquals("去绑定", content(screen, R.id.itemPhone));

        screen.findViewById(R.id.itemPhone).performClick();
        assertEquals(com.welnotix.android.activity.user.account.BindPhoneActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWeChatAuthAnswerBindsWeChat() throws Exception {
        com.welnotix.android.framework.storage.cache.Cache.setUserInfo(null); // sign in again as a user not bound yet
        userId = BackendSession.login(backend, "13900000942");
        SettingsAccountSecurityActivity screen = open();
        assertEquals("未绑定", content(screen, R.id.itemBindWx));
        WXEntryActivity wx = weChatAnswers("bindcode", "bind_wx_pp");

        BackendSession.waitFor(() -> "已绑定".equals(content(screen, R.id.itemBindWx)));
        assertEquals("已绑定", content(screen, R.id.itemBindWx));
        assertEquals(Boolean.TRUE, backend.store().profileValue(userId, "bind_weixin"));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void logoutSignsOutToTheLoginScreen() {
        SettingsAccountSecurityActivity screen = open();
        screen.findViewById(R.id.txtAccountogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_standard_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserUtils.hasAccessToken());
        assertEquals(EntryLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** WeChat's auth answer with this code for the request of this state, handed to the app's WXEntryActivity. */
    private WXEntryActivity weChatAnswers(String code, String state) {
        WXEntryActivity wx = opened.started(Robolectric.buildActivity(WXEntryActivity.class).setup());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = state;
        wx.onResp(resp);
        return wx;
    }
}
