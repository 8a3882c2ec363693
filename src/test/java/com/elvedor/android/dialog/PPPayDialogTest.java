package com.elvedor.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvedor.android.activity.PPPayActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recharge sheet for the backend's second package (30 yuan, 300 lemons, no description):
 * it shows the amount and the lemon count, hides the empty description row, places an Alipay order
 * for 30 that ends unpaid (no charge counted, the sheet stays up) and closes from its close button.
 * The package rows once filled the whole list (pp_item_pay's root was match_parent high).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PPPayDialogTest {
    private ActivityController<PPPayActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
    }

    @Test
    public void secondPackageSheetOrdersUnpaidAndClosesUnpaid() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000733");
        controller = Robolectric.buildActivity(PPPayActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRVRecharge);
        BackendSession.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // one row per package (a row no longer fills the whole list)
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PPPayDialog);
        assertEquals("30", ((TextView) sheet.findViewById(R.id.mTVMoney)).getText().toString());
        assertEquals("300 柠檬", ((TextView) sheet.findViewById(R.id.mTVLemon)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.mTVContent).getVisibility());

        int paidBefore = Cache.getPayCount().getCount();
        long ordersBefore = alipayRequests(backend);
        sheet.findViewById(R.id.mIVALi).performClick();
        BackendSession.waitFor(() -> "支付失败".equals(BackendSession.toastText()));
        assertEquals("支付失败", BackendSession.toastText());
        assertEquals(ordersBefore + 1, alipayRequests(backend));
        assertEquals(paidBefore, Cache.getPayCount().getCount());
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.mIVClose).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(paidBefore, Cache.getPayCount().getCount());
    }

    private static long alipayRequests(BackendStub backend) {
        return backend.store().requests().stream().filter(r -> r.toLowerCase().contains("alipay")).count();
    }
}
