package com.elvedor.android.activity;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.elvedor.android.bean.H5Type;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.hybrid.dsbridge.action.ActionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * The main H5 container as CommonWebActivity.launch starts it: it loads the given page, and the
 * page's calls through the JsApi object (getJsCallNative {action, data}) reach the bridge actions
 * the ActionManager registers, and answer with the action's CallData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonWebActivityBridgeTest {
    private static final String PAGE = "http://localhost/h5/act/index.html";
    private ActivityController<CommonWebActivity> screen;
    private CommonWebActivity activity;
    private WebView page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApplication(app);
        PromptUtils.setContext(app);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommonWebActivity.launch(host, PAGE, H5Type.DEFAULT, false, com.valmenix.yuanquan.R.color.white);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        screen = Robolectric.buildActivity(CommonWebActivity.class, started).create();
        activity = screen.get();
        page = (WebView) ScreenText.first(activity.getWindow().getDecorView(), DX5WebView.class).getView();
    }

    @After
    public void close() {
        // destroyed as the app destroys it, also once finished: it stops observing, so a later
        // test's page notice is not its
        screen.destroy();
    }

    /** What the page does: window._dsbridge.call("getJsCallNative", {data: {action, data}}). */
    private JSONObject callNative(String action, String data) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        JSONObject ret = new JSONObject((String) call.invoke(bridge, "getJsCallNative",
                "{\"data\":{\"action\":\"" + action + "\",\"data\":" + data + "}}"));
        assertEquals(ret.toString(), 0, ret.getInt("code"));
        return new JSONObject(ret.getString("data"));
    }

    @Test
    public void pageIsLoadedAndItsCallsReachTheActions() throws Exception {
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());

        assertEquals(0, callNative("lib.storage.setItem", "{\"key\":\"level\",\"value\":\"3\"}").getInt("code"));
        JSONObject got = callNative("lib.storage.getItem", "{\"key\":\"level\"}");
        assertEquals(0, got.getInt("code"));
        assertEquals("3", got.getJSONObject("data").getString("value"));

        callNative("ui.toast.open", "{\"content\":\"领取成功\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("领取成功", BackendSession.toastText());
    }

    @Test
    public void everyRegisteredActionIsReachableByItsOwnName() throws Exception {
        JSONArray names = callNative("lib.getAllActions", "{}").getJSONObject("data").getJSONArray("items");
        ActionManager registry = new ActionManager();
        Set<Class<?>> handlers = new HashSet<>();
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            if (name.equals("system.webView.close")) continue; // the container's own, below
            assertEquals(name, registry.findAction(name).getActionName());
            handlers.add(registry.findAction(name).getClass());
        }
        // 55 actions and the name-listing one, none hidden behind another's name
        assertEquals(56, handlers.size());
    }

    @Test
    public void unknownNameAnswersCode2AndTheContainersCloseEndsIt() throws Exception {
        assertEquals(2, callNative("system.webView.nope", "{}").getInt("code"));
        // setItem without a value is refused
        assertEquals(3, callNative("lib.storage.setItem", "{\"key\":\"k\"}").getInt("code"));
        assertFalse(activity.isFinishing());

        // system.webView.close is not in the registry: the container adds it for its own window
        assertEquals(null, new ActionManager().findAction("system.webView.close"));
        assertEquals(0, callNative("system.webView.close", "{}").getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void legacyObjectAnswersTheSameCommandsAsPagesSendThem() throws Exception {
        Object legacy = shadowOf(page).getJavascriptInterface("mm_android_native");
        Method callNative = legacy.getClass().getMethod("callNative", String.class);
        JSONObject sys = new JSONObject((String) callNative.invoke(legacy, "{\"action\":\"get_system_info\"}"));
        assertEquals(1, sys.getInt("code"));
        assertEquals("android", sys.getJSONObject("data").getString("type"));
        // signed out (also when an earlier test in this JVM logged in): no token (501); a command it does not know: 500
        Cache.init(RuntimeEnvironment.getApplication());
        Cache.setAccessToken("");
        assertEquals(501, new JSONObject((String) callNative.invoke(legacy, "{\"action\":\"get_token\"}")).getInt("code"));
        assertEquals(500, new JSONObject((String) callNative.invoke(legacy, "{\"action\":\"nope\"}")).getInt("code"));
    }

    @Test
    public void badArgumentsAreAnsweredAsFailuresWithoutCrashingThePage() throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // a body that is no CallData: the bridge answers "data parsing Failed" (code 1)
        JSONObject ret = new JSONObject((String) call.invoke(bridge, "getJsCallNative", "{\"data\":\"not json\"}"));
        assertEquals(0, ret.getInt("code"));
        assertEquals(1, new JSONObject(ret.getString("data")).getInt("code"));
        // getItem with a string where its map belongs: the action fails, the bridge answers -1
        JSONObject ret2 = new JSONObject((String) call.invoke(bridge, "getJsCallNative",
                "{\"data\":{\"action\":\"lib.storage.getItem\",\"data\":\"level\"}}"));
        assertEquals(-1, ret2.getInt("code"));
        assertFalse(activity.isFinishing());
    }
}
