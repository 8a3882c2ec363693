/*
 * Opens EntryLoginActivity with the extra EntryActivity passes and checks which login fragment it
 * settles on, depending on the cached login infos. setUp clears the cached infos, and only the
 * first test puts one back before opening. open builds the screen through setup() and then idles
 * the main looper so that fragment swaps posted during start are done before assertions. The last
 * two tests follow dialog flows: accepting the agreement swaps in the phone login fragment, and a
 * one-tap token notification shows a progress dialog that closes once posted work runs.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.fragment.login.LoginDefaultFragment;
import com.welnotix.android.fragment.login.LoginMemePhoneFragment;
import com.welnotix.android.fragment.login.LoginRecommFragment;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login container as EntryActivity opens it (REPLACEFRAGMENT = LoginRecommFragment): the last
 * account's quick re-login when one is cached, else the login options, whose phone entry asks for
 * the agreement before swapping in the phone login.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryLoginActivityTest {
    /**
     * Stays null until open runs, which is why tearDown checks it.
     */
    private ActivityController<EntryLoginActivity> controller;

    @Before
    public void setUp() {
        // null clears any accounts an earlier test cached; the first test sets its own list after
        // this.
        Cache.setLoginInfos(null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private EntryLoginActivity open() {
        // The extra carries the fragment's simple class name, not the class itself.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EntryLoginActivity.class)
                .putExtra(EntryLoginActivity.REPLACEFRAGMENT, LoginRecommFragment.class.getSimpleName());
        controller = Robolectric.buildActivity(EntryLoginActivity.class, intent).setup();
        EntryLoginActivity activity = controller.get();
        // Runs posted main-looper work, so the fragment chosen after setup is the current one when
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aCachedOneLoginAccountIsOfferedForReLoginWithItsNumberMasked() {
        // A ONELOGIN user source with a phone number is what the quick re-login card is built
        // from.
        LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.ONELOGIN);
        source.setPhoneNum("13900000123");
        // The wrapped UserInfoResult is empty; only the user source is set on it.
        LoginInfo info = new LoginInfo(new UserInfoResult());
        info.setUserSource(source);
        Cache.setLoginInfos(Collections.singletonList(info));

        EntryLoginActivity activity = open();

        assertTrue(activity.getMCurrentFragment() instanceof LoginRecommFragment);
        TextView name = activity.getMCurrentFragment().requireView().findViewById(R.id.tvNickname);
        // The number is shown as its first three digits, four stars and its last four digits,
        // separated by spaces: 13900000123 becomes "139 **** 0123".
        assertEquals("139 **** 0123", name.getText().toString());
    }

    @Test
    public void withoutCachedAccountsThePhoneEntryAsksForAgreementThenShowsPhoneLogin() {
        EntryLoginActivity activity = open();
        // Without cached infos, the requested recommend fragment is replaced by the default
        // options fragment.
        assertTrue(activity.getMCurrentFragment() instanceof LoginDefaultFragment);

        // Tapping the phone item does not swap fragments yet; it first shows the agreement dialog.
        activity.getMCurrentFragment().requireView().findViewById(R.id.itemPhone).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("阅读并同意以下条款", ((TextView) agreement.findViewById(R.id.tvTitle)).getText().toString());
        agreement.findViewById(R.id.tvPositiveButNew).performClick();
        // The swap to the phone login is posted, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getMCurrentFragment() instanceof LoginMemePhoneFragment);
    }

    @Test
    public void theLoginProgressClosesOnceTheOneTapTokenRequestIsAnswered() {
        // The tracker that names the current screen is registered late in a test run, so it is told.
        ActivityManager.getInstance().onActivityResumed(open());
        // The notification shows the progress dialog at once, before any looper idling.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_TAKETOKEN);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The close runs only from work posted to the main looper, so the dialog stays open until
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loading.isShowing());
    }
}
