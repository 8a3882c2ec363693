/*
 * Tests ThridLoginActivity by login mode, set through the ID extra. A WeChat start shows the
 * not-detected toast, then a WeChat auth answer fed through WXEntryActivity finishes the screen
 * with a token stored. A -1 id shows the bad-user dialog, an account login with a wrong password
 * finishes without a token, and a new intent is read for its own extras. A fresh backend session
 * is begun before each test.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.elvedor.android.activity.SelectSexActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valmenix.yuanquan.R;
import com.valmenix.yuanquan.wxapi.WXEntryActivity;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Third-party login: without WeChat installed the login says so; WeChat's auth answer
 * (WXEntryActivity) signs the user in on the backend stand-in and the login screen moves on; a wrong
 * account password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ThridLoginActivityTest {

    /**
     * Each screen is opened through this rule's started(), which returns the activity of a set-up
     * controller.
     */
    @org.junit.Rule
    public final com.welnotix.android.host.OpenedScreens opened = new com.welnotix.android.host.OpenedScreens();
    @Before
    public void setUp() {
        // Restarts the backend session so that no token from an earlier test is left when a test
        // begins.
        BackendSession.start();
        BackendSession.toolsServiceAnswers();
    }

    /**
     * The int picks the login mode; tests pass the class's ID_ constants, or -1 for an id the
     * screen treats as a bad user.
     */
    private static Intent login(int id) {
        return new Intent(ApplicationProvider.getApplicationContext(), ThridLoginActivity.class).putExtra(ThridLoginActivity.ID, id);
    }

    @Test
    public void weChatsAuthAnswerSignsTheUserIn() throws Exception {
        ThridLoginActivity screen = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, login(ThridLoginActivity.ID_WECHAT)).setup());
        // The toast is already there after setup, before any WeChat answer arrives.
        assertEquals(screen.getString(R.string.wechat_not_detected_please_choose_another_login_mode), BackendSession.toastText());

        // WeChat's answer is delivered to a separately started WXEntryActivity, as the SDK would
        // deliver it.
        WXEntryActivity wx = opened.started(Robolectric.buildActivity(WXEntryActivity.class).setup());
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is WeChat's success code, so the code and state below go on to the
        // backend sign-in.
        resp.errCode = 0;
        resp.code = "logincode";
        resp.state = "2339";
        wx.onResp(resp);
        // The sign-in finishes asynchronously; the login screen finishing is the sign that it is
        // done.
        BackendSession.waitFor(screen::isFinishing);

        assertTrue(UserUtils.hasAccessToken());
        assertTrue(screen.isFinishing());
        String next = shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
        // Either next screen is accepted, and the failure message is the class that was actually
        // started.
        assertTrue(next, Arrays.asList(MainActivity.class.getName(), SelectSexActivity.class.getName()).contains(next));
    }

    @Test
    public void theBadUserIdShowsItsDialogAndStaysOpen() {
        ThridLoginActivity screen = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, login(-1)).setup());

        // Unlike the other modes, this id leaves the screen open behind its dialog.
        assertFalse(screen.isFinishing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.welnotix.android.widget.dialog.BadUserTipDlg);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aWrongAccountPasswordIsRefused() throws Exception {
        // The account login starts on setup with the username and password taken from the extras.
        ThridLoginActivity screen = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, login(ThridLoginActivity.ID_MEME_LOGIN)
                .putExtra(ThridLoginActivity.USERNAME, "10001").putExtra(ThridLoginActivity.PASSWORD, "Wrong1234")).setup());
        // A refused password also ends the screen, so finishing does not by itself mean success;
        // the token check below tells them apart.
        BackendSession.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertFalse(UserUtils.hasAccessToken());
        assertEquals("登录失败，请重试", BackendSession.toastText()); // the screen's own failure text
    }

    @Test
    public void aNewLoginIntentIsReadForItsOwnExtras() {
        // The controller is kept so that a second intent can be delivered to the same screen.
        org.robolectric.android.controller.ActivityController<ThridLoginActivity> c = Robolectric.buildActivity(ThridLoginActivity.class, login(-1)).setup();
        ThridLoginActivity screen = opened.started(c);
        // The new intent switches to SMS-code login with a phone number; the started SMS screen
        // must carry that number, not anything from the first intent.
        c.newIntent(login(ThridLoginActivity.ID_SMSCODE_LOGIN).putExtra(com.welnotix.android.activity.user.account.SmsCodeActivity.Companion.getPhoneNumberIntent(), "13800000000"));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("13800000000", next.getStringExtra(com.welnotix.android.activity.user.account.SmsCodeActivity.Companion.getPhoneNumberIntent()));
    }
}
