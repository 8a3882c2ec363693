package com.welnotix.android.pay_platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.unionpay.UPPayStandInActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older recharge screen's bank-card (UnionPay) path: the order is placed with the backend, the
 * plugin is started with the order's transaction number, and its answer (cancelled) ends the
 * screen on the unpaid path, which opens the result screen showing the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayActivityTest {

    @Test
    public void bankCardOrderGoesToThePluginAndItsCancelEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApplication(app);
        PromptUtils.setContext(app);
        MMKV.initialize(app);
        Cache.init(app);
        BackendStub backend = BackendStub.start();
        Cache.setProperties(backend.appProperties());
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // what the app's lifecycle callback records for the resumed screen
        ActivityManager.getInstance().onActivityResumed(activity);

        // Choosing bank card places the order; the plugin start is awaited because it only follows
        // the backend's answer.
        activity.findViewById(R.id.layoutBankCard).performClick();
        BackendSession.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult plugin = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(plugin);
        assertEquals(UPPayStandInActivity.class.getName(), plugin.intent.getComponent().getClassName());
        assertTrue(plugin.intent.getStringExtra("tn").startsWith("order-"));

        // Creating the plugin's activity from the same intent yields its answer. Its result code
        // and data are handed back to PayActivity through receiveResult, as a returning activity
        // would deliver them.
        Activity answer = Robolectric.buildActivity(UPPayStandInActivity.class, plugin.intent).create().get();
        shadowOf(activity).receiveResult(plugin.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(activity.isFinishing());

        // the result screen it hands on to: unpaid, no lemons added; its button closes it
        android.content.Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        // The status text and the lemon text of 0 show the unpaid case.
        assertEquals("充值失败", ((android.widget.TextView) screen.findViewById(R.id.tv_pay_status)).getText().toString());
        assertEquals("获得0柠檬", ((android.widget.TextView) screen.findViewById(R.id.tv_recharge_coin)).getText().toString());
        screen.findViewById(R.id.btn_pay_result_done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCustomAmountAfterChoosingPayPalCountsLemonsAtPayPalsRate() throws Exception {
        BackendSession.start();
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();

        // PayPal is chosen first, so the rate applied to the custom amount is PayPal's.
        activity.findViewById(R.id.layoutPayPal).performClick();
        RecyclerView amounts = activity.findViewById(R.id.moneyRecyclerView);
        // The list is measured and laid out by hand so its rows are bound; otherwise
        // findViewByPosition has no view to return for the last row, the custom amount.
        amounts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        amounts.layout(0, 0, 720, 1280);
        View custom = amounts.getLayoutManager().findViewByPosition(amounts.getAdapter().getItemCount() - 1);
        ((EditText) custom.findViewById(R.id.tvEdit)).setText("10");

        // An amount of 10 at PayPal's rate shows 70 lemons, 7 per unit.
        assertEquals("70", ((TextView) custom.findViewById(R.id.tvLemonNumEdit)).getText().toString());
    }

    @Test
    public void aTypedAmountWithDecimalsIsOrderedAsTyped() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000611");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView amounts = activity.findViewById(R.id.moneyRecyclerView);
        // A zero spec is UNSPECIFIED; laying out at 1080x1920 binds the rows, and the last child
        // is the custom-amount row.
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 1920);
        View custom = amounts.getChildAt(amounts.getChildCount() - 1);

        // The hint is tapped before typing, as a user would do.
        custom.findViewById(R.id.tvHint).performClick();
        ((EditText) custom.findViewById(R.id.tvEdit)).setText("6.6");
        Object earlier = backend.store().latestOrder(); // the shared backend keeps earlier tests' orders
        activity.findViewById(R.id.layoutAliPay).performClick();
        // Waits for a new order object whose pay_path names alipay, so an order left by an earlier
        // test or placed for another path is not read.
        BackendSession.waitFor(() -> backend.store().latestOrder() != earlier
                && backend.store().latestOrder().get("pay_path").toString().contains("alipay"));

        // The amount is stored as the string 6.6, exactly as typed.
        assertEquals("6.6", backend.store().latestOrder().get("amount"));
    }
}
