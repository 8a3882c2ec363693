/*
 * Launches CommonWebActivity for a gift page and records it as the resumed screen. It keeps the
 * page's _dsbridge object and its call method in fields, so each test can invoke the bridge
 * reflectively, as page script does, and then idle the main looper. Dialogs are read through
 * ShadowDialog, and their views are found by id. signOut clears the login made by the nobility
 * test. waitFor polls the looper, within a bound, for replies that arrive late.
 */
package com.elvedor.android.activity;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvedor.android.bean.H5Type;
import com.elvedor.android.dialog.PPNobilityPayDialog;
import com.elvedor.android.dialog.PPUnifyPayDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * An H5 page asks for a recharge through the bridge (payMoney): the container opens the unified
 * recharge sheet with the backend's packages, the first one chosen, and WeChat Pay on this host
 * ends on the unpaid path; a page's nobility purchase (custom.pay.guizu) opens its sheet, and
 * its Alipay order ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonWebPayPopupTest {

    private CommonWebActivity activity;
    /**
     * Resolved once in setUp; if the method is missing, setup fails with an AssertionError.
     */
    private Method call;
    private Object bridge;

    @Before
    public void setUp() {
        // Started before the launch so the screen talks to this session; no reference is kept,
        // because this test only reads toasts and dialogs.
        BackendSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebActivity.launch(host, "http://localhost/h5/gift.html", H5Type.DEFAULT, false, R.color.white);
        activity = Robolectric.buildActivity(CommonWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // what the app's lifecycle callback records for the resumed screen
        ActivityManager.getInstance().onActivityResumed(activity);
        WebView page = (WebView) ScreenText.first(activity.getWindow().getDecorView(), DX5WebView.class).getView();
        bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        try {
            call = bridge.getClass().getMethod("call", String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void signOut() {
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
    }

    @Test
    public void pagePayMoneyOpensTheRechargeSheetWithTheBackendPackages() throws Exception {
        // A payMoney request of 100 tagged with extentions gift must open the unified recharge
        // sheet.
        call.invoke(bridge, "payMoney", "{\"data\":{\"payMoney\":100,\"extentions\":\"gift\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PPUnifyPayDialog);
        assertTrue(sheet.isShowing());

        RecyclerView list = sheet.findViewById(R.id.mRVRecharge);
        // Packages load asynchronously, so the list is polled until it has items; the backend
        // offers exactly two.
        BackendSession.waitFor(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(2, list.getAdapter().getItemCount());

        // The WeChat choice must show the install prompt toast and leave the sheet open for
        // another choice.
        sheet.findViewById(R.id.mIVWeChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您暂未安装微信，请先安装再使用充值吧！", BackendSession.toastText());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void pageNobilityPurchaseOpensItsSheetAndAlipayEndsUnpaid() throws Exception {
        // without a price the page is told off and nothing opens
        call.invoke(bridge, "getJsCallNative", "{\"data\":{\"action\":\"custom.pay.guizu\",\"data\":{\"no_bility_level\":\"2\"}}}");
        // The refusal toast is already present before any looper idle, and it comes before login.
        assertEquals("金额获取失败", BackendSession.toastText());

        // Signs in against a backend started here, so the priced request below is made by a
        // logged-in user.
        BackendSession.login(BackendStub.start(), "13900000655");
        call.invoke(bridge, "getJsCallNative", "{\"data\":{\"action\":\"custom.pay.guizu\",\"data\":"
                + "{\"price\":\"68\",\"no_bility_level\":\"2\",\"no_bility_buy_type\":\"1\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PPNobilityPayDialog);
        // The sheet shows the page's price string exactly as given.
        assertEquals("68", ((TextView) sheet.findViewById(R.id.mTVMoney)).getText().toString());

        sheet.findViewById(R.id.mIVALi).performClick();
        // The Alipay order is expected to end in the failure toast, with the sheet still open.
        waitFor(() -> "支付失败".equals(BackendSession.toastText()));
        assertEquals("支付失败", BackendSession.toastText());
        assertTrue(sheet.isShowing());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms; on timeout it returns quietly, and the assertEquals that
        // follows reports the failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

}
