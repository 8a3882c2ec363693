/*
 * Drives three user-system flows through Robolectric, as a user would reach them, and reads each
 * outcome where the app leaves it. The Xiaomi test builds the login screen and the authorization
 * screen it asks for, then hands the authorization's result back to the login screen by hand. The
 * QQ test clicks a dialog button and checks the toast count. The bag test pushes a command through
 * the CommandCenter singleton and polls the Cache. Each test calls BackendSession.start first and
 * registers its screen with the OpenedScreens rule through started(...).
 */
package com.welnotix.android.framework.modules.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.stub.backend.BackendStub;
import com.xiaomi.account.openauth.AuthorizeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Commands of the user system module as the app sends them: the Xiaomi login from its login
 * entry opens Xiaomi's authorization (the stand-in answers failure, which the login screen says);
 * the QQ login from the login hint ends silently on QQ's cancel; REQUEST_BAG_GIFTS brings the user's bag from the backend stand-in into the cache the gift panel reads.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class UserSystemModuleCommandsTest {
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    @Test
    public void theXiaomiLoginOpensXiaomisAuthorizationAndItsFailureIsShown() throws Exception {
        BackendSession.start();
        // The ID_MI extra is what sends ThridLoginActivity down its Xiaomi path; without it the
        // assertions below would not see an AuthorizeActivity.
        Intent mi = new Intent(ApplicationProvider.getApplicationContext(), ThridLoginActivity.class)
                .putExtra(ThridLoginActivity.ID, ThridLoginActivity.ID_MI);
        ThridLoginActivity screen = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, mi).setup());

        // setup() has already run the screen's creation, so the authorization request was started
        // there; this takes that pending request off the shadow.
        ShadowActivity.IntentForResult auth = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AuthorizeActivity.class.getName(), auth.intent.getComponent().getClassName());
        // The request code is checked because the screen's result handling is matched to it when
        // the result comes back.
        assertEquals(10001, auth.requestCode);
        // AuthorizeActivity is built from the same intent so that it sets its own result code and
        // data, which are then passed on unchanged.
        AuthorizeActivity xiaomi = Robolectric.buildActivity(AuthorizeActivity.class, auth.intent).setup().get();
        // receiveResult calls the login screen's onActivityResult with the authorization's
        // outcome, as the platform would on return.
        shadowOf(screen).receiveResult(auth.intent, shadowOf(xiaomi).getResultCode(), shadowOf(xiaomi).getResultIntent());

        // The expected text is the toast the screen shows when authorization fails; the screen
        // must also be finishing afterwards.
        assertEquals("登录失败", BackendSession.toastText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theQqLoginFromTheLoginHintEndsSilentlyWhenCancelled() throws Exception {
        BackendSession.start();
        AppCompatActivity room = opened.started(Robolectric.buildActivity(AppCompatActivity.class).setup());
        // The count is taken first, so the final check only asks that no new toast appeared,
        // whatever earlier tests in the shared JVM showed.
        int toasts = ShadowToast.shownToastCount();
        LoginUtils.showLoginHintDialog(room, null);

        ShadowDialog.getLatestDialog().findViewById(R.id.id_qq_login_button_layout).performClick();
        // Runs the work posted to the main looper by the click, including the cancel callback and
        // the dialog's dismissal, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // QQ answers cancel (ERROR_CODE_QQCANCEL): the loading dialog goes, no failure is shown
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void requestBagGiftsBringsTheUsersBagIntoTheCache() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900001613");
        // Puts three of gift 42 into this user's bag on the server before the app asks for it.
        backend.store().putBagGift(me, 42L, 3);

        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_BAG_GIFTS));
        // Every level of the result is null-checked because the cache may be empty, or hold an
        // older bag, until the request returns.
        BackendSession.waitFor(() -> Cache.getBagGiftList() != null && Cache.getBagGiftList().getData().getBagMap() != null
                && Cache.getBagGiftList().getData().getBagMap().containsKey(42L));

        BagGiftResult bag = Cache.getBagGiftList();
        // The bag map is keyed by Long and holds Integer, so the key is the long literal 42L and
        // the expected value is boxed to Integer.
        assertEquals(Integer.valueOf(3), bag.getData().getBagMap().get(42L));
    }
}
