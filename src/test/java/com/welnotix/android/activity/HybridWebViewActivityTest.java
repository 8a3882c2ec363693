/*
 * Opens HybridWebViewActivity from the intent that CheckUtils.openLevelPage starts on a plain host
 * Activity, then drives the page's JavaScript bridge by reflection. Each test builds a
 * BaseApplication over the Robolectric application first, unwraps the DX5WebView to its inner
 * WebView and takes the object registered under "_dsbridge". Its call method takes an API name and
 * JSON text with a data field, and returns JSON text whose data field is itself JSON text. Bridge
 * calls that open screens post their work to the main looper, so the looper is idled before the
 * started intent is read.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * The hybrid page as the level link opens it (title, click_url): it loads the page under the
 * title, and the page's JsApi calls answer through the bridge (getSystemInfo, getUserInfo,
 * openWebView opening the banner page; navigateTo to the pay and activity pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridWebViewActivityTest {

    @Test
    public void loadsTheLevelPageUnderItsTitleAndAnswersThePage() throws Exception {
        // Built first, on the plain Application that @Config selects, before Cache and the page
        // code are used.
        new BaseApplication(RuntimeEnvironment.getApplication());
        // signed out, also when an earlier test in this JVM logged in
        Cache.init(RuntimeEnvironment.getApplication());
        Cache.setAccessToken("");
        // A plain host Activity is enough because openLevelPage only needs something to start the
        // screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtils.openLevelPage(host);
        // The intent openLevelPage queued on the host is taken and used to build the hybrid screen
        // directly.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        HybridWebViewActivity activity = Robolectric.buildActivity(HybridWebViewActivity.class, started).create().get();

        WebView page = (WebView) ((DX5WebView) activity.findViewById(R.id.ds_webview)).getView();
        // The page is loaded right at create, with exactly the URL that CheckUtils holds.
        assertEquals(CheckUtils.levelPageUrl, shadowOf(page).getLastLoadedUrl());
        assertEquals("等级", activity.getActionBarController().getTitleView().getText().toString());

        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        // call is looked up by name because the test never names the bridge's class.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The answer's code 0 marks a handled call; its data is JSON text, parsed a second time on
        // the next line.
        JSONObject info = new JSONObject((String) call.invoke(bridge, "getSystemInfo", "{\"data\":{}}"));
        assertEquals(0, info.getInt("code"));
        assertEquals("Android", new JSONObject(info.getString("data")).getString("platform"));
        // signed out: no user for the page
        JSONObject user = new JSONObject((String) call.invoke(bridge, "getUserInfo", "{\"data\":{}}"));
        assertEquals(0, user.getInt("code"));
        // Signed out, getUserInfo still answers with code 0, but its data is an empty string.
        assertEquals("", user.getString("data"));

        // the page opens another page in a new window
        call.invoke(bridge, "openWebView", "{\"data\":{\"url\":\"https://localhost/rank.html\",\"title\":\"排行\"}}");
        // openWebView starts the next screen from posted work, so the looper must idle before the
        // queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The url and title from the call's data become the click_url and title extras of
        // BannerActivity.
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://localhost/rank.html", next.getStringExtra("click_url"));
        assertEquals("排行", next.getStringExtra("title"));
    }

    @Test
    public void pageNavigateToOpensThePayAndActivityPages() throws Exception {
        new BaseApplication(RuntimeEnvironment.getApplication());
        // Same start as the first test, without the Cache reset; the navigateTo checks below do
        // not read the user.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtils.openLevelPage(host);
        HybridWebViewActivity activity = Robolectric.buildActivity(HybridWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).create().get();
        WebView page = (WebView) ((DX5WebView) activity.findViewById(R.id.ds_webview)).getView();
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);

        // pay: "data" is the PayMoneyBean as text
        call.invoke(bridge, "navigateTo", "{\"data\":{\"page\":\"pay\",\"data\":\"{\\\"extentions\\\":\\\"room_gift\\\"}\"}}");
        // navigateTo also starts its screen from posted work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // For page pay the inner data is JSON text, and its extentions field is passed on as the
        // extra of the same name.
        assertEquals(com.welnotix.android.pay_platform.PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("room_gift", pay.getStringExtra("extentions"));

        // For page activity the inner data is a JSON object rather than text, and its url becomes
        // click_url on BannerActivity.
        call.invoke(bridge, "navigateTo", "{\"data\":{\"page\":\"activity\",\"data\":{\"url\":\"https://localhost/act.html\"}}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent act = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("https://localhost/act.html", act.getStringExtra("click_url"));
    }
}
