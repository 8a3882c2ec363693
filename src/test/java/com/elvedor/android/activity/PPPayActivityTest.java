package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvedor.android.dialog.PPLimitTimeGiftDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recharge screen lists the packages the backend offers; a tapped package opens the pay sheet
 * for its amount; WeChat Pay on this host (no WeChat app) and an Alipay order (the SDK answers
 * unpaid) end on the app's unpaid paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PPPayActivityTest {
    private PPPayActivity activity;
    private ActivityController<PPPayActivity> mine;

    @Before
    public void setUp() throws Exception {
        BackendSession.start();
        activity = Robolectric.buildActivity(PPPayActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRVRecharge);
        // the package list comes back from the backend on OkHttp's thread
        BackendSession.waitFor(() -> list.getAdapter().getItemCount() != 0);
    }

    @After
    public void signOut() {
        if (mine != null) {
            mine.pause().stop().destroy();
        }
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
    }

    @Test
    public void listsTheBackendPackagesAndWeChatPayEndsUnpaid() {
        RecyclerView list = activity.findViewById(R.id.mRVRecharge);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("￥6", ((TextView) list.getChildAt(0).findViewById(R.id.mTVCoin)).getText().toString());

        list.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        assertEquals("6", ((TextView) sheet.findViewById(R.id.mTVMoney)).getText().toString());

        sheet.findViewById(R.id.mIVWeChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您暂未安装微信，请先安装再使用充值吧！", BackendSession.toastText());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void alipayOrderIsPlacedAndEndsUnpaid() throws Exception {
        // signed in by phone and SMS code, as the login screen does
        BackendSession.login(BackendStub.start(), "13900000611");

        RecyclerView list = activity.findViewById(R.id.mRVRecharge);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.mIVALi).performClick();
        // the order goes to the backend, then the Alipay SDK answers on a worker thread
        waitFor(() -> "支付失败".equals(BackendSession.toastText()));
        assertTrue(BackendStub.start().store().requests().stream().anyMatch(r -> r.contains("alipay")));
        assertEquals("支付失败", BackendSession.toastText());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void aMansRechargeScreenShowsTheSuperGiftBagWhichOpensTheBags() throws Exception {
        BackendSession.login(BackendStub.start(), "13800000002"); // 阿哲, a man
        mine = Robolectric.buildActivity(PPPayActivity.class).setup();
        // what the app's lifecycle callback records for the resumed screen
        ActivityManager.getInstance().onActivityResumed(mine.get());
        View banner = mine.get().findViewById(R.id.rl_super_gift);
        BackendSession.waitFor(banner::isShown);
        assertTrue(ScreenText.showsExactly(banner, "超级礼包"));

        ScreenText.tap(banner);
        BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PPLimitTimeGiftDialog);
        Dialog bags = ShadowDialog.getLatestDialog();
        assertTrue(bags instanceof PPLimitTimeGiftDialog);
        assertEquals("限时6.0元", ((TextView) bags.findViewById(R.id.tv_limit_price)).getText().toString());
        bags.dismiss();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
