package com.welnotix.android.activity.mobile.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.HybridWebViewActivity;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * The cash withdraw screen as an H5 page opens it (openRedPacketWithdraw through the bridge): a
 * user without WeChat bound is asked to bind it first, and on this host (no WeChat app) told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WithDrawActivityTest {

    @Test
    public void pageOpensTheWithdrawScreenAndWithdrawNeedsWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApplication(app);
        PromptUtils.setContext(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtils.openLevelPage(host);
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        HybridWebViewActivity web = Robolectric.buildActivity(HybridWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).create().get();
        WebView page = (WebView) ((DX5WebView) web.findViewById(R.id.ds_webview)).getView();
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.invoke(bridge, "openRedPacketWithdraw", "{\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(web).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WithDrawActivity.class.getName(), started.getComponent().getClassName());

        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class, started).create().get();
        activity.findViewById(R.id.with_draw_btn).performClick();
        assertEquals("您当前未装微信，暂时不能够绑定!", BackendSession.toastText());
        assertFalse(activity.isFinishing());
    }
}
