/*
 * Tests drive each screen of the phone-binding flow with Robolectric and check the Intent it
 * starts next: the phone number and nation code, the type extra that tells the SMS step which flow
 * it serves, and whether the screen finishes. Before each test a fresh backend is started and a
 * user logged in. The captcha is never shown; each test calls the screen's geeVerifySuccess
 * callback directly. One test feeds the Intent the success screen starts back into a new bind
 * screen, so the replace flag is checked end to end.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.elvedor.android.activity.SelectSexActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding a phone with a logged-in user: the bind screen takes a number and, after the
 * captcha, asks for its SMS code; the success screen shows the number and offers replacing it;
 * the confirm screen and the verify screen pass the number on to the SMS step.
 * The captcha is answered the way the Geetest dialog answers (geeVerifySuccess).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class BindPhoneScreensTest {
    /**
     * Application context, used to build explicit Intents for screens a test opens directly rather
     * than reaching them through another screen.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend and signed-in user, so no profile or request log carries
        // over between tests.
        BackendSession.login(BackendSession.start(), "13900000961");
    }

    /**
     * Every SMS-step Intent in this class is checked through the key that SmsCodeActivity's
     * companion defines, so a renamed key breaks every test here at once.
     */
    private static String phoneOf(Intent sms) {
        return sms.getStringExtra(SmsCodeActivity.Companion.getPhoneNumberIntent());
    }

    @Test
    public void aNumberToBindGoesToItsSmsCode() {
        // Built with no Intent extras, so the screen is in its plain bind mode, not replace mode.
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.inputPhone)).setText("139000");
        // A six-digit partial number leaves the button unclickable; the full eleven-digit number
        // typed next makes it clickable.
        assertFalse(screen.findViewById(R.id.btnBind).isClickable());
        ((EditText) screen.findViewById(R.id.inputPhone)).setText("13900000962");
        assertTrue(screen.findViewById(R.id.btnBind).isClickable());

        // An empty result map stands in for the captcha answer; the screen goes straight on to the
        // SMS step without any dialog.
        screen.geeVerifySuccess(new HashMap<>());
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmsCodeActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13900000962", phoneOf(sms));
        // No country was picked, and the Intent still carries +86.
        assertEquals("+86", sms.getStringExtra(SmsCodeActivity.Companion.getNationCodeIntent()));
        // The type extra marks the bind flow, which is what sets this SMS step apart from the
        // plain verify flow tested below.
        assertEquals(SmsCodeActivity.Companion.getKEY_VERIFY_BIND(), sms.getStringExtra(SmsCodeActivity.Companion.getTYPE()));
        // The bind screen closes itself once it hands off, so back does not return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSuccessScreenShowsTheNumberAndOffersReplacingIt() {
        // The masked number is passed in as is, and the screen is expected to show it unchanged.
        Intent intent = new Intent(app, BindSuccessActivity.class)
                .putExtra(SmsCodeActivity.Companion.getPhoneNumberIntent(), "139****0962")
                .putExtra(BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER, true);
        BindSuccessActivity success = Robolectric.buildActivity(BindSuccessActivity.class, intent).setup().get();
        assertEquals("139****0962", ((TextView) success.findViewById(R.id.tvPhone)).getText().toString());
        // With the change flag set to true, the button that leads to rebinding is visible.
        assertEquals(View.VISIBLE, success.findViewById(R.id.btnBind).getVisibility());

        success.findViewById(R.id.btnBind).performClick();
        Intent replace = shadowOf(success).getNextStartedActivity();
        // The replace flag travels in the Intent the tap starts, and the success screen finishes
        // behind it.
        assertTrue(replace.getBooleanExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, false));
        assertTrue(success.isFinishing());

        // The started Intent is replayed into a real bind screen. In replace mode the country
        // selector is gone and the button carries the text checked here.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, replace).setup().get();
        assertEquals(View.GONE, bind.findViewById(R.id.selectCountry).getVisibility());
        assertEquals("获取验证码", ((TextView) bind.findViewById(R.id.btnBind)).getText().toString());
    }

    @Test
    public void theConfirmAndVerifyScreensPassTheNumberToTheSmsStep() {
        // The confirm screen takes both the number and the flow type from its Intent.
        Intent confirm = new Intent(app, SendTheVerificationCodeActivity.class)
                .putExtra(SmsCodeActivity.Companion.getPhoneNumberIntent(), "13900000963")
                .putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_VERIFY_BIND());
        SendTheVerificationCodeActivity send = Robolectric.buildActivity(SendTheVerificationCodeActivity.class, confirm).setup().get();
        assertEquals("13900000963", ((TextView) send.findViewById(R.id.tvPhone)).getText().toString());
        // A tap on next starts the SMS step with the same number.
        send.findViewById(R.id.btnNext).performClick();
        Intent sms = shadowOf(send).getNextStartedActivity();
        assertEquals(SmsCodeActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13900000963", phoneOf(sms));

        VeriyPhoneActivity verify = Robolectric.buildActivity(VeriyPhoneActivity.class).setup().get();
        // The verify screen is checked through isEnabled, where the bind screen is checked through
        // isClickable. Until a number is typed, next is disabled.
        assertFalse(verify.findViewById(R.id.next_btn).isEnabled());
        ((EditText) verify.findViewById(R.id.login_phone_number)).setText("13900000964");
        assertTrue(verify.findViewById(R.id.next_btn).isEnabled());
        verify.geeVerifySuccess(new HashMap<>());
        Intent code = shadowOf(verify).getNextStartedActivity();
        assertEquals("13900000964", phoneOf(code));
        // Here the type is KEY_VERIFY, not the bind key used above.
        assertEquals(SmsCodeActivity.Companion.getKEY_VERIFY(), code.getStringExtra(SmsCodeActivity.Companion.getTYPE()));

        verify.findViewById(R.id.skip_btn).performClick();
        // Skipping the check goes on to SelectSexActivity, with no SMS step.
        assertEquals(SelectSexActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
