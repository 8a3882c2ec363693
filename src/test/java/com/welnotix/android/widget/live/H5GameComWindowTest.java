/*
 * Drives an H5GameComWindow over a resumed Robolectric activity through three routes: the
 * WebViewClient's URL override for notice links, the page's legacy JavaScript object, and the
 * app-wide DataChangeNotification keys for the pay dialog. Each test gets a fresh window from
 * setUp and reaches the platform WebView inside the window's DX5WebView content. Results are read
 * from the window's showing state, the activity's started intents or the latest dialog. Where the
 * handling is posted, the main looper is idled before asserting.
 */
package com.welnotix.android.widget.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game window's page hands over links of the room notice (mmnotice-next / mmnotice-close):
 * the link opens in the app's web page screen; close also shuts the window. The page's close
 * through the bridge shuts the window, not the screen under it. A payment made from the game
 * closes the window's pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5GameComWindowTest {

    private Activity activity;
    private H5GameComWindow window;
    /**
     * The platform WebView inside the window's DX5WebView; the Robolectric shadow lookups for its
     * client and JavaScript objects go through it.
     */
    private WebView pageView;

    @Before
    public void setUp() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records this activity as resumed in ActivityManager, so code that looks up the current
        // screen finds it.
        ActivityManager.getInstance().onActivityResumed(activity);
        window = new H5GameComWindow(activity, "http://localhost/game/index.html", 1, "game");
        pageView = (WebView) ((DX5WebView) window.getContentView()).getView();
    }

    /**
     * Calls the installed client's shouldOverrideUrlLoading directly, as a navigation in the page
     * would; true means the window handled the URL instead of letting the page load it.
     */
    private boolean pageNavigates(String url) {
        WebViewClient client = shadowOf(pageView).getWebViewClient();
        return client.shouldOverrideUrlLoading(pageView, url);
    }

    @Test
    public void noticeNextOpensTheDecodedLinkInTheWebScreen() {
        // The url parameter is percent-encoded, e.g. %3A%2F%2F for ://, and the expected extra is
        // its decoded form, so the test also checks the window decodes before handing the link on.
        assertTrue(pageNavigates("mmnotice-next?url=http%3A%2F%2Fh5.example%2Fnotice%3Fid%3D3"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h5.example/notice?id=3", started.getStringExtra("click_url"));
    }

    @Test
    public void thePagesCloseDismissesTheWindowAndLeavesTheScreenUnderIt() throws Exception {
        // Shown first, so the later isShowing false shows a dismissal and not a window that never
        // opened.
        window.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        Object legacy = shadowOf(pageView).getJavascriptInterface("mm_android_native");
        // The legacy object is reached by its registered name and its callNative is invoked by
        // reflection, as the page's JavaScript would call it.
        legacy.getClass().getMethod("callNative", String.class).invoke(legacy, "{\"action\":\"close\"}");
        // The close is handled only once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        // The activity not finishing shows the close reached only the popup, not the screen under
        // it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noticeCloseWithoutLinkOnlyClosesTheWindow() {
        window.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        assertTrue(pageNavigates("mmnotice-close"));
        // No started intent: with no url parameter the close link opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(window.isShowing());
    }

    @Test
    public void aPaymentMadeFromTheGameClosesThePayDialog() {
        BackendSession.start();
        window.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        // The show-pay notice opens a dialog, which becomes the latest one Robolectric tracks once
        // the looper is idled.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY);
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog, still the latest, is now hidden after the pay-success notice.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
