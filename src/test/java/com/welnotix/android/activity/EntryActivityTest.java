/*
 * Drives EntryActivity under Robolectric, with a fresh BackendStub answering the config request
 * and Cache and Preferences preset in setUp so each test begins as a first launch, signed out,
 * with storage mounted. Each test then changes consent, storage state, token or intent extras
 * before calling launch. launch keeps the controller so tearDown can destroy the screen, and
 * nextStarted waits for the asynchronously started intent before taking it. The checks cover the
 * dialog texts, the stored consent flag, which screen starts next and with which extras, the
 * backend's request log and the recorded process kill.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.elvedor.android.dialog.PPCommonDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start path under the manifest's Application, with the backend stand-in as config host: the
 * privacy dialog on first launch, agreeing stores the consent and goes through the flint config to
 * the login screen (no token) or to MainActivity (token), with the push extras handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    /**
     * Started anew in each setUp; its store records the requests the app sends, which the first
     * test reads back.
     */
    private BackendStub backend;
    /**
     * Set only by launch and destroyed in tearDown without a null check; every test here calls
     * launch, so the controller is always set by then.
     */
    private ActivityController<EntryActivity> controller;

    @Before
    public void setUp() {
        // Started before the cache is filled, because its appProperties feed Cache.setProperties
        // below.
        backend = BackendStub.start();
        // The cache is initialised before any of the Cache setters below are used.
        Cache.init(ApplicationProvider.getApplicationContext());
        // Mounted storage is the default; the storage test switches it to removed before it
        // launches.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removing the consent key makes the privacy dialog appear unless a test stores consent
        // itself before launch.
        Preferences.edit().remove("USER_AGREE_AGREEMENT").commit();
        Cache.setProperties(backend.appProperties());
        // An empty token is the signed-out case, which ends on the login screen; the push test
        // overwrites it with a real token.
        Cache.setAccessToken("");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * setup() runs create, start and resume in order; the controller is kept for tearDown.
     */
    private EntryActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(EntryActivity.class, intent).setup();
        return controller.get();
    }

    /** The flint request runs on OkHttp's threads; its answer is posted to the main looper. */
    private static Intent nextStarted(EntryActivity activity) throws InterruptedException {
        // Polls until an intent is queued, then removes it from the queue, so a second call would
        // wait for another start.
        BackendSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void agreeingWithoutATokenStoresConsentAndOpensTheLoginScreen() throws Exception {
        EntryActivity activity = launch(new Intent());
        // the privacy dialog, also when an earlier test's screen left a dialog of its own
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tvTitle) != null).reduce((a, b) -> b).get();
        // The dialog is identified by its title and message texts, and the message must contain
        // the policy link text.
        assertEquals("个人信息保护指引", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("《隐私政策》"));
        // Nothing is stored before the user answers the dialog.
        assertFalse(Preferences.getBoolean("USER_AGREE_AGREEMENT", false));

        dialog.findViewById(R.id.tvPositiveButNew).performClick();

        // The flag is already set when the click returns, before the config answer arrives and any
        // screen starts.
        assertTrue(Preferences.getBoolean("USER_AGREE_AGREEMENT", false));
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(EntryLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told which fragment to show through REPLACEFRAGMENT, the same extra
        // EntryLoginActivityTest opens it with.
        assertEquals("LoginRecommFragment", next.getStringExtra(EntryLoginActivity.REPLACEFRAGMENT));
        assertTrue(backend.store().requests().contains("GET /states/meme/android"));
        // The entry screen finishes itself once it has handed on to the next screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStorageTheStartStopsAtABlockingDialogInsteadOfGoingOn() throws Exception {
        // Consent is stored so that no privacy dialog appears; only the storage check can stop the
        // start.
        Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        EntryActivity activity = launch(new Intent());
        // The blocking dialog is shown after launch returns, so the test waits for a dialog of
        // that type rather than for any dialog.
        BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PPCommonDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PPCommonDialog && dialog.isShowing());
        // The message has to be found in the combined text of every view in the dialog's window,
        // which texts collects.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("手机存储空间不足，App无法正常使用，请清理后再使用"));
        // No screen was queued, because the start stops at the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns the view's own text followed by each child's collected text, depth first, with each
     * child's part prefixed by '|'. For example, a layout holding TextViews "A" and "B" gives
     * "|A|B", and a view that is not a TextView adds an empty string.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        // The instanceof test is checked on every pass, so the loop never runs for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append('|').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void refusingEndsTheProcessWithoutStoringConsentOrGoingOn() {
        EntryActivity activity = launch(new Intent());

        ShadowDialog.getLatestDialog().findViewById(R.id.tvNegativeButNew).performClick();

        // ShadowProcess records the kill instead of ending the test JVM, so the test can assert on
        // it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(Preferences.getBoolean("USER_AGREE_AGREEMENT", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withConsentAndATokenAPushOpensMainActivityWithItsTypeAndBody() throws Exception {
        Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit();
        // A non-empty token, set after setUp's empty one, sends the start to MainActivity instead
        // of the login screen.
        Cache.setAccessToken("token-1-start");
        // The push body is JSON text whose page and url fields become the extras checked below.
        Intent push = new Intent().putExtra("appData", "{\"page\":\"webView\",\"url\":\"https://h5.example/act\"}");

        EntryActivity activity = launch(push);

        // With consent already stored, either no dialog exists or the last one shown is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The page field is passed on as the from extra and the url field as the data extra.
        assertEquals("webView", next.getStringExtra("from"));
        assertEquals("https://h5.example/act", next.getStringExtra("data"));
    }

    @Test
    public void aHuaweiPushWithAnEmptyRcStillGoesOnToTheNextScreen() throws Exception {
        Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit();
        // An options extra whose rc is empty must not stop the start; without a token it ends on
        // the login screen.
        Intent push = new Intent().putExtra("options", "{\"rc\":\"\"}");

        Intent next = nextStarted(launch(push));

        assertEquals(EntryLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
