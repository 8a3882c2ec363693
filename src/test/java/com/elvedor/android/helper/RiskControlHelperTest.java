/*
 * This test checks that a package named in the backend's risk_control_apps list gets exactly one
 * risk token stored after fetchRiskToken runs.
 */
package com.elvedor.android.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.Map;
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
        backend = BackendSession.start();
    }

    /**
     * The JSON list is written into the backend's app properties and then passed to Cache, so the
     * helper reads the same list the backend holds.
     */
    private void listApps(String json) {
        Map<String, String> props = backend.appProperties();
        props.put("risk_control_apps", json);
        Cache.setProperties(props);
    }

    @Test
    public void listedAppReportsItsRiskTokenToTheBackend() throws Exception {
        listApps("[\"" + app.getPackageName() + "\"]");
        // The count is taken first, so the check holds whatever tokens the store already has.
        int before = backend.store().riskTokens().size();

        RiskControlHelper.fetchRiskToken(app);
        // The test waits for any change in the count, then asserts that exactly one token was
        // added.
        BackendSession.waitFor(() -> backend.store().riskTokens().size() != before);

        assertEquals(before + 1, backend.store().riskTokens().size());
    }
}
