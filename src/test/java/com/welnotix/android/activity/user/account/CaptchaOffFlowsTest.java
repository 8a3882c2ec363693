/*
 * Tests run two whole account flows against the backend with its captcha switched off, so a tap
 * sends its request straight away with no captcha step. Each test starts a fresh backend. Each
 * screen is built from the Intent the previous screen started, which the next helper waits for and
 * takes. The SMS code is read from the backend's store and typed in. The outcome is then checked
 * in the backend itself: the user's token after logging in again, or the stored mobile number.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With the server's captcha switched off (the stand-in's default) the account screens go on
 * without captcha parameters: a password reset by account id (SMS code to the account's mobile, new
 * password) that the password login then takes, and binding a new phone number.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CaptchaOffFlowsTest {
    @Rule
    public final OpenedScreens opened = new OpenedScreens();
    private BackendStub backend;

    @Before
    public void setUp() {
        // A new backend for each test, with toolsServiceAnswers called before any screen opens.
        backend = BackendSession.start();
        BackendSession.toolsServiceAnswers();
    }

    /** The screen a tap leads to, once its request has answered. */
    private static Intent next(android.app.Activity screen) throws InterruptedException {
        // Requests answer asynchronously, so this polls with peek, which leaves the Intent in
        // place. The get that follows then consumes it, so the next call waits for the screen
        // after it.
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aResetByAccountIdSetsAPasswordThePasswordLoginTakes() throws Exception {
        // Logging in creates the user and returns its id. Logging out right away means the reset
        // runs the way a signed-out user would go through it.
        long id = BackendSession.login(backend, "13900001602");
        UserUtils.logout("test");

        // The account id is typed, not the phone number, and the SMS code still goes to the mobile
        // the user logged in with.
        ForgetPasswordActivity forget = opened.started(Robolectric.buildActivity(ForgetPasswordActivity.class).setup());
        ((EditText) forget.findViewById(R.id.etAccount)).setText(String.valueOf(id));
        forget.findViewById(R.id.btnNext).performClick();
        SmsCodeActivity sms = opened.started(Robolectric.buildActivity(SmsCodeActivity.class, next(forget)).setup());
        ((EditText) sms.findViewById(R.id.sms_code_edit_text)).setText(backend.store().smsCode("13900001602"));
        // Typing the code alone moves the flow on; nothing is tapped on the SMS screen.
        Intent change = next(sms);
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        ChangePasswordActivity reset = opened.started(Robolectric.buildActivity(ChangePasswordActivity.class, change).setup());
        ((EditText) reset.findViewById(R.id.newPassword).findViewById(R.id.etPassword)).setText("Abc12345");
        ((EditText) reset.findViewById(R.id.newAgainPassword).findViewById(R.id.etPassword)).setText("Abc12345");
        reset.findViewById(R.id.A069b001).performClick();
        // The test takes the reset screen closing as the sign that the change was accepted.
        BackendSession.waitFor(reset::isFinishing);
        assertEquals("设置密码成功，请重新登录", BackendSession.toastText());

        // The account login is started from extras holding the id and the new password, so it
        // signs in without any typing.
        Intent passwordLogin = new Intent(ApplicationProvider.getApplicationContext(), ThridLoginActivity.class)
                .putExtra(ThridLoginActivity.ID, ThridLoginActivity.ID_MEME_LOGIN)
                .putExtra(ThridLoginActivity.USERNAME, String.valueOf(id)).putExtra(ThridLoginActivity.PASSWORD, "Abc12345");
        ThridLoginActivity login = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, passwordLogin).setup());
        BackendSession.waitFor(login::isFinishing);
        assertTrue(UserUtils.hasAccessToken());
        // The token now cached must belong to the same user id in the backend, not just be any
        // token.
        assertEquals(Long.valueOf(id), backend.store().userOfToken(Cache.getAccessToken()));
    }

    @Test
    public void bindingAPhoneStoresTheNewNumber() throws Exception {
        long id = BackendSession.login(backend, "13900001603");
        BindPhoneActivity bind = opened.started(Robolectric.buildActivity(BindPhoneActivity.class).setup());
        ((EditText) bind.findViewById(R.id.inputPhone)).setText("13900001604");
        // With the captcha off, this tap alone leads to the SMS step, where the bind screen test
        // above had to call geeVerifySuccess.
        bind.findViewById(R.id.btnBind).performClick();
        SmsCodeActivity sms = opened.started(Robolectric.buildActivity(SmsCodeActivity.class, next(bind)).setup());
        // The main looper is advanced by 500 ms so that work the SMS screen posted within that
        // time runs. The test then polls until the backend holds a code for the new number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BackendSession.waitFor(() -> backend.store().smsCode("13900001604") != null);

        ((EditText) sms.findViewById(R.id.sms_code_edit_text)).setText(backend.store().smsCode("13900001604"));

        assertEquals(BindSuccessActivity.class.getName(), next(sms).getComponent().getClassName());
        // The backend's profile must now hold the new number, not only show the success screen.
        assertEquals("13900001604", backend.store().profileValue(id, "mobile"));
    }
}
