/*
 * Tests drive the password screens against the backend with a logged-in user. They check what
 * reaches the backend and what the screen does next: a stored password hash, signing out, a
 * refused password with no request, the strength check before the mobile dialog, and a mismatched
 * confirmation. setUp logs in a fresh user per test and keeps its id, which the assertions compare
 * against. The type helper fills all three password fields, with the confirmation always equal to
 * the new password unless a test edits it afterwards.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import android.content.Intent;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Changing the password with a logged-in user: the new password is stored and the user is
 * signed out to the login screen, then asked for at the account login; a new password without an upper-case letter is refused on the
 * spot; the new-password screen asks for the mobile check only for a strong password.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ChangePasswordActivityTest {

    @org.junit.Rule
    public final com.welnotix.android.host.OpenedScreens opened = new com.welnotix.android.host.OpenedScreens();
    private BackendStub backend;
    /**
     * The id returned by login; the account line, the stored profile and the later sign-in are all
     * checked against it.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        backend = BackendSession.start();
        userId = BackendSession.login(backend, "13900000931");
        // toolsServiceAnswers is called after login and before any screen is built.
        BackendSession.toolsServiceAnswers();
    }

    /**
     * Each password field is a nested view holding its own etPassword, so the id is looked up
     * inside each container, not on the screen.
     */
    private static void type(ChangePasswordActivity screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.oldPassword).findViewById(R.id.etPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newPassword).findViewById(R.id.etPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.newAgainPassword).findViewById(R.id.etPassword)).setText(fresh);
    }

    @Test
    public void theNewPasswordIsStoredAndTheUserSignedOut() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The account line is a label, two spaces, then the numeric user id.
        assertEquals("缘圈号  " + userId, ((TextView) screen.findViewById(R.id.tvAccount)).getText().toString());
        type(screen, "Old12345", "New12345");
        // With matching new and confirm passwords the button turns clickable.
        assertTrue(screen.findViewById(R.id.A069b001).isClickable());

        screen.findViewById(R.id.A069b001).performClick();
        BackendSession.waitFor(screen::isFinishing);

        // The backend keeps the MD5 of the password, not the text typed, so the expectation is
        // hashed the same way.
        assertEquals(SecurityUtils.MD5.md5("New12345"), backend.store().profileValue(userId, "password"));
        assertEquals("设置密码成功，请重新登录", BackendSession.toastText());
        // A successful change clears the access token and starts EntryLoginActivity, which is the
        // sign-out.
        assertFalse(UserUtils.hasAccessToken());
        assertEquals(EntryLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the new password is then asked for at the account login
        ThridLoginActivity login = opened.started(Robolectric.buildActivity(ThridLoginActivity.class,
                new Intent(screen, ThridLoginActivity.class).putExtra(ThridLoginActivity.ID, ThridLoginActivity.ID_MEME_LOGIN)
                        .putExtra(ThridLoginActivity.USERNAME, String.valueOf(userId)).putExtra(ThridLoginActivity.PASSWORD, "New12345")).setup());
        BackendSession.waitFor(login::isFinishing);
        assertTrue(UserUtils.hasAccessToken());
        // Logging in with the new password restores a token for the same user id.
        assertEquals(userId, UserUtils.getUserId());
    }

    @Test
    public void aPasswordWithoutUpperCaseIsRefusedWithoutARequest() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // abcdefg1 has lower-case letters and a digit but no upper-case letter.
        type(screen, "Old12345", "abcdefg1");
        // The request count is taken now, so only requests sent by the tap below are searched for
        // the password/change path.
        int before = backend.store().requests().size();

        screen.findViewById(R.id.A069b001).performClick();

        assertEquals("密码需同时包含大小写字母", BackendSession.toastText());
        assertFalse(backend.store().requestsSince(before).toString().contains("password/change"));
        // The screen stays open after the refusal.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStrongNewPasswordIsSentToTheMobileCheck() {
        MakePasswordActivity screen = Robolectric.buildActivity(MakePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.id_user_password)).setText("ABCdefgh");
        screen.findViewById(R.id.verify_submit).performClick();
        assertEquals("密码需包含数字", BackendSession.toastText());
        // The latest dialog is kept, so the check below can tell a newly shown dialog from one
        // that was already there, or from null.
        Dialog before = ShadowDialog.getLatestDialog();

        ((EditText) screen.findViewById(R.id.id_user_password)).setText("Abcdefg8");
        screen.findViewById(R.id.verify_submit).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check != before && check.isShowing());
        // The dialog's hint comes from the bind_hint_password resource, compared through getString
        // so the test does not hard-code its text.
        assertEquals(screen.getString(R.string.bind_hint_password),
                ((TextView) check.findViewById(R.id.bind_phone_hint)).getText().toString());
    }

    @Test
    public void aConfirmationEditedToDifferGreysTheButton() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, "Old12345", "New12345");
        ((EditText) screen.findViewById(R.id.newAgainPassword).findViewById(R.id.etPassword)).setText("New12346");

        assertFalse(screen.findViewById(R.id.A069b001).isClickable());
    }
}
