/*
 * Walks the password-recovery screens one at a time. Each test builds a screen, gives it input and
 * reads the Intent it starts, then builds the next screen from that Intent, so each step runs on
 * the extras the previous step sent. BackendSession.login registers a phone and returns its
 * account id. The store's request log, SMS codes and profile values show what reached the backend.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Password recovery: the login-trouble help opens the recovery start; a mobile number goes
 * on to the SMS step, an account id is first looked up on the backend stand-in; the SMS code buys
 * a key, the account is picked from the mobile's accounts and its new password is stored.
 * The captcha is answered the way the Geetest dialog answers (JVerifyListener.geeVerifySuccess).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AccountRecoveryTest {
    /**
     * The SMS screen's controller is handed to this rule through started, which returns the
     * activity.
     */
    @Rule
    public final OpenedScreens opened = new OpenedScreens();
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendSession.start();
    }

    /**
     * The three geetest_ keys passed to geeVerifySuccess, each given a single-letter value.
     */
    private static Map<String, Object> captcha() {
        Map<String, Object> params = new HashMap<>();
        params.put("geetest_challenge", "c");
        params.put("geetest_validate", "v");
        params.put("geetest_seccode", "s");
        return params;
    }

    /**
     * Builds the recovery start, types the account and then calls geeVerifySuccess as if the
     * captcha had passed; the caller checks what follows.
     */
    private static ForgetPasswordActivity forget(String account) {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etAccount)).setText(account);
        // The typed account must make next clickable first; that is the state from which the
        // captcha step is reached.
        assertTrue(screen.findViewById(R.id.btnNext).isClickable());
        screen.geeVerifySuccess(captcha());
        return screen;
    }

    @Test
    public void theHelpOpensRecoveryAndAMobileGoesStraightToTheSmsStep() {
        GetDifficultActivity help = Robolectric.buildActivity(GetDifficultActivity.class).setup().get();
        help.findViewById(R.id.A005b001).performClick();
        // The help screen's A005b001 item starts ForgetPasswordActivity.
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        ForgetPasswordActivity screen = forget("13900000921");
        // There is no wait here: for a mobile number, the SMS screen start is already recorded
        // when forget returns.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmsCodeActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13900000921", sms.getStringExtra(SmsCodeActivity.Companion.getPhoneNumberIntent()));
        // The mobile path asks for KEY_RESET_PASSWORD_GET_KEY, while the account-id path below
        // gets KEY_RESET_PASSWORD_NEW.
        assertEquals(SmsCodeActivity.Companion.getKEY_RESET_PASSWORD_GET_KEY(), sms.getStringExtra(SmsCodeActivity.Companion.getTYPE()));
        // No request ending in /mm_no was made, which shows a mobile number is not looked up.
        assertEquals(0, backend.store().requests().stream().filter(r -> r.endsWith("/mm_no")).count());
    }

    @Test
    public void anAccountIdIsLookedUpAndAnUnknownOneRefused() throws Exception {
        // The returned id is typed as the account, so the lookup has a real account to find.
        long id = BackendSession.login(backend, "13900000922");
        ForgetPasswordActivity screen = forget(String.valueOf(id));
        // The id path starts the SMS screen only after the lookup answers, so here the start is
        // awaited.
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The phone arrives masked, keeping the first three and last four digits: 13900000922
        // becomes 139****0922.
        assertEquals("139****0922", sms.getStringExtra(SmsCodeActivity.Companion.getPhoneNumberIntent()));
        assertEquals(String.valueOf(id), sms.getStringExtra(ChangePasswordActivity.Companion.getMemeAccount()));
        // A non-null key shows the lookup returned one for the password step to use.
        assertNotNull(sms.getStringExtra(ChangePasswordActivity.Companion.getUpdataKey()));
        assertEquals(SmsCodeActivity.Companion.getKEY_RESET_PASSWORD_NEW(), sms.getStringExtra(SmsCodeActivity.Companion.getTYPE()));

        // "99" was never returned by a login, so this lookup has no account to find.
        ForgetPasswordActivity unknown = forget("99");
        TextView hint = unknown.findViewById(R.id.tvHint);
        BackendSession.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("账号错误", hint.getText().toString());
        // After the refusal, next is no longer clickable and no screen was started.
        assertFalse(unknown.findViewById(R.id.btnNext).isClickable());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void theSmsCodeLeadsToTheAccountWhoseNewPasswordIsStored() throws Exception {
        String phone = "13900000923";
        long id = BackendSession.login(backend, phone);
        // The SMS screen is built with the extras forget sends for a mobile number, plus the +86
        // nation code.
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), SmsCodeActivity.class)
                .putExtra(SmsCodeActivity.Companion.getPhoneNumberIntent(), phone)
                .putExtra(SmsCodeActivity.Companion.getNationCodeIntent(), "+86")
                .putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_RESET_PASSWORD_GET_KEY());
        SmsCodeActivity sms = opened.started(Robolectric.buildActivity(SmsCodeActivity.class, intent).setup());
        // Advancing the main looper 500 ms runs tasks the screen posted with delays up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The store keeps the code per phone; once it is there, the SMS request has gone out and
        // the code can be typed.
        BackendSession.waitFor(() -> backend.store().smsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.sms_code_edit_text)).setText(backend.store().smsCode(phone));
        // No button is pressed: typing the code alone is expected to lead on to the next screen.
        BackendSession.waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        Intent pick = shadowOf(sms).getNextStartedActivity();
        assertEquals(SelectAccountActivity.class.getName(), pick.getComponent().getClassName());

        // SelectAccountActivity is built from the exact Intent the SMS screen started.
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, pick).setup().get();
        LinearLayout rows = select.findViewById(R.id.usersConetent);
        // The test waits for more than one child before it reads row 0.
        BackendSession.waitFor(() -> rows.getChildCount() > 1);
        View row = rows.getChildAt(0);
        // Row 0 shows the logged-in id after its label prefix.
        assertEquals("缘圈号：" + id, ((TextView) row.findViewById(R.id.tvAccount)).getText().toString());
        // The row is selected before next is pressed, so ChangePasswordActivity gets that account.
        row.findViewById(R.id.rlConten).performClick();
        select.findViewById(R.id.btnNext).performClick();
        Intent change = shadowOf(select).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());

        ChangePasswordActivity reset = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        // The old password field is GONE on this path, so only the two new entries are filled.
        assertEquals(View.GONE, reset.findViewById(R.id.oldPassword).getVisibility());
        ((EditText) reset.findViewById(R.id.newPassword).findViewById(R.id.etPassword)).setText("Abc12345");
        ((EditText) reset.findViewById(R.id.newAgainPassword).findViewById(R.id.etPassword)).setText("Abc12345");
        // A069b001 submits; both entries hold the same "Abc12345".
        reset.findViewById(R.id.A069b001).performClick();
        BackendSession.waitFor(reset::isFinishing);

        // Only the presence of a stored password is checked, not its form.
        assertNotNull(backend.store().profileValue(id, "password"));
        assertEquals("设置密码成功，请重新登录", BackendSession.toastText());
        assertEquals(EntryLoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPasswordByMobileNeedsARegisteredNumberThenAsksForTheCode() throws Exception {
        // 13900000924 is registered here, and 13900000925 is never registered.
        BackendSession.login(backend, "13900000924");
        LookForPasswordWithOnsPSActivity screen = Robolectric.buildActivity(LookForPasswordWithOnsPSActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("Abc12345");
        ((EditText) screen.findViewById(R.id.et_register_phone_num)).setText("13900000925");
        TextView tip = screen.findViewById(R.id.edit_tip1);
        // The tip is awaited because it changes after the number is typed, not at once.
        BackendSession.waitFor(() -> tip.getText().toString().contains("未被注册"));
        assertEquals("该手机号未被注册", tip.getText().toString().trim());
        // A008b001 stays disabled while the number is unregistered.
        assertFalse(screen.findViewById(R.id.A008b001).isEnabled());

        ((EditText) screen.findViewById(R.id.et_register_phone_num)).setText("13900000924");
        // Switching to the registered number is what enables A008b001.
        BackendSession.waitFor(() -> screen.findViewById(R.id.A008b001).isEnabled());
        assertEquals("输入正确手机号", tip.getText().toString().trim());
        screen.findViewById(R.id.A008b001).performClick();
        android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        // The dialog's number may contain spaces, which are removed before comparing.
        assertEquals("13900000924", ((EditText) check.findViewById(R.id.id_verify_mobile_phone_num)).getText().toString().replace(" ", ""));
    }
}
