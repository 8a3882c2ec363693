package com.elvedor.android.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The risk-token job: the SDK's device token is reported to the backend only for apps the backend lists. */
@RunWith(RobolectricTestRunner.class)
public class RiskControlHelperTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // What the app does first in its main process (Robolectric reads no process name from /proc).
        Cache.init(app);
        PromptUtils.setContext(app);
        DisplayUtils.init(app);
        backend = BackendStub.start();
    }

    private void listApps(String json) {
        Map<String, String> props = backend.appProperties();
        props.put("risk_control_apps", json);
        Cache.setProperties(props);
    }

    @Test
    public void listedAppReportsItsRiskTokenToTheBackend() throws Exception {
        listApps("[\"" + app.getPackageName() + "\"]");
        int before = backend.store().riskTokens().size();

        RiskControlHelper.fetchRiskToken(app);
        CountDownLatch never = new CountDownLatch(1);
        for (int i = 0; i < 200 && backend.store().riskTokens().size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            never.await(25, TimeUnit.MILLISECONDS);
        }

        assertEquals(before + 1, backend.store().riskTokens().size());
    }
}
