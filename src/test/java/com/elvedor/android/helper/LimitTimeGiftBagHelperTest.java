package com.elvedor.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvedor.android.dialog.PPLimitTimeGiftDialog;
import com.elvedor.android.dialog.PPLimitTimeGiftPayDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import java.util.Map;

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

    /** With 畅聊 the cheapest bag the dialog opens on it, with its row and price, and 立即购买 orders it at that price. */
    @Test
    public void theCheapestChatBagIsShownAndOrdered() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000741");
        Map<String, Object> chat = backend.store().giftBag(PPLimitTimeGiftDialog.CHAT_BAG);
        Object price = chat.put("price", 3);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityManager.getInstance().onActivityResumed(host);
            LimitTimeGiftBagHelper.Companion.getInstanceFun().passiveShow(false, false);
            BackendSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PPLimitTimeGiftDialog);
            Dialog bags = ShadowDialog.getLatestDialog();
            assertEquals(R.id.rb_chat, ((RadioGroup) bags.findViewById(R.id.rg_title)).getCheckedRadioButtonId());
            assertEquals(View.VISIBLE, bags.findViewById(R.id.ll_chat_gift).getVisibility());
            assertEquals(View.GONE, bags.findViewById(R.id.ll_best_discount_gift).getVisibility());
            assertEquals("限时3.0元", ((TextView) bags.findViewById(R.id.tv_limit_price)).getText().toString());

            bags.findViewById(R.id.iv_immediately_buy).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals("畅聊礼包", ((TextView) sheet.findViewById(R.id.mTVLemon)).getText().toString());
            sheet.findViewById(R.id.mIVALi).performClick();
            // the order goes to the backend, then the Alipay SDK answers unpaid on a worker thread
            BackendSession.waitFor(() -> "支付失败".equals(BackendSession.toastText()));
            assertEquals("3.0", backend.store().latestOrder().get("amount"));
        } finally {
            chat.put("price", price);
        }
    }
}
