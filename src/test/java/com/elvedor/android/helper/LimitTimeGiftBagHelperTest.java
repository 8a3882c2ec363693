package com.elvedor.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.elvedor.android.dialog.PPLimitTimeGiftDialog;
import com.elvedor.android.dialog.PPLimitTimeGiftPayDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.host.BackendSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The limited-time gift bag: the helper fetches the bags from the backend and shows them on the
 * screen on top with the cheapest chosen; buying opens its pay sheet for that price, and WeChat
 * Pay on this host ends on the unpaid path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LimitTimeGiftBagHelperTest {

    @Test
    public void showsTheBackendBagsAndBuyingTheCheapestEndsUnpaid() throws Exception {
        BackendSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // what the app's lifecycle callback records for the resumed screen
        ActivityManager.getInstance().onActivityResumed(host);

        LimitTimeGiftBagHelper.Companion.getInstanceFun().passiveShow(false, false);
        BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PPLimitTimeGiftDialog);
        Dialog bags = ShadowDialog.getLatestDialog();
        assertTrue(bags instanceof PPLimitTimeGiftDialog);
        assertEquals("限时6.0元", ((TextView) bags.findViewById(R.id.tv_limit_price)).getText().toString());

        bags.findViewById(R.id.iv_immediately_buy).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PPLimitTimeGiftPayDialog);
        assertEquals("6.0", ((TextView) sheet.findViewById(R.id.mTVMoney)).getText().toString());
        sheet.findViewById(R.id.mIVWeChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您暂未安装微信，请先安装再使用充值吧！", BackendSession.toastText());
        assertTrue(sheet.isShowing());
    }
}
