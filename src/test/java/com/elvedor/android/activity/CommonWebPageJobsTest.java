/*
 * Each test launches CommonWebActivity for a page under the local H5 host and records it as the
 * resumed screen. It then plays the page's side through helpers: call() invokes the _dsbridge
 * interface reflectively, callNative() wraps an action and its data into the getJsCallNative
 * envelope, and legacy() sends a command to the mm_android_native interface. Every helper idles
 * the main looper afterwards, so posted dialogs, fragments and started activities are visible to
 * the assertions. The shared fields are rebuilt in setUp, and one test points bridge at another
 * screen's page. closeAndSignOut destroys the screen and clears any login cached by a test.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.elvedor.android.PPConstant;
import com.elvedor.android.bean.H5Type;
import com.elvedor.android.dialog.PPShareChannelDialog;
import com.elvedor.android.dialog.PPShareTypeDialog;
import com.elvedor.android.dialog.PPUnifyPayDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.cache.H5ResourceManager;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.widget.live.H5GameComWindow;
import com.welnotix.android.widget.live.H5JsActivityComWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What a page in the main H5 container asks of the app and gets: its pay after the recharge sheet
 * closed (with auto-renew, the page reloaded once the user is back), the share chooser, the page it
 * opens in a new window showing its popup web window there, answers to async calls (also to a
 * malformed one), the legacy object's message/close/login, the pages navigateTo names, and its
 * static files from the offline cache the app prefetched from the H5 host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebPageJobsTest {

    /**
     * Backend session for this test; its store serves H5 files and records requests, which tests
     * count before and after an action.
     */
    private BackendStub backend;
    private ActivityController<CommonWebActivity> screen;
    private CommonWebActivity activity;
    private WebView page;
    /**
     * Interface object the call helpers invoke; the new-window test reassigns it, so later calls
     * come from the opened screen's page.
     */
    private Object bridge;

    @Before
    public void setUp() {
        backend = BackendSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebActivity.launch(host, "http://localhost/h5/act.html", H5Type.DEFAULT, false, R.color.white);
        screen = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = screen.get();
        // what the app's lifecycle callback records for the resumed screen
        ActivityManager.getInstance().onActivityResumed(activity);
        // Found by type under the decor view and unwrapped to the platform WebView, whose shadow
        // records loads, reloads, evaluated scripts and registered interfaces.
        page = (WebView) ScreenText.first(activity.getWindow().getDecorView(), DX5WebView.class).getView();
        bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
    }

    @After
    public void closeAndSignOut() {
        // closed as the app closes it: it stops observing, so a later page's notice is not its
        screen.pause().stop().destroy();
        // Clears the token and user info in the shared Cache, so a test that logged in does not
        // leave the next one signed in.
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
    }

    /** Runs the main looper until done, for the slower pay round trips (bounded). */
    private static void waitLong(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds, ending early once done holds; on timeout
        // it returns quietly, so the caller's assertion reports the failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the page does: window._dsbridge.call(method, args). */
    private JSONObject call(String method, String args) throws Exception {
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The bridge replies synchronously with a JSON string; that reply is parsed before the
        // looper runs posted work.
        JSONObject ret = new JSONObject((String) call.invoke(bridge, method, args));
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    private JSONObject callNative(String action, String data) throws Exception {
        // Example: action custom.share.show with data {} becomes
        // {"data":{"action":"custom.share.show","data":{}}}; data is spliced in raw, so it must
        // already be valid JSON.
        return call("getJsCallNative", "{\"data\":{\"action\":\"" + action + "\",\"data\":" + data + "}}");
    }

    /** The legacy object's callNative (mm_android_native), as older pages send it. */
    private JSONObject legacy(String command) throws Exception {
        Object legacy = shadowOf(page).getJavascriptInterface("mm_android_native");
        // Unlike call(), the legacy interface takes a single command string with the action inside
        // it.
        String ret = (String) legacy.getClass().getMethod("callNative", String.class).invoke(legacy, command);
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(ret);
    }

    @Test
    public void aPagesAlipayAfterTheRechargeSheetClosedStillMakesItsOrder() throws Exception {
        BackendSession.login(backend, "13900000181");
        // Opening and then dismissing the recharge sheet sets up a pay request that arrives after
        // the sheet is gone.
        call("payMoney", "{\"data\":{\"payMoney\":100,\"extentions\":\"gift\"}}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PPUnifyPayDialog);
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Request count so far; requestsSince(orders) then holds only what the Alipay pay sent.
        int orders = backend.store().requests().size();
        callNative("custom.pay.ali", "{\"money\":\"30\"}");
        // The test expects the failure toast here; what matters is that an alipay or order request
        // still reached the backend.
        waitLong(() -> "支付失败".equals(BackendSession.toastText()));
        assertEquals("支付失败", BackendSession.toastText());
        assertTrue(backend.store().requestsSince(orders).stream().anyMatch(r -> r.contains("alipay") || r.contains("order")));

        // the same pay with auto-renew opens Alipay's signing page; back from it, the page reloads
        callNative("custom.pay.ali", "{\"money\":\"30\",\"auto_renew\":true}");
        // Waits until the auto-renew pay has started an activity, the signing page named in the
        // comment above.
        waitLong(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Reload count before the return; the pause and resume below play the user coming back,
        // and exactly one more reload must follow.
        int loads = shadowOf(page).getReloadInvocations();
        screen.pause().resume();
        assertEquals(loads + 1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void shareShowOpensTheLinkOrPosterChooserAndTheLegacyOpenShareTheSame() throws Exception {
        callNative("custom.share.show", "{}");
        // The chooser is a dialog fragment, looked up by its tag in the activity's fragment
        // manager.
        PPShareTypeDialog chooser = (PPShareTypeDialog) activity.getSupportFragmentManager().findFragmentByTag("PPShareTypeDialog");
        assertNotNull(chooser);
        assertTrue(ScreenText.showsExactly(chooser.requireView(), "链接分享"));
        assertTrue(ScreenText.showsExactly(chooser.requireView(), "海报分享"));
        // Picking link share must open the channel dialog as a child fragment of the chooser,
        // tagged with its simple class name.
        chooser.requireView().findViewById(R.id.mTVLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment channels = chooser.getChildFragmentManager().findFragmentByTag(PPShareChannelDialog.class.getSimpleName());
        assertTrue(channels instanceof PPShareChannelDialog);
        // Dismissed first so the lookup by tag after open_share can only find a chooser that the
        // legacy command opened.
        chooser.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // The legacy reply for open_share carries code 1, and a new chooser must then be present
        // under the same tag.
        assertEquals(1, legacy("{\"action\":\"open_share\"}").getInt("code"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PPShareTypeDialog") instanceof PPShareTypeDialog);
    }

    @Test
    public void aPageInTheNewWindowItOpensShowsItsPopupWindowOverThatScreen() throws Exception {
        // Clears any popup window left in GameUtils' static state, so activeWindow below belongs
        // to this test.
        GameUtils.closeActivityWindow();
        callNative("system.webView.open", "{\"type\":\"newWindow\",\"url\":\"http://localhost/h5/next.html\"}");
        // The newWindow type starts a BannerActivity; its intent is replayed into a controller and
        // marked resumed, so the popup attaches to that screen.
        ActivityController<BannerActivity> next = Robolectric.buildActivity(BannerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ActivityManager.getInstance().onActivityResumed(next.get());
        // From here on, bridge calls come from the new screen's page.
        bridge = shadowOf((WebView) next.get().getWebView().getView()).getJavascriptInterface("_dsbridge");
        // The height fraction is sent along, but the test checks only the window type, that it is
        // showing, its context and the loaded URL.
        callNative("system.webView.open", "{\"type\":\"popupWindow\",\"url\":\"http://localhost/h5/pop.html\",\"height\":0.6}");
        PopupWindow window = GameUtils.activeWindow;
        assertTrue(window instanceof H5JsActivityComWindow);
        assertTrue(window.isShowing());
        // Identity check: the popup's content must belong to the new screen, not to the container
        // that made the first call.
        assertTrue(window.getContentView().getContext() == next.get());
        WebView popupPage = (WebView) GameUtils.getActivityWebView().getView();
        assertEquals("http://localhost/h5/pop.html", shadowOf(popupPage).getLastLoadedUrl());
        // Closes the popup and destroys the extra screen, because GameUtils keeps the window in
        // static state.
        GameUtils.closeActivityWindow();
        next.pause().stop().destroy();
    }

    @Test
    public void anOrdinaryActionCalledAsyncAnswersThroughThePagesCallback() throws Exception {
        // _dscbstub names the page's callback; the answer comes back as evaluated script rather
        // than through the return value.
        call("getJsCallNativeAsync", "{\"data\":{\"action\":\"lib.storage.setItem\",\"data\":{\"key\":\"k\",\"value\":\"v\"}},"
                + "\"_dscbstub\":\"dscb7\"}");
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull(script);
        // The reply script wraps the dscb7 call in try and deletes the global afterwards, so the
        // callback runs once; the result echoes the action name.
        assertTrue(script, script.startsWith("try{dscb7("));
        assertTrue(script, script.contains("delete window.dscb7"));
        assertTrue(script, script.contains("lib.storage.setItem"));
    }

    @Test
    public void aMalformedAsyncCallAnswersParsingFailedThroughThePagesCallback() throws Exception {
        // data is a string instead of an object, so the call cannot be parsed, yet the named
        // callback still gets an answer.
        call("getJsCallNativeAsync", "{\"data\":\"not a call\",\"_dscbstub\":\"dscb8\"}");
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("try{dscb8("));
        assertTrue(script, script.contains("data parsing Failed"));
    }

    @Test
    public void legacyShowMessageCloseAndLoginReachTheScreen() throws Exception {
        assertEquals(1, legacy("{\"action\":\"show_message\",\"data\":{\"message\":\"活动已结束\"}}").getInt("code"));
        // The message is shown in a dialog, and its text is searched for in the dialog's decor
        // view.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(ScreenText.find(prompt.getWindow().getDecorView(), "活动已结束"));

        legacy("{\"action\":\"redirect_login\"}");
        // redirect_login must start the entry login screen.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryLoginActivity.class.getName(), login.getComponent().getClassName());

        assertFalse(activity.isFinishing());
        // close must finish the container; isFinishing was checked false just before to show the
        // change.
        legacy("{\"action\":\"close\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigateToOpensThePagesItNames() throws Exception {
        call("navigateTo", "{\"data\":{\"page\":\"weekStar\"}}");
        // Each named page becomes an activity start with its address in the REQUEST_URL extra;
        // myVehicle and myPacket both lead to ATTIRE_URL.
        assertEquals(PPConstant.WEEKLY_STAR_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("REQUEST_URL"));
        call("navigateTo", "{\"data\":{\"page\":\"myVehicle\"}}");
        assertEquals(PPConstant.ATTIRE_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("REQUEST_URL"));
        call("navigateTo", "{\"data\":{\"page\":\"myPacket\"}}");
        assertEquals(PPConstant.ATTIRE_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("REQUEST_URL"));
    }

    @Test
    public void navigateToAGameOpensItsWindowAndToARoomGoesThroughTheRoomEntry() throws Exception {
        BackendSession.login(backend, "13900000182");
        // the game list the app's properties carry
        Map<String, String> props = new HashMap<>(Cache.getProperties());
        // Copied into a new map before play_game_h5 is added and written back, so the other cached
        // properties stay in place.
        props.put("play_game_h5", "{\"list\":[{\"id\":3,\"name\":\"飞行棋\",\"apkUrl\":\"http://localhost/h5/games/ludo.html\","
                + "\"supportVer\":\"1\",\"supportOnline\":\"true\",\"online\":\"true\",\"fullScreen\":\"true\"}]}");
        Cache.setProperties(props);
        // game_id 3 matches the list entry's id, so that game's window opens; it is read as the
        // application shadow's latest popup.
        call("navigateTo", "{\"data\":{\"page\":\"game\",\"data\":{\"game_id\":\"3\"}}}");
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof H5GameComWindow);
        assertTrue(window.isShowing());
        window.dismiss();

        // the room entry's permission step: without a network it asks the screen for phone and storage
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the room entry stops at its permission request; the test checks
        // only that a request with code 1000 reached the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        call("navigateTo", "{\"data\":{\"page\":\"live\",\"data\":{\"room_id\":\"100\"}}}");
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void staticFilesThePrefetchCachedAreServedToThePage() throws Exception {
        String url = backend.appProperties().get("h5_static_url") + "_next/static/chunks/app.js";
        backend.store().putH5File("_next/static/chunks/app.js", "var v = 1;".getBytes(StandardCharsets.UTF_8));
        // Request count before the prefetch, so waitFor matches only requests made by it, using
        // the exact request line the store logs for this path.
        int before = backend.store().requests().size();
        // what the app's start-up does: the main screen clears the cache, the delayed set-up prefetches
        H5ResourceManager.INSTANCE.clearCache();
        H5ResourceManager.initCache(activity);
        H5ResourceManager.prefetchResources();
        BackendSession.waitFor(() -> backend.store().requestsSince(before).contains("GET /2339/h5/_next/static/chunks/app.js"));
        // the file changes on the host; the page gets what was prefetched
        backend.store().putH5File("_next/static/chunks/app.js", "var v = 2;".getBytes(StandardCharsets.UTF_8));
        // After the host changes to v = 2, the page must still get v = 1, which shows the response
        // comes from the cache; it is polled because caching may finish after the request is
        // logged.
        BackendSession.waitFor(() -> "var v = 1;".equals(intercept(url)));

        // Cached JavaScript is served as text/javascript, while the page's HTML is not intercepted
        // and yields null, leaving the WebView to load it itself.
        WebResourceResponse response = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(url));
        assertEquals("text/javascript", response.getMimeType());
        assertEquals(null, shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request("http://localhost/h5/act.html")));
    }

    private String intercept(String url) {
        try {
            WebResourceResponse response = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(url));
            // Null means nothing is cached yet, which keeps the caller polling.
            if (response == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = response.getData()) {
                in.transferTo(out);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Checked exceptions from the client or the stream become a test failure, so the
            // helper fits inside a lambda.
            throw new AssertionError(e);
        }
    }

    /** The page's request for a resource, as the WebView hands it to its client. */
    private static WebResourceRequest request(String url) {
        // Only getUrl carries data; the other methods describe a plain subresource GET with no
        // headers and no redirect.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
