package com.welnotix.android.widget.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.utils.GameUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The room's H5 activity popup as GameUtils opens it from an activity item ({url, height}): it
 * shows over the screen, loads the page, tells the page it is shown, and the page's
 * system.webView.close through the bridge dismisses it; the page's legacy object shows its
 * show_message on the screen, and a close it sends after the user has dismissed the popup leaves
 * the popup's next opening showing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5JsActivityComWindowTest {
    /** The activity item the popups open: the box page, 0.6 of the screen high. */
    private static final String BOX = "{\"url\":\"http://localhost/act/box.html\",\"height\":0.6}";
    private Activity host;

    /** A resumed screen (what the app's lifecycle callback records), with no popup stored from an earlier test. */
    @Before
    public void resumeAScreen() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().onActivityResumed(host);
        GameUtils.closeActivityWindow();
    }

    @Test
    public void opensThePageAndThePageClosesIt() throws Exception {
        PopupWindow window = GameUtils.showActivityWindow(host, host.getWindow().getDecorView(), BOX, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window instanceof H5JsActivityComWindow);
        assertTrue(window.isShowing());
        WebView page = (WebView) ((DX5WebView) window.getContentView()).getView();
        assertEquals("http://localhost/act/box.html", shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        JSONObject ret = new JSONObject((String) call.invoke(bridge, "getJsCallNative",
                "{\"data\":{\"action\":\"system.webView.close\",\"data\":{}}}"));
        assertEquals(0, new JSONObject(ret.getString("data")).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
    }

    @Test
    public void thePagesLegacyShowMessageShowsTheMessageOnTheScreen() throws Exception {
        PopupWindow window = GameUtils.showActivityWindow(host, host.getWindow().getDecorView(), BOX, 0);
        WebView page = (WebView) ((DX5WebView) window.getContentView()).getView();

        Object legacy = shadowOf(page).getJavascriptInterface("mm_android_native");
        legacy.getClass().getMethod("callNative", String.class).invoke(legacy,
                "{\"action\":\"show_message\",\"data\":{\"message\":\"活动已结束\"}}");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(ScreenText.find(prompt.getWindow().getDecorView(), "活动已结束"));
        GameUtils.closeActivityWindow();
    }

    @Test
    public void thePagesLateCloseLeavesTheNextOpeningShowing() throws Exception {
        PopupWindow window = GameUtils.showActivityWindow(host, host.getWindow().getDecorView(), BOX, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the user taps outside the popup, then the page asks to close
        window.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(window.isShowing());
        WebView page = (WebView) ((DX5WebView) window.getContentView()).getView();
        Object legacy = shadowOf(page).getJavascriptInterface("mm_android_native");
        legacy.getClass().getMethod("callNative", String.class).invoke(legacy, "{\"action\":\"close\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(window, GameUtils.showActivityWindow(host, host.getWindow().getDecorView(), BOX, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());
        GameUtils.closeActivityWindow();
    }
}
