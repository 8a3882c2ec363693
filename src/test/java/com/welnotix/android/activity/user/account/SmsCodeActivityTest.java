/*
 * Opens SmsCodeActivity with the extras the phone login or the phone verification puts in its
 * Intent, all keys taken from the Kotlin companion's getters. Each test starts a new
 * BackendSession, advances the main looper so the screen asks for a code, polls the stub's store
 * until a code exists for the number, and types that code into the single edit text. Login success
 * shows as an access token in Cache; verification success shows as the screen finishing with the
 * stub holding the new number as the user's mobile.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SMS code screen as the phone login opens it (number, +86, KEY_PHONE_LOGIN): it asks the
 * backend stand-in for a code, shows the masked number, and the six typed digits log the user in.
 * Opened to verify a phone (KEY_VERIFY) for an account with none, the code adds the phone to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeActivityTest {
    /**
     * Each built controller goes through opened.started(...), which returns the activity of the
     * set-up controller.
     */
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    @Test
    public void theCodeSentToThePhoneLogsTheUserIn() throws Exception {
        BackendStub backend = BackendSession.start();
        String phone = "13900000777";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SmsCodeActivity.class)
                .putExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT(), phone)
                .putExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT(), "86")
                .putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_PHONE_LOGING());
        SmsCodeActivity activity = opened.started(Robolectric.buildActivity(SmsCodeActivity.class, intent).setup());
        // The middle four digits are masked, giving 139****0777 for 13900000777; spaces are
        // stripped first so only digits and mask are compared.
        assertEquals("139****0777", ((TextView) activity.findViewById(R.id.send_number_tip)).getText().toString().replace(" ", ""));

        // Lets main-thread work due within 500 ms run, so the code request is sent before the
        // store is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BackendSession.waitFor(() -> backend.store().smsCode(phone) != null);
        String code = backend.store().smsCode(phone);
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.sms_code_edit_text)).setText(code);
        // Typing the whole code starts the login with no button press; the token arrives
        // asynchronously, so the test waits until it is non-empty.
        BackendSession.waitFor(() -> Cache.getAccessToken() != null && !Cache.getAccessToken().isEmpty());

        // Tokens issued by the stub begin with token-, so this shows the token came from this
        // login.
        assertTrue(Cache.getAccessToken().startsWith("token-"));
    }

    @Test
    public void theCodeSentToAPhoneToVerifyAddsItToAnAccountWithNone() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000778");
        // An empty mobile puts the account in the no-phone case that the verify path adds a number
        // to.
        backend.store().setProfileValue(me, "mobile", ""); // as a WeChat sign-in's account
        // A different number from the one the user logged in with, so the stored mobile can only
        // come from this verification.
        String phone = "13900000779";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SmsCodeActivity.class)
                .putExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT(), phone)
                .putExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT(), "86")
                .putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_VERIFY());
        SmsCodeActivity activity = opened.started(Robolectric.buildActivity(SmsCodeActivity.class, intent).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BackendSession.waitFor(() -> backend.store().smsCode(phone) != null);

        ((EditText) activity.findViewById(R.id.sms_code_edit_text)).setText(backend.store().smsCode(phone));
        // On success the screen closes itself; waiting for that also means the update has been
        // answered.
        BackendSession.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(phone, backend.store().profileValue(me, "mobile"));
    }
}
