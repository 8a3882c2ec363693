/*
 * Opens EntryLoginActivity under Robolectric with a fragment chosen by name in its intent, works
 * the fragment's views, and reads the next started intent to see where login goes. setUp clears
 * the cached login infos and resets ThridLoginActivity's static start time by reflection, so each
 * test can start a login. tearDown destroys the controller that open() creates, so every test must
 * call open. Some tests go on to build the started ThridLoginActivity themselves through the
 * opened rule and wait on BackendSession for its result.
 */
package com.welnotix.android.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.activity.user.account.SmsCodeActivity;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.OneLoginUtils;
import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login fragments as EntryLoginActivity swaps them in: account + password hands the
 * account and password to ThridLoginActivity; the international number goes, after the captcha, to
 * the SMS-code login; the operator one-tap shows the masked number and offers the account login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentsTest {

    /**
     * Tests pass the ThridLoginActivity instances they build to opened.started, which hands each
     * one back for use.
     */
    @org.junit.Rule
    public final com.welnotix.android.host.OpenedScreens opened = new com.welnotix.android.host.OpenedScreens();
    /**
     * Set by open() and destroyed in tearDown.
     */
    private ActivityController<EntryLoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Each test starts with no saved login infos in Cache.
        Cache.setLoginInfos(null);
        // ThridLoginActivity.IntentToLogin drops a start within 500 ms of the last one (JVM-wide)
        java.lang.reflect.Field last = ThridLoginActivity.class.getDeclaredField("mLastEnterTime");
        last.setAccessible(true);
        // setLong with a null target writes the static field. Setting it to 0 puts the last start
        // far in the past, so the 500 ms guard does not drop this test's start.
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        // Throws if the test never called open(); every test here does.
        controller.destroy();
    }

    private EntryLoginActivity open(String fragment) {
        // REPLACEFRAGMENT carries the fragment's simple class name, which picks the fragment
        // EntryLoginActivity shows first.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EntryLoginActivity.class)
                .putExtra(EntryLoginActivity.REPLACEFRAGMENT, fragment);
        // setup() drives create, start and resume. The idle that follows runs fragment
        // transactions posted to the main looper, so getMCurrentFragment has a view.
        controller = Robolectric.buildActivity(EntryLoginActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void agree() {
        // The agreement dialog may not appear, so it is only confirmed when the latest dialog
        // exists and is showing. The idle then runs what the confirm posted.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tvPositiveButNew).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anAccountAndPasswordGoToTheLogin() throws Exception {
        BackendStub backend = BackendSession.start();
        EntryLoginActivity activity = open(LoginMemePhoneFragment.class.getSimpleName());
        View page = activity.getMCurrentFragment().requireView();
        ((EditText) page.findViewById(R.id.etAccount)).setText("10002");
        // Typing an account shows the password row.
        assertEquals(View.VISIBLE, page.findViewById(R.id.itemPwdNumber).getVisibility());
        ((EditText) page.findViewById(R.id.etAccount)).onEditorAction(EditorInfo.IME_ACTION_DONE); // the account check: 阿哲's account is known
        // Waits for the backend's answer to the account check started by IME_ACTION_DONE.
        BackendSession.settle(backend);
        // A hidden account error means the backend knew the account.
        assertEquals(View.GONE, page.findViewById(R.id.mAccountError).getVisibility());
        ((EditText) page.findViewById(R.id.etPwd)).setText("Secret123");
        // Login becomes enabled only once both the account and the password are filled.
        assertTrue(page.findViewById(R.id.itemLogin).isEnabled());

        page.findViewById(R.id.itemLogin).performClick();
        // The agreement must be accepted before the login activity is started.
        agree();

        // getNextStartedActivity removes and returns the oldest intent not yet read.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThridLoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of 0 makes a missing ID extra fail the check.
        assertEquals(ThridLoginActivity.ID_MEME_LOGIN, login.getIntExtra(ThridLoginActivity.ID, 0));
        assertEquals("10002", login.getStringExtra(ThridLoginActivity.USERNAME));
        assertEquals("Secret123", login.getStringExtra(ThridLoginActivity.PASSWORD));
    }

    @Test
    public void theClearButtonEmptiesTheTypedAccount() {
        EntryLoginActivity activity = open(LoginMemePhoneFragment.class.getSimpleName());
        View page = activity.getMCurrentFragment().requireView();
        EditText account = page.findViewById(R.id.etAccount);
        account.setText("10002");
        // ScreenText.tap on the clear icon must leave the account field empty.
        ScreenText.tap(page.findViewById(R.id.ivAccountDelete));
        assertEquals("", account.getText().toString());
    }

    @Test
    public void anInternationalNumberGoesToTheSmsCodeLogin() {
        EntryLoginActivity activity = open(LoginForeignPhoneFragment.class.getSimpleName());
        LoginForeignPhoneFragment fragment = (LoginForeignPhoneFragment) activity.getMCurrentFragment();
        ((EditText) fragment.requireView().findViewById(R.id.etAccount)).setText("61234567");
        // A typed number alone enables login for the international page.
        assertTrue(fragment.requireView().findViewById(R.id.itemLogin).isEnabled());

        fragment.geeVerifySuccess(new HashMap<>()); // the captcha's answer
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThridLoginActivity.ID_SMSCODE_LOGIN, login.getIntExtra(ThridLoginActivity.ID, 0));

        // Building ThridLoginActivity with the intent it received makes it start the SMS-code
        // screen, which is read next.
        ThridLoginActivity thrid = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, login).setup());
        Intent sms = shadowOf(thrid).getNextStartedActivity();
        assertEquals(SmsCodeActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("61234567", sms.getStringExtra(SmsCodeActivity.Companion.getPhoneNumberIntent()));
        assertEquals("86", sms.getStringExtra(SmsCodeActivity.Companion.getNationCodeIntent()));
        assertEquals(SmsCodeActivity.Companion.getKEY_PHONE_LOGING(), sms.getStringExtra(SmsCodeActivity.Companion.getTYPE()));
    }

    @Test
    public void theOneTapPageShowsTheMaskedNumberAndOffersTheAccountLogin() {
        EntryLoginActivity activity = open(LoginDefaultFragment.class.getSimpleName());
        // Operator pre-token result with operator type CM and a full 11-digit number.
        OneLoginUtils.PreGetTokenBean bean = new OneLoginUtils.PreGetTokenBean();
        bean.setOperatorType("CM");
        bean.setNumber("13912345678");
        // Calling the success callback directly makes the activity swap in the one-tap fragment.
        activity.onPreGetTokenSuccess(bean);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getMCurrentFragment() instanceof LoginOnelogFragment);
        View page = activity.getMCurrentFragment().requireView();
        // Masking example: 13912345678 keeps its first three digits 139 and last four 5678,
        // replaces the middle four with ****, and separates the parts with spaces.
        assertEquals("139 **** 5678", ((TextView) page.findViewById(R.id.tvPhoneNum)).getText().toString());

        // The account-login entry only switches fragments after the agreement is confirmed.
        page.findViewById(R.id.itemMeme).performClick();
        agree();
        assertTrue(activity.getMCurrentFragment() instanceof LoginMemePhoneFragment);
    }

    /** 记录 lists the accounts signed in before and a pick signs one in again (its rows' layout held none of their views). */
    @Test
    public void theHistoryArrowListsASavedAccountAndSignsItInAgain() throws Exception {
        BackendStub backend = BackendSession.start();
        // Logs in to get a saved account and its nickname, then logs out so that account is
        // offered in the history list.
        long me = BackendSession.login(backend, "13900000932");
        String nickname = Cache.getUserInfo().getData_2().getNickName();
        UserUtils.logout("test");
        EntryLoginActivity activity = open(LoginMemePhoneFragment.class.getSimpleName());
        // The arrow opens the history list in a separate window, so the search below looks through
        // every window root.
        activity.findViewById(R.id.ivArrowDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = null;
        // Keeps the last match across all roots. If no root holds the nickname, name stays null
        // and getParent throws, failing the test.
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            TextView found = ScreenText.find(WindowManagerGlobal.getInstance().getRootView(root), nickname);
            name = found != null ? found : name;
        }
        // The TextView's parent is the row, and the row's parent is the ListView. performItemClick
        // is given position 0 and id 0.
        View row = (View) name.getParent();
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThridLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ThridLoginActivity.ID_CACHELOGIN, login.getIntExtra(ThridLoginActivity.ID, 0));

        BackendSession.toolsServiceAnswers();
        ThridLoginActivity thrid = opened.started(Robolectric.buildActivity(ThridLoginActivity.class, login).setup());
        // Waits until ThridLoginActivity finishes after the cached login.
        BackendSession.waitFor(thrid::isFinishing);
        assertEquals(me, Cache.getUserInfo().getData().getId());
        // The cached access token must map to the same user in the backend store.
        assertEquals(Long.valueOf(me), backend.store().userOfToken(Cache.getAccessToken()));
    }
}
