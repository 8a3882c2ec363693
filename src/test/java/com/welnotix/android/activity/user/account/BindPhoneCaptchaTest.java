package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.GeeVerifyUtils;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The captcha gate (GeeVerifyUtils) on the bind-phone screen as the account settings open it:
 * the screen asks geetest/register whether the captcha is on; on, the button fetches a challenge and
 * starts the Geetest dialog, whose failure leaves the user on the bind screen with no SMS code requested.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class BindPhoneCaptchaTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendSession.start();
        BackendSession.login(backend, "13900000971");
        captchaKnownOpen(false);
    }

    @After
    public void tearDown() throws Exception {
        backend.store().setGeeTestOpen(false);
        captchaKnownOpen(false);
    }

    /** GeeVerifyUtils keeps the switch it last heard across screens: each test starts from "not known open". */
    private static void captchaKnownOpen(boolean open) throws Exception {
        Field f = GeeVerifyUtils.class.getDeclaredField("verifyOpen");
        f.setAccessible(true);
        f.setBoolean(GeeVerifyUtils.getInstance(), open);
    }

    private List<String> since(int n, String path) {
        return backend.store().requestsSince(n).stream().filter(r -> r.endsWith(path)).collect(Collectors.toList());
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Opens the screen, waits for its captcha-switch answer and types a number. */
    private BindPhoneActivity open(int n) throws Exception {
        BindPhoneActivity screen = screens.started(Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), BindPhoneActivity.class)).setup());
        BackendSession.waitFor(() -> since(n, "/geetest/register").size() == 1 && !loading());
        ((EditText) screen.findViewById(R.id.inputPhone)).setText("13900000972");
        return screen;
    }

    @Test
    public void withTheCaptchaOnItsFailureRequestsNoSmsCode() throws Exception {
        backend.store().setGeeTestOpen(true);
        int n = backend.store().requests().size();
        BindPhoneActivity screen = open(n);

        screen.findViewById(R.id.btnBind).performClick();
        // a fresh challenge is fetched, the Geetest dialog starts and reports it failed
        BackendSession.waitFor(() -> since(n, "/geetest/register").size() == 2 && !loading());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertTrue(since(n, "/sms/send").isEmpty());
        assertEquals(2, since(n, "/geetest/register").size());
        // the challenge was taken (no "invalid challenge" fallback toast)
        assertNotEquals("获取验证信息无效", BackendSession.toastText());
        assertEquals("13900000972", ((EditText) screen.findViewById(R.id.inputPhone)).getText().toString());
    }
}
