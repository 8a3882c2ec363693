package com.welnotix.android.pay_platform.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** An Alipay order on this host: the SDK's own answer, read as PayManager reads it, is not paid (9000). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlipayUnpaidTest {
    @Test
    public void alipayOrderEndsUnpaid() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // PayManager runs PayTask.pay on a worker thread the same way
            Future<String> raw = worker.submit(() -> new PayTask(activity).pay("app_id=1&biz_content={}&sign=s", true));
            PayResult result = new PayResult(raw.get(60, TimeUnit.SECONDS));
            assertNotNull(result.getResultStatus());
            assertFalse("paid: " + result, "9000".equals(result.getResultStatus()));
        } finally {
            worker.shutdownNow();
        }
    }
}
