package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cancelling the Alipay VIP auto-renew: nothing is sent until the user confirms in the tip dialog,
 * then the un-sign request goes to the pay host and the answer is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtherSettingActivityTest {

    @Test
    public void confirmedCancelSendsTheUnSignRequest() throws Exception {
        BackendStub backend = BackendSession.start();
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class).create().get();

        activity.findViewById(R.id.btn_rescind_vip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertFalse(backend.store().requests().stream().anyMatch(r -> r.contains("un-sign")));

        tip.findViewById(R.id.text_get).performClick();
        BackendSession.waitFor(() -> "解约成功".equals(BackendSession.toastText()));
        assertTrue(backend.store().requests().stream().anyMatch(r -> r.endsWith("/alipay/un-sign")));
        assertEquals("解约成功", BackendSession.toastText());
    }
}
