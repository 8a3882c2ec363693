package com.welnotix.android.activity.mobile.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valmenix.yuanquan.R;
import com.valmenix.yuanquan.wxapi.WXEntryActivity;
import com.welnotix.android.activity.HybridWebViewActivity;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * The cash withdraw screen as an H5 page opens it (openRedPacketWithdraw through the bridge), for a
 * user signed in by phone (the sign-in finds the phone bound) with red-packet cash on the backend
 * stand-in: it shows the balance; withdrawing first asks to bind WeChat (on this host, with no WeChat
 * app, the user is told so), the WeChat auth answer binds it, and the withdraw then takes the cash to
 * WeChat. A tier card exchanges cash for lemons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WithDrawActivityTest {

    private WithDrawActivity pausedBehindWeChat;

    /** The withdraw screen closes after the test, as the app's lifecycle callback records it (WeChat's answers then go elsewhere). */
    @After
    public void closeTheScreen() {
        if (pausedBehindWeChat != null) {
            ActivityManager.getInstance().onActivityDestroyed(pausedBehindWeChat);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pageOpensTheScreenAndTheBoundWeChatTakesTheCash() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900001901");
        backend.store().setCash(me, new BigDecimal("12.5"));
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

        WithDrawActivity screen = Robolectric.buildActivity(WithDrawActivity.class, started).create().get();
        BackendSession.waitFor(() -> "12.5 元".equals(text(screen, R.id.money_balance_tv)));
        assertEquals("12.5 元", text(screen, R.id.money_balance_tv));
        assertEquals("微信绑定", text(screen, R.id.with_draw_txt));
        screen.findViewById(R.id.with_draw_btn).performClick();
        assertEquals("您当前未装微信，暂时不能够绑定!", BackendSession.toastText());

        // WeChat's auth answer while the withdraw screen is the one paused behind it
        ActivityManager.getInstance().onActivityPaused(screen);
        pausedBehindWeChat = screen;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "withdrawcode";
        wx.onResp(resp);
        BackendSession.waitFor(() -> "立即提现".equals(text(screen, R.id.with_draw_txt)));
        assertEquals(Boolean.TRUE, backend.store().profileValue(me, "bind_weixin"));

        screen.findViewById(R.id.with_draw_btn).performClick();
        BackendSession.waitFor(() -> "0.0 元".equals(text(screen, R.id.money_balance_tv)));
        assertEquals("0.0 元", text(screen, R.id.money_balance_tv));
        assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) backend.store().withdrawals().get(0).get("amount")));
        assertEquals(0, BigDecimal.ZERO.compareTo(backend.store().cash(me)));
        assertEquals("提现成功", BackendSession.toastText());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTierCardExchangesCashForLemons() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900001902");
        backend.store().setCash(me, new BigDecimal("12.5"));
        long lemons = backend.store().coins(me);
        WithDrawActivity screen = Robolectric.buildActivity(WithDrawActivity.class).create().get();
        BackendSession.waitFor(() -> "5 元".equals(text(screen, R.id.money_2)) && "12.5 元".equals(text(screen, R.id.money_balance_tv)));
        assertEquals("50 柠檬", text(screen, R.id.ningmeng_2));

        screen.findViewById(R.id.ningmeng_layout_5yuan).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认", ((TextView) confirm.findViewById(R.id.btn_standard_dialog_confirm)).getText().toString());
        confirm.findViewById(R.id.btn_standard_dialog_confirm).performClick();
        BackendSession.waitFor(() -> "7.5 元".equals(text(screen, R.id.money_balance_tv)));
        assertEquals("7.5 元", text(screen, R.id.money_balance_tv));
        assertEquals(lemons + 50, backend.store().coins(me));
        assertEquals("兑换成功", BackendSession.toastText());
    }
}
